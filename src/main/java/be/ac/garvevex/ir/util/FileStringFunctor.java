package be.ac.garvevex.ir.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Wraps a line transform so it applies to a whole text file, line by line, via a temporary file in
 * the working directory.
 */
class FileStringFunctor implements Functor<File> 
{
	final Functor<String> stringFunctor;
	final boolean PRINT = true;
	
	FileStringFunctor(Functor<String> stringFunctor)
	{
		this.stringFunctor = stringFunctor;
	}
	
	public File execute(File file) 
	{
		File outFile;
		// Get a free file to write in
		int i = 0;
		// Keep trying to find a new file
		do
		{
			// Probes increasing numbers until a name is unused, e.g. 0 and 1 exist so 2 is taken.
			outFile = new File("FilesTransformerTemporaryFile"+i+".txt");
			i++;
		}
		while (outFile.exists());
		
		// Open the free file
		PrintWriter out = null;
		try 
		{
			out = new PrintWriter(new FileOutputStream(outFile));
		} 
		catch (IOException e) 
		{
			throw new IllegalArgumentException("Output file could not be opened: "+outFile);
		}
		
		BufferedReader in;
		boolean modified = false;
		try 
		{
			in = new BufferedReader(new FileReader(file));
		} 
		catch (FileNotFoundException e) 
		{
			System.err.println("File "+file+" not found. Aborting...");
			// The temporary file stays on disk on this path, because it was already created.
			return file;	
		}
		// Read the lines of the file
		String line="";
		try
		{
			// Lines are rewritten with "\n" endings whatever the original separator was.
			while ((line=in.readLine())!=null)
			{
				String newLine = stringFunctor.execute(line);
				out.write(newLine+"\n");
				// Did something change?
				if (!line.equals(newLine))
					modified = true;
			}
		}
		catch (Exception e)
		{
			System.err.println("Exception in stringFunctor in line "+line);
			e.printStackTrace();
			modified = false;
		}
		
		out.close();
		try 
		{
			in.close();
		} 
		catch (IOException e) 
		{
		}
		
		// If the file was changed, then replace the original
		if (modified)
		{
			// The original is deleted before the rename, so a failed rename leaves only the
			// temporary copy.
			file.delete();
			if (!outFile.renameTo(file))
			{
				System.err.println("File "+outFile+" renaming to "+file+" did not succeed...");
				System.err.println("PLEASE RENAME MANUALLY, SINCE ORIGINAL FILE HAS BEEN DELETED");
				throw new UnsupportedOperationException("File renaming not supported");
			}
			else
				System.out.println("File "+file+" modified...");
		}
		// Delete the temporary file
		outFile.delete();
		
		// Nothing to return here
		return null;
	}
}
