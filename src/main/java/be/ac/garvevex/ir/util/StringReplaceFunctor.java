/*
 * Functor returning its input with each literal occurrence of regex replaced by replacement, via
 * String.replace, not pattern matching.
 */
package be.ac.garvevex.ir.util;

class StringReplaceFunctor implements Functor<String> { 
	final String regex;
	final String replacement;
		
	StringReplaceFunctor(String regex, String replacement){
		this.regex = regex;
		this.replacement = replacement;
	}
			
	public String execute(String input){
		return input.replace(regex, replacement);
	}	
}
