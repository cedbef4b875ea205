package be.ac.garvevex.ir.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/** 
 * This simple tokenizer class has no related Streamtokenizer. You pass a file and
 * it will read it line by line and tokenize line according to standard rules
 * except for the delimiter, it's simply ignored!
 * Words are made of letters, digits and the chars '_', '-', '.' and '%'; any other char is a token on its own.
 * Comments starting with the string given as **commentToken** will be skipped,
 * together with the rest of the line.
 */
public class StringTokenizerWoDelimiter {
	
	String line;
	String token;
	File file;

	BufferedReader in = null;

	String commentToken = null;
	/** Creates a new instance of StringTokenizerWoDelimiter 
	 * if you pass null as an argument to commentToken, no comment token will be used.
	 */
	public StringTokenizerWoDelimiter(File file, String commentToken) {
		this.file=file;
		this.commentToken=commentToken;
		FileReader fr=null;
		try {
			fr=new FileReader(file);
		} catch (FileNotFoundException f) {
		}
		in=new BufferedReader(fr);
		hasNext=false;
		gotoNext();
	}

	/** Creates a new instance of StringTokenizerWoDelimiter */
	public StringTokenizerWoDelimiter(String line) {
		this.line=line;
		in=null;
		gotoNext();
	}
	
	public String currentLine() {
		return line;
	}
	
	public int lineCtr() {
		return ctr;
	}

	private int ctr=0;
	private int ptr=0;
	private boolean hasNext;
	
	/**
	 * Tokens stay on one line; a new line is only read when the current one has no token left.
	 * Lines that are empty after trimming, or start with the comment token, are skipped whole.
	 */
	private void gotoNext() { // if it goes to a next line, it begins at the beginning (first char)
		if (in !=null) {
			hasNext=true;
			// line is null only before the first read, so the first pass always reads a line
			// instead of scanning.
			while (line==null || !gotoNextInString()) {
				do {
					try {
						line=in.readLine();
						if (line==null) {
							hasNext=false;
							return;
						} else {
							ctr++;
							ptr=0;
						}
					} catch (IOException i) {
						System.err.println("Error while reading file "+file+": "+i);
						hasNext=false;
						return;
					}
					// Trimming happens before the comment and empty checks, so indented comment
					// lines and blank lines are skipped too.
					line=line.trim();
				} while ((commentToken!=null && commentToken.length()>0 && line.startsWith(commentToken)) || line.length()==0);
			}
		} else {
			hasNext=gotoNextInString();
		}
	}
	
	private boolean gotoNextInString() {
		if (line.length()<=ptr) {
			return false;
		}
		// first jump past the whitespace (space, tab, newline):
		char c=line.charAt(ptr);
		// The loop can move past the last char when the line ends in whitespace; the check below
		// then finds no next char on this line.
		while ((c==' ' || c=='\t' || c=='\n') && ++ptr<line.length()) {
			c=line.charAt(ptr);
		}
		if (line.length()<=ptr) {
			return false; // there is no next char on this line
		}
		// then search for the next chars (may be anything, any other white space means end of token)
		int prevPtr=ptr;
		c=line.charAt(ptr);
		// Words can hold '.', '-', '%' and letters, so a number like 1.543e-3 comes out as one
		// token.
		if (Character.isLetterOrDigit(c) || c=='_' || c=='-' || c=='.' || c=='%') { // a special starting character for a special identifier (e.g. reactor name)
		// or in case of numbers, they can contain '.', and even 'e' (like 1.543e-3 and 555e24)
			while (Character.isLetterOrDigit(c) || c=='_' || c=='-' || c=='.' || c=='%') {
				ptr++;
				if (ptr>=line.length()) {
					break;
				}
				c=line.charAt(ptr);
			}
		} else {
			// check for a comment token
			if (commentToken!=null && commentToken.length()>0 && line.substring(ptr).startsWith(commentToken)) {
				// if we see a comment, we handle it as if there was no next char on this line
				return false;
			}
			// if it was none of above, but something else like a brack, just return it as a token 
			ptr++;
		}
		token=line.substring(prevPtr, ptr); // this goes to same line
		return true;
	}
	
	public boolean hasNext() {
		return hasNext;
	}

	public String next() {
		// The token is copied before gotoNext() overwrites it, since next() returns the current
		// token and moves ahead.
		String lastToken=new String(token);
		gotoNext();
		return lastToken;
	}

	/**
	 * Matching ignores case; the matched token is consumed, so the following next() gives the
	 * token after it.
	 */
	public void gotoToken(String token) { // warning: makes hasNext() false if the end of the file is reached without finding specified token
		while (hasNext() && !next().equalsIgnoreCase(token)) {
		};
	}

	public String toString() {
		// ptr can equal line.length() at the end of a line, so the char is only shown when ptr is
		// inside the line.
		return line+" ptr@"+ptr+"("+(ptr<line.length() ? String.valueOf(line.charAt(ptr)) : "")+") next="+token;
	}

	// only for testing the class:
	public static void main (String args[]) {
		File file=SaveObjectAction.openFileForSaving();

		StringTokenizerWoDelimiter st=new StringTokenizerWoDelimiter(file, "//");
		int i=0;
		while (st.hasNext() && i<40) {
			System.out.print(st.next()+" ");
			i++;
		}
	}

}
