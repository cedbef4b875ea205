// Stand-in for the flanagan library's Fmath, which no registry serves: only the members this
// project calls, written from their callers.
package flanagan.math;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Fmath {

    /** x rounded to the given number of decimals; NaN and infinities unchanged. */
    public static double truncate(double x, int decimals) {
        if (Double.isNaN(x) || Double.isInfinite(x)) return x;
        return new BigDecimal(x).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }

    public static float truncate(float x, int decimals) {
        if (Float.isNaN(x) || Float.isInfinite(x)) return x;
        return new BigDecimal(Float.toString(x)).setScale(decimals, RoundingMode.HALF_UP).floatValue();
    }

    /** The elements, each rounded to the given number of decimals, as "[a, b, ...]". */
    public static String toString(double[] x, int decimals) {
        StringBuilder s = new StringBuilder("[");
        for (int i = 0; i < x.length; i++)
            s.append(i == 0 ? "" : ", ").append(truncate(x[i], decimals));
        return s.append("]").toString();
    }

    /** An array of n elements, each v. */
    public static float[] newArray(int n, float v) {
        float[] a = new float[n];
        java.util.Arrays.fill(a, v);
        return a;
    }

    /** A copy of x without the element at index idx. */
    public static float[] removeElement(float[] x, int idx) {
        float[] a = new float[x.length - 1];
        System.arraycopy(x, 0, a, 0, idx);
        System.arraycopy(x, idx + 1, a, idx, x.length - idx - 1);
        return a;
    }

    public static int[] removeElement(int[] x, int idx) {
        int[] a = new int[x.length - 1];
        System.arraycopy(x, 0, a, 0, idx);
        System.arraycopy(x, idx + 1, a, idx, x.length - idx - 1);
        return a;
    }
}
