package be.ac.garvevex.ir.util;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class provides a general way for iterating over the files in a
 * directory.
 */
public class FileIterator implements Iterator<File> {
	/**
	 * Every matching file is collected up front; files created later are not seen.
	 */
	Vector<File> allFiles = new Vector<File>();
	int ptr = 0;
	FileFilter ff = null;
	FilenameFilter fnf = null;
	
	/**
	 * Initialize a new FileIterator, starting at the given
	 * directory. The FileIterator provides access to each
	 * file in the directory and in its subdirectories.
	 */
	public FileIterator(File root, boolean recursive) {
		if (!root.exists())
			throw new IllegalArgumentException("Root directory " + root + " does not exist.");
		if (!root.isDirectory())
			throw new IllegalArgumentException("Root " + root + " is not a directory.");
		// Null means no name prefix, so every file is accepted.
		this.addFilesOfDirectory(root, recursive, null);
	}

	/**
	 * Initialize a new FileIterator, starting at the given
	 * directory. The FileIterator provides access to each
	 * file in the directory, whose name starts with the
	 * given prefix and in its subdirectories.
	 */
	public FileIterator(File root, boolean recursive, String fileNameStartsWith) {
		if (!root.exists())
			throw new IllegalArgumentException("Root directory " + root + " does not exist.");
		if (!root.isDirectory())
			throw new IllegalArgumentException("Root " + root + " is not a directory.");		
		this.addFilesOfDirectory(root, recursive, fileNameStartsWith);
	}
	
	/**
	 * Initialize a new FileIterator, starting at the given
	 * directory. The FileIterator provides access to each
	 * file in the directory and in its subdirectories.
	 */
	public FileIterator(File root, boolean recursive, FileFilter ff) {
		if (!root.exists())
			throw new IllegalArgumentException("Root directory " + root + " does not exist.");
		if (!root.isDirectory())
			throw new IllegalArgumentException("Root " + root + " is not a directory.");
		this.ff = ff;
		this.addFilesOfDirectory(root, recursive, null);
	}

	/**
	 * Initialize a new FileIterator, starting at the given
	 * directory. The FileIterator provides access to each
	 * file of the directory and its subdirectories that
	 * satisfies the criteria of the given FilenameFilter.
	 */
	public FileIterator(File root, boolean recursive, FilenameFilter fnf) {
		if (!root.exists())
			throw new IllegalArgumentException("Root directory " + root + " does not exist.");
		if (!root.isDirectory())
			throw new IllegalArgumentException("Root " + root + " is not a directory.");		
		this.fnf = fnf;
		this.addFilesOfDirectory(root, recursive, null);
	}
	
	/**
	 * Adds the files of the given directory to the already collected
	 * files and if recursive, all files in all subdirectories are 
	 * added.
	 * @param fileNameStartsWith if a prefix is given, only files 
	 * 		  starting with this prefix are added.
	 * @return the number of files added.
	 * @throws IllegalArgumentException if the given file does
	 * 		   not exist or is not a directory.
	 */
	protected int addFilesOfDirectory(File dir, boolean recursive, String fileNameStartsWith) {
		if (!dir.exists())
			throw new IllegalArgumentException("Directory " + dir + " does not exist.");
		if (!dir.isDirectory())
			throw new IllegalArgumentException("File " + dir + " is not a directory.");
		
		File[] files = null;
		// At most one filter is applied: ff takes precedence over fnf. Directories pass either
		// filter, so that they are still searched.
		if (ff != null) files = dir.listFiles(f -> f.isDirectory() || ff.accept(f));
		else if (fnf != null) files = dir.listFiles((d, name) -> new File(d, name).isDirectory() || fnf.accept(d, name));
		else files = dir.listFiles();
		
		int nbr = 0;
		// listFiles returns null when the directory cannot be read; such a directory
		// contributes no files.
		if (files == null) return 0;
		for (File f: files) {
			// Entries that are neither plain files nor directories are skipped. The prefix test
			// applies only to files, not to the directories searched.
			if (f.isFile() && (fileNameStartsWith == null || f.getName().startsWith(fileNameStartsWith))) {
				allFiles.add(f);
				nbr++;
			} else if (recursive && f.isDirectory()) {
				// Directories are never added as entries themselves; only their files are, and
				// only when recursive is set.
				nbr += this.addFilesOfDirectory(f, recursive, fileNameStartsWith);
			}
		}
		return nbr;
	}
	
	/**
	 * @return the number of files in the collection
	 */
	public int nbrFiles() { return allFiles.size(); }


	public boolean hasNext() {
		if (ptr < allFiles.size()) return true;
		else return false;
	}


	public File next() {
		if (ptr < allFiles.size()){
			return allFiles.get(ptr++);			
		}
		// Returns null past the end instead of throwing NoSuchElementException.
		return null;
	}


	public void remove() {
		// Deletes the last returned file from disk but keeps it in the list; calling this before
		// next() gives index -1 and throws.
		File f = allFiles.get(ptr - 1);
		f.delete();
	}
	
	/**
	 * Resets the pointer for iteration
	 */
	public void reset(){
		// The file list is kept, so iterating again does not rescan the directory.
		ptr = 0;
	}

	/**
	 * Test harness, using recursive search.
	 */
	public static void main(String[] args) {
		File root = new File("D:\\teaching\\");
		FileIterator fi = new FileIterator(root, true);
		while(fi.hasNext()) 
			System.out.println(fi.next());
		System.out.println("Number of files found in <"+root+"> :"+fi.nbrFiles());		
	}
}
