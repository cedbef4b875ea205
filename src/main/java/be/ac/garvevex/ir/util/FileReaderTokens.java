package be.ac.garvevex.ir.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * This class offers methods for subclasses who only need to read in the tokens from the file and not the entire lines, 
 * and does so in an even simpler way.
 */
public abstract class FileReaderTokens {
	File file;
	
	/**
	 * Subclasses may override this method if they need to activate some routines before the file is parsed. 
	 * The file is read to find some basic statistics, then an input stream is reopened to read in the full contents.
	 * @param file the file that is read
	 * @param nbrLines the number of lines in the file that is read
	 * @param firstline the first line of the file
	 */
	protected void doFirst(File file, int nbrLines, String firstline) {}
	
	/**
	 * To be implemented by subclasses, method where each token can be processed. Subclasses may choose which tokens should
	 * be retained and which should be discarded.
	 * @param token the String token (as indicated by the delimiter on the tokens in the line)
	 * @param lineNbr the line number the token occurs on (count starting at 0)
	 * @param tokenNbr the token number, depending on the delimiter, (count starting at 0).
	 */
	protected abstract void readToken(String token, int lineNbr, int tokenNbr);
	
	/**
	 * Notification of subclasses that the end of a line has been reached.
	 * @param lineNbr the current line number
	 */
	protected abstract void endOfLine(int lineNbr);

	public int nbrLines() {	return nbrLines; }
	/**
	 * Stays -1 when no file was read: the file was null or the BufferedReader constructor was
	 * used.
	 */
	int nbrLines = -1;
	
	/**
	 * Opens a FileChooser to choose a file. If a file is chosen, its tokens are read as by FileReaderTokens(File, String).
	 */
	public FileReaderTokens(String text, String fileSuffix, String delimiter) throws FileNotFoundException, IOException {
		this(FileReader.chooseFile(text, fileSuffix), delimiter);
	}
	
	/**
	 * Reads the given text file and passes each token to readToken(String, int, int).
	 * If the file is null, nothing is read.
	 * @throws FileNotFoundException 
	 * @throws IOException 
	 */
	public FileReaderTokens(File file, String delimiter) throws FileNotFoundException, IOException{
		// A cancelled chooser leaves an object that has read nothing and has nbrLines of -1.
		if (file == null) return; //cancel operation
		this.file = file;
		java.io.FileReader fr = new java.io.FileReader(file);
		BufferedReader in = new BufferedReader(fr);
		String line = null;
		String firstline = null;
		nbrLines = 0;
		try {
			while ((line = in.readLine()) != null) {
				// Empty files leave firstline null and nbrLines 0 when passed to doFirst.
				if (nbrLines == 0) firstline = line;
				nbrLines++;
			}
		} catch (IOException e) {
			// Only the message is kept, not the original cause, and the reader is left open.
			throw new IOException("IO Error when reading line " + nbrLines + ": " + line + "\n" + e.getMessage());
		}
		in.close();
		fr.close();
		// Called after the counting pass and before any readToken call, so subclasses can size
		// their storage from nbrLines.
		this.doFirst(file, nbrLines, firstline);
		//second line of operations: parse tokens
		fr = new java.io.FileReader(file);
		in = new BufferedReader(fr);
		parseFile(in, delimiter);
		in.close();
		fr.close();
	}
	
	/**
	 * Reads a given BufferedReader object and parses each token.
	 * @throws IOException 
	 */
	public FileReaderTokens(BufferedReader reader, String delimiter) throws IOException {
		parseFile(reader, delimiter);
	}

	private void parseFile(BufferedReader reader, String delimiter) throws IOException {
		String line = null;
		int row = 0;
		int column = 0;
		try {
			while ((line = reader.readLine()) != null) {
				line.trim();
				// Retrieve parts of line
				String[] tokens = line.split(delimiter);
				column = 0;
				for (String token: tokens) {
					readToken(token, row, column);
					column++;
				}
				//if EOL is reached, but more tokens are expected
				int i = line.length();
				int delimiter_sz = delimiter.length();
				// Each trailing delimiter adds one empty token, so "a;b;;" with ";" gives tokens
				// "a","b","","". The check uses the literal text, so it disagrees with split for
				// regex delimiters.
				while (i-delimiter_sz > -1 && line.substring(i-delimiter_sz, i).equals(delimiter)){
					i -= delimiter_sz;
					readToken("", row, column);
					column++;
				}
				//end the line
				endOfLine(row);
				row++;
			}
		} catch (IOException e) {
			throw new IOException("Error when parsing token #" + column + " on line " + row + ": " + line + "\n"+e.getMessage());
		}
	}
	
	/**
	 * Demo.
	 */
	public static void main(String[] args){
		try {
			new FileReaderTokens("Data file", "csv", ";"){
				protected void doFirst(File file, int nbrLines, String firstline) {
					System.out.println("File "+file+ " got "+nbrLines+" lines");
				}			
				protected void readToken(String token, int lineNbr, int tokenNbr) {
					if (tokenNbr == 0) System.out.print("(" + lineNbr+")");
					System.out.print(token + "-");
				}
				protected void endOfLine(int lineNbr) {
					System.out.println();
				}			
			};
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
