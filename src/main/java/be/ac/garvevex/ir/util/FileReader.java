package be.ac.garvevex.ir.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Abstract class for reading text files. 
 * Each line of the file is passed to readLine(String, int),
 * which allows to process each line and convert it to any object type.
 */
public abstract class FileReader<T> {
	String buttonText;
	String filetype;
	FileFilter fileFilter;
	/**
	 * Public and overwritten by each readFile call; it holds the last chosen or default file, or
	 * null after a cancel.
	 */
	public File file;
	/**
	 * demo
	 */
	public static void main(String[] s){
		(new FileReader<Integer>("choose text") {			
			protected Integer readLine(String line, int lineNbr) {
				System.out.println("("+lineNbr+")"+ line);
				return null;
			}
		}).readFile();
	}
	
	/**
	 * Create a new FileReader object 
	 * @param buttonText The label of the file chooser if it pops up.
	 */
	public FileReader(String buttonText) { this(buttonText, "data file", null); }

	/**
	 * Create a new FileReader object 
	 * @param buttonText The label of the file chooser if it pops up.
	 * @param filetype the suffix of the file type that may be read
	 */
	public FileReader(String buttonText, String filetype) { this(buttonText, filetype, null); }
	
	/**
	 * Create a new FileReader object 
	 * @param buttonText The label of the file chooser if it pops up.
	 * @param filetype the suffix of the file type that may be read
	 * @param fileFilter file filter
	 */
	public FileReader(String buttonText, String filetype, FileFilter fileFilter) {
		this.buttonText = buttonText;
		this.filetype = filetype;
		this.fileFilter = fileFilter;
	}
	
	/**
	 * To be implemented by subclasses. 
	 * The method readLine(String, int) is called for each line read from the input source. 
	 * The subclasses can then convert the line to any type of object and return this object as result.
	 * If the object returned is not null, it is added to the results list of the {@code readAllLines} method.
	 * @param line the line to process, excluding eol characters.
	 * @param lineNbr the number of the line in the file (counting start at 0).
	 * @return the result of readLine(String, int), or null if nothing special was done here
	 */
	protected abstract T readLine(String line, int lineNbr);
	
	/**
	 * Reads the file with the given name in the save location if it exists,
	 * otherwise lets the user choose the file.
	 * @return a list of T objects, or null if no file was read
	 */
	public ArrayList<T> readFile(String defaultFile){
		// If no such file exists the chooser is shown instead.
		file = new File(UserPreferences.getFileSaveLocation(), defaultFile);
		if (file.exists()) return readFile(file);
		else return readFile(); 
	}
	
	/**
	 * Allows the user to choose a text file and reads the contents of the file.
	 * @return A list of T objects, one for each line for which readLine(String, int) returned non-null.
	 */
	public ArrayList<T> readFile() { 
		// The fields buttonText and fileFilter are not used here; the title and the txt/csv filter
		// are fixed in this call.
		return readFile("Choose file with alarm data", 
				SaveObjectAction.getFileFilter(new String[]{"txt", "csv"}, "Dataset"));
	}
	
	/**
	 * Allows the user to choose a text file and reads the contents of the file.
	 * @return A list of T objects, one for each line for which readLine(String, int) returned non-null.
	 */
	public ArrayList<T> readFile(String text, FileFilter fileFilter) { 
		file = chooseFile(text, fileFilter);
		return readFile(file);
	}

	/**
	 * Reads a text file and returns a list with the non-null results of readLine(String, int) for its lines.
	 * Returns null if the file is null or not found.
	 */
	public ArrayList<T> readFile(File file) {
		if (file == null) return null; //cancel operation
		java.io.FileReader fr = null;
		try { fr = new java.io.FileReader(file);
		} catch (FileNotFoundException e) {
			return null;
		}
		BufferedReader in = new BufferedReader(fr);
		// Remembering the directory is best effort; failures are ignored.
		try { UserPreferences.saveFileSaveLocation(file.getParent());
		} catch (Exception e) {}
		return readAllLines(in);		
	}

	/**
	 * Reads all lines from the given BufferdReader object, and call readLine(String, int) for each separate line.
	 * @return a list of the non-null result objects as returned by the method readLine(String,int).
	 */
	public ArrayList<T> readAllLines(BufferedReader in) {
		ArrayList<T> v = new ArrayList<T>();
		String line = null;
		int ctr = 0;
		try {
			while ((line = in.readLine()) != null) {
				// trim() returns a new string, which is discarded here, so readLine receives
				// untrimmed lines.
				line.trim();
				T t = readLine(line, ctr);
				// A null result drops the line but still advances the count, so lineNbr stays the
				// file line number.
				if (t != null) v.add(t);
				ctr++;
			}
		} catch (IOException e) {
			System.err.println("When parsing line " + ctr + ":" + line);
			e.printStackTrace();
		}
		// The reader is never closed here; after an IOException the partial results are returned.
		return v;
	}

	/**
	 * Lets the user choose the file to read
	 */
	public static File chooseFile(String text){
		return chooseFile(text, (FileFilter)null);
	}

	/**
	 * Lets the user choose the file to read
	 */
	public static File chooseFile(String text, String fileSuffix){
		return chooseFile(text, SaveObjectAction.getFileFilter(new String[]{fileSuffix}));
	}
	
	/**
	 * Lets the user choose the file to read
	 */
	public static File chooseFile(String text, String[] fileSuffices){
		return chooseFile(text, SaveObjectAction.getFileFilter(fileSuffices));
	}
	
	/**
	 * Lets the user choose the file to read
	 */
	public static File chooseFile(String text, FileFilter fileFilter){
		JFileChooser chooser = new JFileChooser();
		String sessionSaveLocation = UserPreferences.getFileSaveLocation();
		chooser.setCurrentDirectory(new File(sessionSaveLocation));
		if (fileFilter == null)
			chooser.resetChoosableFileFilters();
		else chooser.addChoosableFileFilter(fileFilter);
		// Directories can be returned as well; reading one fails in the FileReader constructor.
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		if (chooser.showDialog(null, text) != JFileChooser.APPROVE_OPTION) return null;
		File file = chooser.getSelectedFile();
		if (file != null) UserPreferences.saveFileSaveLocation(file.getParent());
		return file;		
	}
	
	/**
	 * Flash routine to read lines and split each line on the given delimiter.
	 * @return a Vector of String[] objects, one entry for each line of the file.
	 */
	public static Vector<String[]> readFromFileAndSplit(String text, String delimiter) {		
		File file = FileReader.chooseFile(text, "txt");
		if (file == null) return null; //cancel operation
		java.io.FileReader fr = null;
		try { fr = new java.io.FileReader(file);
		} catch (FileNotFoundException e) {
			System.err.println("File not found: "+file.getName());return null;
		}
		Vector<String[]> v = readAndSplit(fr, delimiter);
		try {fr.close();} catch (IOException e) {}
		return v;
	}
	/**
	 * Read lines from given Reader, and split each line on the given delimiter.
	 * @return a Vector of String[] objects, one entry for each line of the file.
	 */
	public static Vector<String[]> readAndSplit(Reader reader, String delimiter) {
		Vector<String[]> results_vector = new Vector<String[]>();
		String line = null;
		int lineNbr = 0;
		try {
			BufferedReader in = new BufferedReader(reader);
			while ((line = in.readLine()) != null) {
				// The result of trim() is discarded, so the first and last tokens keep their
				// surrounding whitespace.
				line.trim();
				lineNbr++;

				// Retrieve parts of line
				String[] tokens = line.split(delimiter);
				results_vector.add(tokens);
			}
			// Closing the buffer also closes the given reader, so a caller's later close() does
			// nothing.
			in.close();
		} catch (IOException e) {
			System.err.println("Error when reading from " + reader + " on line " + lineNbr + ": " + e);
			e.printStackTrace();
		}
		return results_vector;
	}	
}
