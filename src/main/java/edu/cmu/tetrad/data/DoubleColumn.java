/*
 * Gives a continuous column of doubles numeric access through ColumnExt: indexed reads, the kept
 * extremes, a detached copy, overwriting existing values and appending. Every number-typed add
 * appends at the current size, so values only ever go on the end through these methods.
 */
package edu.cmu.tetrad.data;

import java.util.Arrays;

/**
 * A ContinuousColumn of doubles with numeric access.
 */
public class DoubleColumn extends ContinuousColumn implements ColumnExt
{
    static final long serialVersionUID = 23L;

    public DoubleColumn()
    {
        this( "", "");
    }

    public DoubleColumn( String name)
    {
        this( new ContinuousVariable( name, ""));
    }

    public DoubleColumn( String name, String units)
    {
        this( new ContinuousVariable( name, units));
    }

    public DoubleColumn( String name, String units, double[] data)
    {
        this( new ContinuousVariable( name, units), data, data.length);
    }

    public DoubleColumn( String name, String units, double[] data, int size)
    {
        this( new ContinuousVariable( name, units), data, size);
    }

    public DoubleColumn( ContinuousVariable var)
    {
        super( var);
    }

    public DoubleColumn( ContinuousVariable var, double[] data)
    {
        this( var, data, data.length);
    }

    public DoubleColumn( ContinuousVariable var, double[] data, int size)
    {
        super( var, data, size);
    }

    /**
     * Shares the variable and the values of the given column.
     */
    public DoubleColumn( ContinuousColumn column)
    {
        super( column.variable, column.data, column.size);
    }

    public double at( int index)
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
        // The copy holds only the first size values, not the spare capacity, and gets a new
        // variable with the same name and units. Changing the copy therefore touches neither this
        // column's store nor its variable.
        return new DoubleColumn( variable.getName(), variable.getUnits(), Arrays.copyOf( data, size));
    }

    public void setData( int index, double value)
    {
        // Only existing positions can be overwritten. An index at or past size throws, so this
        // never grows the column.
        if ( index >= size)
            throw new ArrayIndexOutOfBoundsException( "Specified index is greater than the size of the array provided: " + index + " > " + size);
        double old = data[ index];
        data[ index] = value;
        // An old value equal to an extreme may have been the only one holding it, so all values
        // are rescanned. Otherwise the new value can only widen the extremes. Example: with values
        // 1, 5, 3, setting index 1 to 2 replaces the maximum, so the rescan drops it to 3.
        if ( old == mMin || old == mMax)
            calculateMinMax();
        else
            updateMinMax( value);
    }

    public void setData( int index, float value)
    {
        setData( index, (double) value);
    }

    public void add( double value)
    {
        add( size, value);
    }

    public void add( float value)
    {
        add( size, (double) value);
    }

    public void add( int value)
    {
        add( size, (double) value);
    }
}
