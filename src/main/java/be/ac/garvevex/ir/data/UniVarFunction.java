package be.ac.garvevex.ir.data;

import java.io.Serializable;

/** 
 *  A function that can have 1 real value argument.
 */

public interface UniVarFunction extends Serializable{
	/**
	 * Shared by all implementations, since interface constants are inherited.
	 */
	public static final long serialVersionUID=23L;
	/** Calculation of the function value in x. */
	public double f(double x);
}
