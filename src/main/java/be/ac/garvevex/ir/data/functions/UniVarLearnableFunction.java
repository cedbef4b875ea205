package be.ac.garvevex.ir.data.functions;

import be.ac.garvevex.ir.data.UniVarFunction;

/**	
 * A continuous mathematical function with one variable
 */
public interface UniVarLearnableFunction extends LearnableFunction,UniVarFunction
{
}  // End Class UniVarLearnableFunction
