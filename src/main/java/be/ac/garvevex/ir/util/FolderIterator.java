package be.ac.garvevex.ir.util;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * FolderIterator:
 * 
 * Recursive iteration along all the subfolders of the given folder
 * 
 */
public class FolderIterator implements Iterator<File> 
{
	/**
	 * Vector holding all folders found.
	 */
	Vector<File> allFolders = new Vector<File>();
	/**
	 * Canonical paths of the folders currently being descended into.
	 */
	private final Set<String> onPath = new HashSet<String>();
	/** 
	 * Iterator pointer
	 */
	int ptr;
	
	/**
	 * Constructor. Root is the folder from where we start searching.
	 * Example:
	 * -----------------------------
	 * 	File root = new File("D:\\java\\DIR");
	 *  ...
	 *  FolderIterator fi = new FolderIterator(root);
	 *  while (fi.hasNext())
	 *     System.out.println(fi.next());
	 *  
	 *  System.out.println("Number of folders found in <"+root+"> :"+fi.nbrFolders());
	 * -----------------------------
	 *  
	 * @param root
	 */
	public FolderIterator(File root)
	{
		// The whole tree is scanned eagerly here; later changes on disk are not seen.
		ptr = 0;
		if (!root.exists())
			throw new IllegalArgumentException("Root directory "+root+" does not exist.");
		if (!root.isDirectory())
			throw new IllegalArgumentException("Root "+root+" is not a directory.");
		
		addFilesOfDirectory(root);
	}
	/**
	 * Helper function for iterating over files
	 * @param dir must be a directory
	 * @return number of directories found
	 */
	public int addFilesOfDirectory(File dir)
	{
		// Adds dir itself, then every subdirectory recursively, in depth-first pre-order.
		if (!dir.exists())
			throw new IllegalArgumentException("Directory "+dir+" does not exist.");
		if (!dir.isDirectory())
			throw new IllegalArgumentException("File "+dir+" is not a directory.");
		
		int nbr = 0;
		allFolders.add(dir);
		File[] files = null;
		// listFiles returns null on an I/O error; such a folder is left unexpanded.
		files = dir.listFiles();
		if (files == null)
			return nbr;
		String path = canonicalPath(dir);
		boolean entered = onPath.add(path);
		for (File f: files)
			if (f.isDirectory() && !onPath.contains(canonicalPath(f)))
			{
				nbr++;
				nbr+=addFilesOfDirectory(f);
			}
		if (entered)
			onPath.remove(path);
		// Counts subdirectories only, so it is one less than the folders added.
		return nbr;
	}
	private static String canonicalPath(File f)
	{
		try
		{
			return f.getCanonicalPath();
		}
		catch (IOException e)
		{
			return f.getAbsolutePath();
		}
	}
	/**
	 * @return number of folders found
	 */
	public int nbrFolders()
	{
		return allFolders.size();
	}
	/**
	 * Standard function implementing Iterator
	 */
	public boolean hasNext() 
	{
		if (ptr<allFolders.size())
			return true;
		else 
			return false;
	}
	/**
	 * Standard function implementing Iterator
	 */
	public File next() 
	{
		// Returns null past the end instead of throwing.
		if (ptr<allFolders.size())
			return allFolders.get(ptr++);
		else 
			return null;
	}
	/**
	 * Delete last returned folder.
	 * <p>Very dangerous operation.</p>
	 */
	public void remove()
	{
		// Calling this before any next() makes the index -1 and throws.
		File f = allFolders.get(ptr-1);

		f.delete();
	}
	/**
	 * Reset pointer to beginning of list.
	 */
	public void reset()
	{
		ptr = 0;
	}
	
	public static void main(String[] args)
	{
		File root = new File("D:\\teaching\\");
		FolderIterator fi = new FolderIterator(root);
		while (fi.hasNext())
			System.out.println(fi.next());
		
		System.out.println("Number of folders found in <"+root+"> :"+fi.nbrFolders());
	}
}
