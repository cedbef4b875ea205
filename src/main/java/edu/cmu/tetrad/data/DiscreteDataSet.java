package edu.cmu.tetrad.data;

/**
 * A DataSet whose columns are all discrete, of one length (missing values are
 * "*").
 */
public class DiscreteDataSet extends DataSet
{
    static final long serialVersionUID = 23L;

    /** The common length of the columns, as last computed by calcFixedRowSize. */
    private int fixedRowSize = 0;

    public DiscreteDataSet()
    {
    }

    /**
     * Copies the columns, name and comment of the given data set.
     *
     * @throws IllegalArgumentException if its columns are not all discrete or not of one length
     */
    public DiscreteDataSet( DataSet dataSet)
    {
        // The check runs inside the super argument, so an invalid data set is rejected before
        // anything is copied.
        super( ensureDiscrete( dataSet));
        setName( dataSet.getName());
        setComment( dataSet.getComment());
        calcFixedRowSize();
    }

    private static DataSet ensureDiscrete( DataSet dataSet)
    {
        DataUtils.ensureDiscreteDataSet( dataSet);
        return dataSet;
    }

    /**
     * Recomputes the common length of the columns, after they changed.
     */
    public void calcFixedRowSize()
    {
        // The longest column; this is the common length only while all columns are equally long.
        fixedRowSize = getMaxRowCount();
    }
}
