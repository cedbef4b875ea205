package edu.cmu.tetrad.data;

/**
 * A DataSet whose columns are all continuous, of one length (missing values are
 * "*").
 */
public class ContinuousDataSet extends DataSet
{
    static final long serialVersionUID = 23L;

    /** The common length of the columns, as last computed by calcFixedRowSize. */
    private int fixedRowSize = 0;

    public ContinuousDataSet()
    {
    }

    /**
     * Copies the columns, name and comment of the given data set.
     *
     * @throws IllegalArgumentException if its columns are not all continuous or not of one length
     */
    public ContinuousDataSet( DataSet dataSet)
    {
        // The check runs inside the super argument, the only way to run it before the columns are
        // copied.
        super( ensureContinuous( dataSet));
        setName( dataSet.getName());
        setComment( dataSet.getComment());
        calcFixedRowSize();
    }

    private static DataSet ensureContinuous( DataSet dataSet)
    {
        DataUtils.ensureContinuousDataSet( dataSet);
        return dataSet;
    }

    /**
     * Recomputes the common length of the columns, after they changed.
     */
    public void calcFixedRowSize()
    {
        fixedRowSize = getMaxRowCount();
    }
}
