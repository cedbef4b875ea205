package be.ac.garvevex.ir.util;

import java.io.Serializable;

/**
 * Sorting, index table and rank table routines for arrays of
 * primitive values.
 */

public final class SortUtils implements Serializable {


    static final long serialVersionUID = 23;

    /**
     * Sorts an array of longs in increasing order
     * using a quick-sort algorithm.
     * @param x     The array to be sorted.
     * @return      The sorted array.
     */
    public static long[] quickSort(long[] x, int lengthX) {
        long newX[] = new long[lengthX], a;
        // Numerical Recipes style quicksort on a copy of the first lengthX values: partitions
        // above M elements are split around a median-of-three pivot, smaller ones finish by
        // insertion sort. The stack holds pending (l, ir) bounds at odd/even slots starting from
        // index 1.
        int n = lengthX, NSTACK = 50, M = 7, i, ir, j, k, jstack = 0, l = 0;
        int[] istack = new int[NSTACK];
        long temp;

        System.arraycopy(x, 0, newX, 0, n);
        ir = n - 1;
        while (true) {
            if (ir - l < M) {
                for (j = l + 1; j <= ir; j++) {
                    a = newX[j];
                    for (i = j - 1; i >= l; i--) {
                        if (newX[i] <= a)
                            break;
                        newX[i + 1] = newX[i];
                    }
                    newX[i + 1] = a;
                }
                if (jstack == 0)
                    break;
                // Pops the next pending subarray; ir is stored above l on the stack.
                ir = istack[jstack--];
                l = istack[jstack--];
            } else {
                // Median of three: the middle element is moved to l + 1, then l, l + 1 and ir are
                // ordered so newX[l] <= newX[l + 1] <= newX[ir]. The outer two then act as
                // sentinels for the scanning loops below.
                k = (l + ir) / 2;
                temp = newX[k];
                newX[k] = newX[l + 1];
                newX[l + 1] = temp;
                long l1 = newX[l];
                long l2 = newX[ir];
                if (newX[l] > newX[ir]) {
                    temp = newX[l];
                    newX[l] = newX[ir];
                    newX[ir] = temp;
                }
                if (newX[l + 1] > newX[ir]) {
                    temp = newX[l + 1];
                    newX[l + 1] = newX[ir];
                    newX[ir] = temp;
                }
                if (newX[l] > newX[l + 1]) {
                    temp = newX[l];
                    newX[l] = newX[l + 1];
                    newX[l + 1] = temp;
                }
                i = l + 1;
                j = ir;
                a = newX[l + 1];
                // i scans up and j scans down past elements on the wrong side of pivot a; the
                // sentinels at l and ir keep both scans inside the range without bounds checks.
                while (true) {
                    do
                        i++;
                    while (newX[i] < a);
                    do
                        j--;
                    while (newX[j] > a);
                    if (j < i)
                        break;
                    temp = newX[i];
                    newX[i] = newX[j];
                    newX[j] = temp;
                }
                // The pivot is placed at its final position j; l..j-1 holds values <= a and
                // j+1..ir holds values >= a.
                newX[l + 1] = newX[j];
                newX[j] = a;
                jstack += 2;
                // When the pending-bounds stack would overflow, the message is printed and the
                // unsorted input array itself is returned, not the partial copy.
                if (jstack > NSTACK) {
                    System.out.println("NSTACK too small.");
                    return x;
                }
                // The larger subarray is pushed and the smaller one is processed next, which keeps
                // the stack depth logarithmic in n.
                if (ir - i + 1 >= j - l) {
                    istack[jstack] = ir;
                    istack[jstack - 1] = i;
                    ir = j - 1;
                } else {
                    istack[jstack] = j - 1;
                    istack[jstack - 1] = l;
                    l = i;
                }
            }
        }

        return newX;
    }

    /**
     * Sorts an array of float in increasing order
     * using a quick-sort algorithm.
     * @param x     The array to be sorted.
     * @return      The sorted array.
     */
    public static float[] quickSort(float[] x) {
        // Sorts the whole array; the result is a new array unless the pending-bounds stack
        // overflows.
        return quickSort(x, x.length);
    }

    public static float[] quickSort(float[] x, int lengthX) {
        float newX[] = new float[lengthX], a;
        // Same algorithm as the long version; comparisons involving NaN are false, so NaN values
        // can end up out of order.
        int n = lengthX, NSTACK = 50, M = 7, i, ir, j, k, jstack = 0, l = 0;
        int[] istack = new int[NSTACK];
        float temp;

        System.arraycopy(x, 0, newX, 0, n);
        ir = n - 1;
        while (true) {
            if (ir - l < M) {
                for (j = l + 1; j <= ir; j++) {
                    a = newX[j];
                    for (i = j - 1; i >= l; i--) {
                        if (newX[i] <= a)
                            break;
                        newX[i + 1] = newX[i];
                    }
                    newX[i + 1] = a;
                }
                if (jstack == 0)
                    break;
                ir = istack[jstack--];
                l = istack[jstack--];
            } else {
                k = (l + ir) / 2;
                temp = newX[k];
                newX[k] = newX[l + 1];
                newX[l + 1] = temp;
                float l1 = newX[l];
                float l2 = newX[ir];
                if (newX[l] > newX[ir]) {
                    temp = newX[l];
                    newX[l] = newX[ir];
                    newX[ir] = temp;
                }
                if (newX[l + 1] > newX[ir]) {
                    temp = newX[l + 1];
                    newX[l + 1] = newX[ir];
                    newX[ir] = temp;
                }
                if (newX[l] > newX[l + 1]) {
                    temp = newX[l];
                    newX[l] = newX[l + 1];
                    newX[l + 1] = temp;
                }
                i = l + 1;
                j = ir;
                a = newX[l + 1];
                while (true) {
                    do
                        i++;
                    while (newX[i] < a);
                    do
                        j--;
                    while (newX[j] > a);
                    if (j < i)
                        break;
                    temp = newX[i];
                    newX[i] = newX[j];
                    newX[j] = temp;
                }
                newX[l + 1] = newX[j];
                newX[j] = a;
                jstack += 2;
                if (jstack > NSTACK) {
                    System.out.println("NSTACK too small.");
                    return x;
                }
                if (ir - i + 1 >= j - l) {
                    istack[jstack] = ir;
                    istack[jstack - 1] = i;
                    ir = j - 1;
                } else {
                    istack[jstack] = j - 1;
                    istack[jstack - 1] = l;
                    l = i;
                }
            }
        }

        return newX;
    }

    /**
     * Sorts an array of doubles in increasing order
     * using a quick-sort algorithm.
     * @param x     The array to be sorted.
     * @return      The sorted array.
     */

    public static double[] quickSort(double[] x, int lengthX) {
        double newX[] = new double[lengthX], a;
        // Same algorithm as the long version, on doubles.
        int n = lengthX, NSTACK = 50, M = 7, i, ir, j, k, jstack = 0, l = 0;
        int[] istack = new int[NSTACK];
        double temp;

        System.arraycopy(x, 0, newX, 0, n);
        ir = n - 1;
        while (true) {
            if (ir - l < M) {
                for (j = l + 1; j <= ir; j++) {
                    a = newX[j];
                    for (i = j - 1; i >= l; i--) {
                        if (newX[i] <= a)
                            break;
                        newX[i + 1] = newX[i];
                    }
                    newX[i + 1] = a;
                }
                if (jstack == 0)
                    break;
                ir = istack[jstack--];
                l = istack[jstack--];
            } else {
                k = (l + ir) / 2;
                temp = newX[k];
                newX[k] = newX[l + 1];
                newX[l + 1] = temp;
                double l1 = newX[l];
                double l2 = newX[ir];
                if (newX[l] > newX[ir]) {
                    temp = newX[l];
                    newX[l] = newX[ir];
                    newX[ir] = temp;
                }
                if (newX[l + 1] > newX[ir]) {
                    temp = newX[l + 1];
                    newX[l + 1] = newX[ir];
                    newX[ir] = temp;
                }
                if (newX[l] > newX[l + 1]) {
                    temp = newX[l];
                    newX[l] = newX[l + 1];
                    newX[l + 1] = temp;
                }
                i = l + 1;
                j = ir;
                a = newX[l + 1];
                while (true) {
                    do
                        i++;
                    while (newX[i] < a);
                    do
                        j--;
                    while (newX[j] > a);
                    if (j < i)
                        break;
                    temp = newX[i];
                    newX[i] = newX[j];
                    newX[j] = temp;
                }
                newX[l + 1] = newX[j];
                newX[j] = a;
                jstack += 2;
                if (jstack > NSTACK) {
                    System.out.println("NSTACK too small.");
                    return x;
                }
                if (ir - i + 1 >= j - l) {
                    istack[jstack] = ir;
                    istack[jstack - 1] = i;
                    ir = j - 1;
                } else {
                    istack[jstack] = j - 1;
                    istack[jstack - 1] = l;
                    l = i;
                }
            }
        }

        return newX;
    }

    /** Sorts an array of long's
     *
     * Sorts the first n values of the input array into ascending
     * numeric order using the heapsort algorithm and returns them
     * in a new array. For n below 2 the input array itself is returned.
     */

    public static long[] heapSort(long[] x, int n) {
        // ra is 1-based (ra[0] unused) so the children of node i are 2i and 2i + 1. Example: n = 5
        // gives the heap in ra[1..5] and the first sift starts at l = 3.
        long[] ra = new long[n + 1];
        System.arraycopy(x, 0, ra, 1, n);
        // For n of 0 or 1 the input array is returned as is, so callers must not assume a fresh
        // copy.
        if (n < 2) return x;
        int l = (n >> 1) + 1;
        int ir = n;
        long rra;

        while (true) {
            // First phase builds the heap by sifting from l down to 1; second phase swaps the root
            // with the last heap slot ir and shrinks the heap until one element is left.
            if (l > 1) {
                rra = ra[--l];
            } else {
                rra = ra[ir];
                ra[ir] = ra[1];
                if (--ir == 1) {
                    ra[1] = rra;
                    long[] outputArray = new long[n];
                    System.arraycopy(ra, 1, outputArray, 0, n);
                    return outputArray;
                }
            }

            int i = l;
            int j = l + l;
            // Sifts rra down: the larger child moves up until rra is not smaller than it.
            while (j <= ir) {
                if (j < ir)
                    if (ra[j] < ra[j + 1])
                        ++j;
                if (rra < ra[j]) {
                    ra[i] = ra[j];
                    j += (i = j);
                } else
                    j = ir + 1;
            }
            ra[i] = rra;
        }

    }

    /** Sorts an array of doubles
     *
     * Sorts the first n values of the input array into ascending
     * numeric order using the heapsort algorithm and returns them
     * in a new array. For n below 2 the input array itself is returned.
     */

    public static double[] heapSort(double[] x, int n) {
        // Same as the long version, on doubles; the arraycopy runs before the n < 2 check, so a
        // negative n fails there.
        double[] ra = new double[n + 1];
        System.arraycopy(x, 0, ra, 1, n);
        if (n < 2) return x;
        int l = (n >> 1) + 1;
        int ir = n;
        double rra;

        while (true) {
            if (l > 1) {
                rra = ra[--l];
            } else {
                rra = ra[ir];
                ra[ir] = ra[1];
                if (--ir == 1) {
                    ra[1] = rra;
                    double[] outputArray = new double[n];
                    System.arraycopy(ra, 1, outputArray, 0, n);
                    return outputArray;
                }
            }

            int i = l;
            int j = l + l;
            while (j <= ir) {
                if (j < ir)
                    if (ra[j] < ra[j + 1])
                        ++j;
                if (rra < ra[j]) {
                    ra[i] = ra[j];
                    j += (i = j);
                } else
                    j = ir + 1;
            }
            ra[i] = rra;
        }

    }

 
    /**
     * Sorts a long array by insertion.
     * @param x     long array to be sorted
     * @return      a new long array, sorted
     */
      public static long[] insertionSort(long[] x, int lengthX) {
          // The whole array x is sorted; lengthX is ignored.
          int n = x.length;
          long a;
          long newX[] = new long[n];
          System.arraycopy(x, 0, newX, 0, n);
          for (int j = 1; j < n; j++) {
        	  a = newX[j];
              int i;
              for (i = j - 1; i > -1; i--) {
              	if (newX[i] <= a) break;
               	newX[i + 1] = newX[i];
              }
          	newX[i + 1] = a;
          }
          return newX;
      }
            
      /**
       * Sorts a double array by insertion.
       * @param x     double array to be sorted
       * @return      a new double array, sorted
       */
      public static double[] insertionSort(double[] x, int lengthX) {
          // As in the long version, the full x.length is sorted and lengthX is ignored.
          int n = x.length;
          double a;
          double newX[] = new double[n];
          System.arraycopy(x, 0, newX, 0, n);
          for (int j = 1; j < n; j++) {
          	a = newX[j];
              int i;
              for (i = j - 1; i > -1; i--) {
              	if (newX[i] <= a) break;
              	newX[i + 1] = newX[i];
              }
          	newX[i + 1] = a;
          }
          return newX;
      }
      
      /**
       * Returns an index table that sorts an array.
       * 
       * @param x
       *            array of data to be sorted
       * @return an index table that sorts the array
       */
      public static int[] indexTable(long[] x, int lengthX) {
          // Insertion sort on an index array rather than on values: indx[k] ends as the position
          // in x of the k-th smallest value. Ties keep original order because the scan stops at
          // <=. Example: x = {30, 10, 20} gives {1, 2, 0}.
          int n = lengthX, a;
          long[] newX = new long[n];
          System.arraycopy(x, 0, newX, 0, n);
          int[] indx = new int[n];
          int i;
          for (i = 0; i < n; i++)
              indx[i] = i;
          for (int j = 1; j < n; j++) {
              a = indx[j];
              for (i = j - 1; i > -1; i--) {
                  if (newX[indx[i]] <= newX[a])
                      break;
                  indx[i + 1] = indx[i];
              }
              indx[i + 1] = a;
          }
          return indx;
  
      }

      /**
       * Returns an index table that sorts an array.
       * 
       * @param x
       *            array of data to be sorted
       * @return an index table that sorts the array
       */
      public static int[] indexTable(float[] x) {
          return SortUtils.indexTable(x, x.length);
      }

      /**
       * Returns an index table that sorts an array.
       * 
       * @param x
       *            float array of data to be sorted
       * @param lengthX
       *           maximum index used for sorting 
       * @return an index table that sorts the array
       */
      public static int[] indexTable(float[] x, int lengthX) {
          // Float version of the index table; only the first lengthX values are read.
          int n = lengthX, a;
    	  float[] newX = new float[n];
          System.arraycopy(x, 0, newX, 0, n);
          int[] indx = new int[n];
          int i;
          for (i = 0; i < n; i++)
              indx[i] = i;
          for (int j = 1; j < n; j++) {
              a = indx[j];
              for (i = j - 1; i > -1; i--) {
                  if (newX[indx[i]] <= newX[a])
                      break;
                  indx[i + 1] = indx[i];
              }
              indx[i + 1] = a;
          }
          return indx;
  
      }

      /**
       * Returns an index table that sorts an array.
       * @param x
       *            array of data to be sorted
       * @return an index table that sorts the array
       */
      public static int[] indexTable(double[] x) {
          return SortUtils.indexTable(x, x.length);
      }

      /**
       * Returns an index table that sorts an array.
       * @param x
       *            array of data to be sorted
       * @param lengthX
       *           maximum index used for sorting 
       * @return an index table that sorts the array
       */
      public static int[] indexTable(double[] x, int lengthX) {
          // Double version of the index table; only the first lengthX values are read.
          int n = lengthX, a;
    	  double[] newX = new double[n];
          System.arraycopy(x, 0, newX, 0, n);
          int[] indx = new int[n];
          int i;
          for (i = 0; i < n; i++)
              indx[i] = i;
          for (int j = 1; j < n; j++) {
              a = indx[j];
              for (i = j - 1; i > -1; i--) {
                  if (newX[indx[i]] <= newX[a])
                      break;
                  indx[i + 1] = indx[i];
              }
              indx[i + 1] = a;
          }
          return indx;
  
      }

      /**
       * Returns a rank table for an array of data.
       * 
       * @param x
       *            array of data to be sorted
       * @param lengthX
       *           maximum index used for sorting           
       * @return a rank table that ranks the data
       */
     public static int[] rankTable(long[] x, int lengthX) {
         // Inverts the index table: irank[p] is the 0-based rank of x[p]. Example: x = {30, 10,
         // 20} gives indx {1, 2, 0} and irank {2, 0, 1}.
         int[] indx = SortUtils.indexTable(x, lengthX);
         int[] irank = new int[indx.length];
         for (int j = 0; j < indx.length; j++)
             irank[indx[j]] = j;
         return irank;
     }

     /**
      * Returns a rank table for an array of data.
      * 
      * @param x
      *            array of data to be sorted
      * @param lengthX
      *           maximum index used for sorting           
      * @return a rank table that ranks the data
      */
     public static int[] rankTable(double[] x, int lengthX) {
         // Double version; ties get distinct ranks in original order.
         int[] indx = SortUtils.indexTable(x, lengthX);
         int[] irank = new int[indx.length];
         for (int j = 0; j < indx.length; j++)
             irank[indx[j]] = j;
         return irank;
     }

 
}
