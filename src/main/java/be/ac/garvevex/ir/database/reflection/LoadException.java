/*
 * Checked exception; toString returns exactly the given reason, without class name.
 */
package be.ac.garvevex.ir.database.reflection;

public class LoadException extends Exception{
	private String error;
	
	public LoadException(String reden){
		error=reden;
	}

	public String toString(){
		return error;
	}
}
