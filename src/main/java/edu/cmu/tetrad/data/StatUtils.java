package edu.cmu.tetrad.data;

/**
 * Statistics on arrays.
 */
public class StatUtils
{
    /**
     * The largest element of the array (signed, not in absolute value).
     */
    public static double arrayMax( double[] array)
    {
        double max = Double.NEGATIVE_INFINITY;
        for ( double d : array)
            if ( d > max) max = d;
        return max;
    }
}
