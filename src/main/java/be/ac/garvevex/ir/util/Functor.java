/*
 * Transforms a value into another value of the same type.
 */
package be.ac.garvevex.ir.util;

public interface Functor<T> 
{
	public T execute(T t);
}
