package edu.cmu.tetrad.data;

import java.util.Arrays;

/**
 * A DiscreteColumn of codes with numeric access.
 */
public class IntColumn extends DiscreteColumn implements ColumnExt
{
    static final long serialVersionUID = 23L;

    /**
     * A column of the given codes, whose variable gets the categories "0" up to the largest code.
     */
    public IntColumn( String name, String units, int[] data)
    {
        // mMax comes from the super constructor. Codes {0, 2, 1} give 2, so codes 0, 1 and 2 each
        // get a category. With no codes, mMax is MISSING_VALUE and no category is added.
        this( new DiscreteVariable( name, units), data, data.length);
        for ( int c = 0; c <= mMax; c++)
            variable.getCode( DataUtils.defaultCategory( c));
    }

    public IntColumn( DiscreteVariable var)
    {
        super( var);
    }

    public IntColumn( DiscreteVariable var, int[] data)
    {
        this( var, data, data.length);
    }

    public IntColumn( DiscreteVariable var, int[] data, int size)
    {
        super( var, data, size);
    }

    /**
     * Shares the variable and the codes of the given column.
     */
    public IntColumn( DiscreteColumn column)
    {
        super( column.variable, column.data, column.size);
    }

    /**
     * A copy of the column as an IntColumn with a discrete variable of the same name.
     *
     * @throws IllegalArgumentException if a value is not a whole number
     */
    public static IntColumn toIntColumn( ColumnExt column)
    {
        // An IntColumn is returned as it is, not copied.
        if ( column instanceof IntColumn)
            return (IntColumn) column;
        int[] codes = new int[ column.size()];
        for ( int i = 0; i < codes.length; i++)
        {
            // The cast truncates towards zero, and the comparison rejects any loss: 2.5 becomes 2
            // and throws. NaN becomes 0 and also throws.
            codes[ i] = (int) column.at( i);
            if ( codes[ i] != column.at( i))
                throw new IllegalArgumentException( "Value " + column.at( i) + " of column " + column.name() + " is not a whole number.");
        }
        // The new variable gets categories up to the largest code.
        return new IntColumn( column.name(), column.units(), codes);
    }

    public double at( int index)
    {
        return data[ index];
    }

    public int atI( int index)
    {
        return data[ index];
    }

    public double min()
    {
        return mMin;
    }

    public double max()
    {
        return mMax;
    }

    public ColumnExt deepCopy()
    {
        // A new variable with copied categories, so categories added to the copy do not reach the
        // original.
        DiscreteVariable var = new DiscreteVariable( variable.getName(), variable.getCategories());
        var.setUnits( variable.getUnits());
        return new IntColumn( var, Arrays.copyOf( data, size));
    }

    public void setData( int index, double value)
    {
        // This method never grows the column; the index must be below size().
        if ( index >= size)
            throw new ArrayIndexOutOfBoundsException( "Specified index is greater than the size of the array provided: " + index + " > " + size);
        int old = data[ index];
        // Truncates towards zero: 2.7 is stored as 2 and -2.7 as -2.
        data[ index] = (int) value;
        // Losing an extreme may shrink the range, so rescan; otherwise the new value can only
        // widen it.
        if ( old == mMin || old == mMax)
            calculateMinMax();
        else
            updateMinMax( (int) value);
    }

    public void setData( int index, float value)
    {
        setData( index, (double) value);
    }

    public void add( double value)
    {
        // Truncates towards zero.
        add( size, (int) value);
    }

    public void add( float value)
    {
        add( size, (int) value);
    }

    public void add( int value)
    {
        add( size, value);
    }
}
