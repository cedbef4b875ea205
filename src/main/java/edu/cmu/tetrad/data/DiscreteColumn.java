/*
 * Stores the category codes of a discrete column in an int array in which only the first size
 * slots count, growing the array as codes are inserted. Each insertion updates the running minimum
 * and maximum, while set and remove recompute them over all codes. getValueFromObject turns "*"
 * into MISSING_VALUE, a Number into its intValue and a String into the variable's code for that
 * name. Codes equal to MISSING_VALUE are left out of the extremes.
 */
package edu.cmu.tetrad.data;

import java.util.AbstractList;
import java.util.Arrays;

/**
 * A growable column of category codes for a DiscreteVariable. A missing value ("*") is
 * MISSING_VALUE; a String value is a category name, which the variable turns into its code.
 * The extremes of the codes are kept as they are added.
 */
public class DiscreteColumn extends AbstractList implements Column
{
    static final long serialVersionUID = 23L;

    /**
     * Sentinel for a missing code: any stored -99 counts as missing, and mMin and mMax hold this
     * value while no other code has been seen.
     */
    public static final int MISSING_VALUE = -99;

    protected DiscreteVariable variable;

    protected int[] data;
    protected int size = 0;

    protected int mMin;
    protected int mMax;

    public DiscreteColumn( DiscreteVariable var)
    {
        this( var, new int[ 100], 0);
    }

    /**
     * The given array becomes the column's store; its first size values are the column's codes.
     */
    public DiscreteColumn( DiscreteVariable var, int[] data, int size)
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
        mMin = MISSING_VALUE;
        mMax = MISSING_VALUE;
        for ( int i = 0; i < size; i++)
            updateMinMax( data[ i]);
    }

    protected void updateMinMax( int value)
    {
        if ( value == MISSING_VALUE) return;
        if ( mMin == MISSING_VALUE || value < mMin) mMin = value;
        if ( mMax == MISSING_VALUE || value > mMax) mMax = value;
    }

    public void add( int index, int value)
    {
        if ( index > size)
            throw new IndexOutOfBoundsException( "Index " + index + " > size " + size);
        // When the store is full it doubles, or becomes 10 long if it was empty.
        if ( size == data.length)
            data = Arrays.copyOf( data, Math.max( 2 * data.length, 10));
        // Opens the slot at index by shifting the later codes right; an index equal to size
        // appends.
        System.arraycopy( data, index, data, index + 1, size - index);
        data[ index] = value;
        size++;
        updateMinMax( value);
    }

    public void add( int index, Object element)
    {
        add( index, getValueFromObject( element));
    }

    protected int getValueFromObject( Object element)
    {
        if ( "*".equals( element))
            return MISSING_VALUE;
        else if ( element instanceof Number)
            return ((Number) element).intValue();
        else if ( element instanceof String)
            return variable.getCode( (String) element);
        else
            throw new IllegalArgumentException( "The argument 'element' must be either a Number or a String.");
    }

    public Object get( int index)
    {
        return ( index < size ? Integer.valueOf( data[ index]) : null);
    }

    public Object set( int index, Object value)
    {
        // The old code is read before it is overwritten; the extremes are then recomputed because
        // the old code may have been the minimum or the maximum.
        Object oldDatum = get( index);
        data[ index] = getValueFromObject( value);
        calculateMinMax();
        return oldDatum;
    }

    public Object remove( int index)
    {
        Object oldDatum = get( index);
        // Shifts the codes after index one slot left: removing index 0 from [2, 5, 3] leaves [5,
        // 3], and the extremes become 3 and 5.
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
