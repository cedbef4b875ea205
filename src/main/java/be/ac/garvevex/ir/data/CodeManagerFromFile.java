package be.ac.garvevex.ir.data;

import be.ac.garvevex.ir.util.CodeManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

/**
 * Manages mapping between constants and codes,
 * and appends each new mapping to a file.
 *
 */
public class CodeManagerFromFile extends CodeManager {
	/** File containing mapping from constant value to code*/
	protected final File mFile;

	public CodeManagerFromFile (File file){
		mFile = file;
		// Codes stored by earlier runs are loaded first, so they are reused.
		readFromFile();
	}

	/** Reads the "variable:value=code" lines of the file. */
	protected void readFromFile(){
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(mFile)));
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				int colon = line.indexOf(':'), equals = line.lastIndexOf('=');
				addValueCode(line.substring(0, colon), line.substring(colon + 1, equals), Integer.parseInt(line.substring(equals + 1)));
			}
			in.close();
		} catch (FileNotFoundException fnfe){
			System.err.println("FILE NOT FOUND: " + fnfe.getMessage());
		} catch (IOException ioe){
			System.err.println("IOEXCEPTION: " + ioe.getMessage());
		}
	}

	/**
	 * Processes a new value for which there was no code yet.
	 * Adds map to data structure and also writes it to file
	 * @param variable
	 * @param value
	 * @return a unique code for the new value.
	 */
	@Override
	protected Integer addNewValue(String variable,String value){
		// The code is assigned before the file write. A write failure is only printed; the code is
		// still returned and kept.
		Integer new_code = super.addNewValue(variable,value);
		try{
			// Opened in append mode, so each new mapping adds one line "variable:value=code" and
			// earlier lines stay.
			FileOutputStream out = new FileOutputStream(mFile, true);
			PrintStream p = new PrintStream(out);
			p.println(variable+":"+value+"="+new_code );
			p.close();
			out.flush();
		} catch (FileNotFoundException fnfe){
			System.err.println("FILE NOT FOUND: " + fnfe.getMessage());
		} catch (IOException ioe){
			System.err.println("IOEXCEPTION: " + ioe.getMessage());
		}
		return new_code;
	}

	public static void main (String[] s){
		File f = new File("ValueCodes.txt");
		CodeManagerFromFile cm = new CodeManagerFromFile(f);
		cm.code("v", "bla");
		cm.code("v", "blo");
		cm.code("v", "bla");
		cm.code("v", "ble");
	}

}
