/*
 * ArrayList created holding the three given elements in order, with capacity three.
 */
package be.ac.garvevex.ir.util;

import java.util.ArrayList;

public class ThreeObjectList<T> extends ArrayList<T> {
	private static final long serialVersionUID = 1L;

	public ThreeObjectList(T obj1, T obj2, T obj3) {
	   super(3);
	   add(obj1);
	   add(obj2);
	   add(obj3);
   }

}
