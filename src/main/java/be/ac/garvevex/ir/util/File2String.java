package be.ac.garvevex.ir.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * This class provides the basic functionality for reading/writting String objects to file. 
 * Methods are given to popup a JFileChooser, returning a File object reflecting the users choice.
 * All methods suppose a set of Strings is given as an ArrayList object.
 *
 */
public class File2String {
	
	public static void main (String[] s){
		//write data
		ArrayList<String> text = new ArrayList<String>();
		text.add("blabla");
		text.add("8.42");
		text.add("lalala;oef");
		File file = new File("D://test.txt");
		File2String.writeToFile(text, file);
		
		//read data
		File file2 = new File("D://test.txt");
		ArrayList<String> linesOfFile = File2String.readFile(file2);
		System.out.println("Contexts of file <"+File2String.lastFile+">:");
		System.out.println(linesOfFile);
		
		//additional processing: convert a line to a double value
		String line2 = (String)linesOfFile.get(1);
		double x = Double.parseDouble(line2);
		System.out.println("Value at line 2: "+x);
		
		//retrieval one item from a line
		String line3 = (String)linesOfFile.get(2);
		int idx = line3.indexOf(";");
		String item1 = line3.substring(0, idx);
		String item2 = line3.substring(idx+1);
		System.out.println("Item 1 of line 3: "+item1);
		System.out.println("Item 2 of line 3: "+item2);
	}

	/**
	 * Records the most recent read or write target, including null when the user cancelled the
	 * dialog.
	 */
	public static File lastFile = null;
	
	/**
	 * Allows the user to choose a text file and reads the contents of the file.
	 * @return A String object array, where each entry is a line of the file.
	 */
	public static ArrayList<String> readFile() { return readFile("Choose file"); }
	/**
	 * Allows the user to choose a text file and reads the contents of the file.
	 * @param text	The text to be displayed on the buton of the file chooser.
	 * @return A String object array, where each entry is a line of the file.
	 */
	public static ArrayList<String> readFile(String text) { return readFile(File2String.chooseFile(text, (FileFilter)null)); }

	/**
	 * Allows the user to choose a text file and reads the contents of the file.
	 * @param text	the title of the file chooser
	 * @param fileSuffix	the suffix file filter (= the filetype)
	 * @return A String object array, where each entry is a line of the file.
	 */
	public static ArrayList<String> readFile(String text, String fileSuffix) { return readFile(chooseFile(text, fileSuffix)); }
	
	/**
	 * Reads a text file and returns an ArrayList object, in which each entry is a line of the file.
	 * Returns null if the file is null or not found.
	 */
	public static ArrayList<String> readFile(File file) {
		// Assigned before the null check, so a cancelled dialog also sets lastFile to null.
		lastFile = file;
		if (file == null) return null;
		java.io.FileReader fr = null;
		try { fr = new java.io.FileReader(file);
		} catch (FileNotFoundException e) {
			return null;
		}
		BufferedReader in = new BufferedReader(fr);
		// Failures to remember the directory are swallowed so they never stop the read.
		try { UserPreferences.saveFileSaveLocation(file.getParent());
		} catch (Exception e) {}
		return readAllLines(in);
	}

	private static ArrayList<String> readAllLines(BufferedReader in) {
		ArrayList<String> v = new ArrayList<String>();
		String line = null;
		int ctr = 0;
		try {
			while ((line = in.readLine()) != null) {
				// The result of trim() is discarded, so lines are stored with their surrounding
				// whitespace.
				line.trim();
				v.add(line);
				ctr++;
			}
			// close() runs only on success; after an IOException the reader stays open and the
			// lines read so far are returned.
			in.close();
		} catch (IOException e) {
			System.err.println("Error when reading line " + ctr + ":" + line);
			e.printStackTrace();
		}
		return v;
	}

	/**
	 * Allows the user to choose a tet file in which to store the given Strings, each on a seperate line, and writes to the file. 
	 * @param lines The Strings to be written to file.
	 */
	public static void writeToFile(ArrayList<String> lines) { writeToFile(lines, "Choose file"); }
	/**
	 * Allows the user to choose a tet file in which to store the given Strings, each on a seperate line, and writes to the file. 
	 * @param lines The Strings to be written to file.
	 * @param text The title of the JFileChooser.
	 */
	public static void writeToFile(ArrayList<String> lines, String text) { writeToFile(lines, File2String.chooseFile(text, (FileFilter)null)); }
	/**
	 * Allows the user to choose a text file in which to store the given Strings, each on a seperate line, and writes to the file. 
	 * @param lines The Strings to be written to file.
	 * @param text The title of the JFileChooser.
	 * @param fileSuffix	the file suffix (= the filetype)
	 */
	public static void writeToFile(ArrayList<String> lines, String text, String fileSuffix) { writeToFile(lines, chooseFile(text, fileSuffix)); }

	/**
	 * Writes the given lines to a text file. Nothing is written if the file is null.
	 * @throws IllegalArgumentException is thrown if the given file can not be opened.
	 */
	public static void writeToFile(ArrayList<String> lines, File file) {
		lastFile = file;
		if (file == null) return;
		PrintWriter out;
		try {
			// Any existing content is overwritten. PrintWriter hides later write errors, so only a
			// failure to open the file is reported.
			out = new PrintWriter(new FileOutputStream(file));
		} catch (IOException e) {
			throw new IllegalArgumentException("Output file could not be opened: " + file);
		}
		
		for (String line: lines) out.println(line);		
		out.close();		
	}

	/**
	 * Popup a JFileChooser dialog (that allow to choose any file) and returns the chosen File object. 
	 */
	public static File chooseFile(String text) { return chooseFile(text, (FileFilter)null); }

	/**
	 * Popup a JFileChooser dialog (that exclusively allows to choose a file suffix) and returns the chosen File object. 
	 */
	public static File chooseFile(String text, String fileSuffix) { 
		return chooseFile(text, getFileFilter(new String[]{fileSuffix}));
	}
	
	/**
	 * Popup a JFileChooser dialog (that exclusively allows to choose a file suffix) and returns the chosen File object. 
	 */
	public static File chooseFile(String text, String[] fileSuffices) { 
		return chooseFile(text, getFileFilter(fileSuffices));
	}
	
	/**
	 * Popup a JFileChooser dialog (that exclusively allows to choose a file suffix) and returns the chosen File object. 
	 */
	public static File chooseFile(String text, javax.swing.filechooser.FileFilter fileFilter) {
		JFileChooser chooser = new JFileChooser();
		String sessionSaveLocation = UserPreferences.getFileSaveLocation();
		chooser.setCurrentDirectory(new File(sessionSaveLocation));
		// With no filter, the default accept-all filter is restored; otherwise the given filter is
		// added next to it.
		if (fileFilter == null)
			 chooser.resetChoosableFileFilters();
		else chooser.addChoosableFileFilter(fileFilter);
		// Directories can be selected too, so callers may receive a directory rather than a file.
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		int result = chooser.showDialog(null, text);
		File file = (result == JFileChooser.APPROVE_OPTION) ? chooser.getSelectedFile() : null;
		// The parent directory is remembered, so the next chooser opens there.
		if (file != null) UserPreferences.saveFileSaveLocation(file.getParent());
		return file;		
	}
	
	/**
	 * Returns a file filter that only allows to select files with the given extensions
	 */
	public static javax.swing.filechooser.FileFilter getFileFilter(String[] s){
		return getFileFilter(s, "");
	}	
	
	/** 
	 * Returns a file filter that only allows to select files with the given extensions
	 */
	public static javax.swing.filechooser.FileFilter getFileFilter(String[] s, String d){
		return new CustomFileFilter(s, d);
	}
	
	/**
	 * FileFilter that accepts directories and files with one of the given extensions.
	 */
	static class CustomFileFilter extends javax.swing.filechooser.FileFilter {
		private String[] ext;
		private String description;
		public CustomFileFilter(String[] ext, String desc){ 
			this.ext = ext; 
			this.description = desc;
		}
		public String getDescription() { return description; }
		public boolean accept(File f) {
			// Directories are always accepted so the user can still browse into them.
			if (f.isDirectory()) return true;
			String extension = getExtension(f);
			boolean b = false;
			if (extension != null) {
				for (int i=0; i<ext.length; i++) {
					// Matching is exact and case-sensitive, while getExtension lowercases;
					// suffixes must be given in lower case and without the dot.
					b = b || extension.equals(ext[i]);
				}
				return b;
			} else return b;
		}
	}
	
	/**
	 * Returns the extension part of a file
	 */
	public static String getExtension(File f){
		String ext = null;
		String s = f.getName();
		int i = s.lastIndexOf('.');
		// Names with a leading dot, such as ".profile", or a trailing dot have no extension, so
		// null is returned.
		if (i>0 && i<s.length()-1) ext = s.substring(i+1).toLowerCase();
		return ext;
	}
}
