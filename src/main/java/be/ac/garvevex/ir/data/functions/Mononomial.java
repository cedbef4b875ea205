package be.ac.garvevex.ir.data.functions;

import edu.cmu.tetrad.data.Variable;

/**
 * The mononomial y = a * x^degree: a SimplePolynomial whose minimum degree is its degree.
 */
public class Mononomial extends SimplePolynomial
{
	public Mononomial(Variable indepVar, Variable depVar, int degree) {
		// Passing degree twice makes the minimum degree equal to the degree.
		super(indepVar, depVar, degree, degree);
	}
}
