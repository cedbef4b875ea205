package be.ac.garvevex.ir.util;

import java.util.ArrayList;

/** This class is an ArrayList with exactly two objects, so it is not a list but a duple
 * typed as a list. This can be useful e.g. for using in collections of two objects.
 */
public class TwoObjectList<T> extends ArrayList<T> {
   /**
    * Nothing holds it at two elements; ArrayList methods can still add or remove.
    */
   public TwoObjectList(T obj1, T obj2) {
	   super(2);
	   add(obj1);
	   add(obj2);
   }
   private static final long serialVersionUID = 1L;
}
