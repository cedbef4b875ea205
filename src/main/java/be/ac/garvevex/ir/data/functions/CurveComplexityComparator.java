package be.ac.garvevex.ir.data.functions;

import java.util.Comparator;

/**
 * Special comparator for comparing two complexities of functions
 */
public class CurveComplexityComparator
    implements Comparator<LearnableFunction>
{
    int mDataSize;

    /**
     * All compared complexities are evaluated for this data size.
     */
    public CurveComplexityComparator(int dataSize)
    {
        mDataSize = dataSize;
    }

    /**
     * Comparison criterion is the Kolmogorov complexity
     */
    @Override
    public int compare(LearnableFunction f0, LearnableFunction f1)
    {
        // Returning 0 on equal complexity makes a TreeSet built on this comparator keep only the
        // first of two equally complex functions. NaN complexities compare as neither less nor
        // greater, so they also count as equal.
        if (f0.kolmogorovComplexity(mDataSize) < f1.kolmogorovComplexity(mDataSize))
            return -1;
        else if (f0.kolmogorovComplexity(mDataSize) > f1.kolmogorovComplexity(mDataSize))
            return 1;
        else
            return 0;
    }
}
