package be.ac.garvevex.ir.util;

import java.io.File;

/**
 * Static helpers that apply a Functor to every file under a root directory.
 */
public class FilesTransformer 
{	
	// Apply the functor to every file of the iterator
	public static int doWithAllFiles(FileIterator fi, Functor<File> fileFunctor)
	{
		// Go over all files in the FileIterator
		while (fi.hasNext())
			// And do the transformation
			fileFunctor.execute(fi.next());
		// Returns the number of files iterated, not the number actually modified.
		return fi.nbrFiles();
	}
	
	// Iterate over all files in the root directory, recursively if requested
	public static int doWithAllFiles(File root, Functor<File> fileFunctor, boolean recursive)
	{
		return doWithAllFiles(new FileIterator(root, recursive), fileFunctor);
	}
	
	// Replace each line of each file by some transform of it
	public static int doWithEachLineOfFiles(File root, Functor<String> stringFunctor, boolean recursive)
	{
		return doWithAllFiles(root, new FileStringFunctor(stringFunctor), recursive);
	}

	/**
	 * The regex and replacement are applied line by line, so a pattern can never match across a
	 * line break.
	 */
	public static int replaceInFiles(File root, String regex, String replacement, boolean recursive)
	{
		return doWithEachLineOfFiles(root, new StringReplaceFunctor(regex,replacement), recursive);
	}
	
	public static void main(String[] args)
	{
		File root = new File("D:\\java\\DIR");
		// Dots in the pattern are regex wildcards, so they match any character.
		int n = replaceInFiles(root,"be.ac.garvevex.tw","be.ac.garvevex.ir",true);
		System.out.println("Number files changed in "+root+": "+n);
	}
}
