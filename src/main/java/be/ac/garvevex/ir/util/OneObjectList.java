package be.ac.garvevex.ir.util;

import java.util.ArrayList;

/** This class is an ArrayList with exactly one object, useful where a list is expected.
 */
public class OneObjectList<T> extends ArrayList<T> {
   public OneObjectList(T obj) {
	   // Initial capacity 1 for the single object.
	   super(1);
	   add(obj);
   }
   private static final long serialVersionUID = 1L;
}
