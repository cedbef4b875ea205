package edu.cmu.tetrad.data;

import java.util.Map;

/**
 * A DataSet whose columns are continuous or discrete, of one length (missing values are "*").
 * Rows can be added by name, creating the columns they need.
 */
public class MixedDataSet extends DataSet
{
    static final long serialVersionUID = 23L;

    /** The common length of the columns, as last computed by calcFixedRowSize. */
    private int fixedRowSize = 0;

    /** Whether discrete cells are shown and saved as category names (true) or as codes. */
    private boolean categoryNamesDisplayed = true;

    public MixedDataSet()
    {
    }

    /**
     * Copies the columns, name and comment of the given data set.
     *
     * @throws IllegalArgumentException if its columns are not all continuous or discrete or not of one length
     */
    public MixedDataSet( DataSet dataSet)
    {
        // The check runs inside the super argument, so an invalid data set is rejected before
        // anything is copied.
        super( ensureMixed( dataSet));
        setName( dataSet.getName());
        setComment( dataSet.getComment());
        calcFixedRowSize();
    }

    private static DataSet ensureMixed( DataSet dataSet)
    {
        DataUtils.ensureMixedDataSet( dataSet);
        return dataSet;
    }

    /**
     * Recomputes the common length of the columns, after they changed.
     */
    public void calcFixedRowSize()
    {
        fixedRowSize = getMaxRowCount();
    }

    /**
     * Appends one row. The keys name the columns (a key's toString() is the name); a Number value
     * goes to a continuous column, a String value is a category of a discrete column. A column
     * that does not exist yet is created and filled with missing values for the rows before;
     * columns without a value in the map get a missing value.
     */
    public void addRow( Map<Object, Object> values)
    {
        for ( Map.Entry<Object, Object> e : values.entrySet())
        {
            String name = e.getKey().toString();
            // The first value seen decides the column type: a String makes it discrete, and
            // anything else, null included, makes it continuous.
            if ( getColumn( name) == null)
            {
                ColumnExt column = ( e.getValue() instanceof String)
                        ? new IntColumn( new DiscreteVariable( name))
                        : new DoubleColumn( name);
                // Pads the new column to the rows already added. This relies on fixedRowSize being
                // current, so columns changed by other means need calcFixedRowSize first.
                for ( int i = 0; i < fixedRowSize; i++)
                    column.add( "*");
                addColumn( column);
            }
        }
        // Each column gets exactly one value per row, which keeps the lengths equal.
        for ( int c = 0; c < getNumColumns(); c++)
        {
            Column column = getColumn( c);
            Object value = "*";
            // A null value counts as missing. If two keys have the same toString(), the later one
            // in the map's iteration order wins.
            for ( Map.Entry<Object, Object> e : values.entrySet())
                if ( e.getValue() != null && e.getKey().toString().equals( column.getVariable().getName()))
                    value = e.getValue();
            column.add( value);
        }
        // The new length is needed when the next row creates and pads a column.
        calcFixedRowSize();
    }

    public boolean isCategoryNamesDisplayed()
    {
        return categoryNamesDisplayed;
    }

    public void setCategoryNamesDisplayed( boolean categoryNamesDisplayed)
    {
        this.categoryNamesDisplayed = categoryNamesDisplayed;
    }
}
