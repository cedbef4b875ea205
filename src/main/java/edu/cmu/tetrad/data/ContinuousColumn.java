/*
 * Stores the values of a continuous column in a double array in which only the first size slots
 * count, growing the array as values are inserted. Each insertion updates the running minimum and
 * maximum, while set and remove recompute them over all values, since the changed value may have
 * been an extreme. getValueFromObject turns objects into doubles, so "*" becomes NaN, and NaN
 * values are left out of the extremes.
 */
package edu.cmu.tetrad.data;

import java.util.AbstractList;
import java.util.Arrays;

/**
 * A growable column of doubles for a ContinuousVariable. A missing value ("*") is NaN. The
 * extremes of the values are kept as they are added.
 */
public class ContinuousColumn extends AbstractList implements Column
{
    static final long serialVersionUID = 23L;

    protected ContinuousVariable variable;

    protected double[] data;
    protected int size = 0;

    /**
     * Both are NaN while no value other than NaN has been seen, as after construction with size 0.
     */
    protected double mMin;
    protected double mMax;

    public ContinuousColumn( ContinuousVariable var)
    {
        // An empty column with room for 100 values before the store must grow.
        this( var, new double[ 100], 0);
    }

    /**
     * The given array becomes the column's store; its first size values are the column's values.
     */
    public ContinuousColumn( ContinuousVariable var, double[] data, int size)
    {
        if ( size > data.length)
            throw new ArrayIndexOutOfBoundsException( "Specified size is greater than the length of the array provided: " + size + " > " + data.length);

        variable = var;
        this.data = data;
        this.size = size;

        calculateMinMax();
    }

    public void calculateMinMax()
    {
        mMin = Double.NaN;
        mMax = Double.NaN;
        for ( int i = 0; i < size; i++)
            updateMinMax( data[ i]);
    }

    protected void updateMinMax( double value)
    {
        if ( Double.isNaN( value)) return;
        if ( Double.isNaN( mMin) || value < mMin) mMin = value;
        if ( Double.isNaN( mMax) || value > mMax) mMax = value;
    }

    public void add( int index, double value)
    {
        if ( index > size)
            throw new IndexOutOfBoundsException( "Index " + index + " > size " + size);
        // When the store is full it doubles, or becomes 10 long if it was empty, so a store of 100
        // grows to 200.
        if ( size == data.length)
            data = Arrays.copyOf( data, Math.max( 2 * data.length, 10));
        // Shifts the values from index onward one slot right: inserting 9 at index 1 in [1, 2, 3]
        // gives [1, 9, 2, 3].
        System.arraycopy( data, index, data, index + 1, size - index);
        data[ index] = value;
        size++;
        updateMinMax( value);
    }

    public void add( int index, Object element)
    {
        add( index, getValueFromObject( element));
    }

    protected double getValueFromObject( Object element)
    {
        if ( "*".equals( element))
            return Double.NaN;
        else if ( element instanceof Number)
            return ((Number) element).doubleValue();
        else if ( element instanceof String)
            return Double.parseDouble( (String) element);
        else
            throw new IllegalArgumentException( "The argument 'element' must be either a Number or a String.");
    }

    public Object get( int index)
    {
        // An index at or past size gives null rather than an exception.
        return ( index < size ? Double.valueOf( data[ index]) : null);
    }

    public Object set( int index, Object value)
    {
        Object oldDatum = get( index);
        data[ index] = getValueFromObject( value);
        calculateMinMax();
        return oldDatum;
    }

    public Object remove( int index)
    {
        Object oldDatum = get( index);
        System.arraycopy( data, index + 1, data, index, size - index - 1);
        size--;
        calculateMinMax();
        return oldDatum;
    }

    public int size()
    {
        return size;
    }

    /**
     * The store, cut to size() when it is longer.
     */
    public Object getRawData()
    {
        // Replaces the store with a trimmed copy, so the next add must grow it again.
        if ( data.length != size)
            data = Arrays.copyOf( data, size);
        return data;
    }

    public Variable getVariable()
    {
        return variable;
    }

    public boolean equals( Object o)
    {
        // Uses identity rather than the element-wise equality of AbstractList, so two columns
        // holding the same values are not equal.
        return this == o;
    }

    public int hashCode()
    {
        return System.identityHashCode( this);
    }

    public String toString()
    {
        return getVariable().toString() + ": " + super.toString();
    }
}
