/*
 * Stores continuous values as floats in a store array whose first size entries are the values and
 * whose rest is spare capacity. It serves them both as numbers and as a List of Float objects.
 * Every change keeps the cached minimum and maximum in step: additions only widen them, while
 * overwriting an extreme, set and remove rescan all values. Objects that enter through the List
 * methods become floats through getValueFromObject, so "*" becomes NaN, which the extremes ignore.
 */
package edu.cmu.tetrad.data;

import java.util.AbstractList;
import java.util.Arrays;

/**
 * A growable column of floats for a ContinuousVariable, with numeric access. A missing value
 * ("*") is NaN. The extremes of the values are kept as they are added.
 */
public class FloatColumn extends AbstractList implements ColumnExt
{
    static final long serialVersionUID = 23L;

    protected ContinuousVariable variable;

    protected float[] data;
    protected int size = 0;

    /**
     * Both are NaN until a value other than NaN is seen, so an empty or all-missing column reports
     * NaN from min() and max().
     */
    protected float mMin;
    protected float mMax;

    public FloatColumn( String name, String units)
    {
        // Starts empty with room for 100 values.
        this( new ContinuousVariable( name, units), new float[ 100], 0);
    }

    public FloatColumn( String name, float[] data)
    {
        this( name, "", data);
    }

    public FloatColumn( String name, String units, float[] data)
    {
        this( name, units, data, data.length);
    }

    public FloatColumn( String name, String units, float[] data, int size)
    {
        this( new ContinuousVariable( name, units), data, size);
    }

    /**
     * The given array becomes the column's store; its first size values are the column's values.
     */
    public FloatColumn( ContinuousVariable var, float[] data, int size)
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
        mMin = Float.NaN;
        mMax = Float.NaN;
        for ( int i = 0; i < size; i++)
            updateMinMax( data[ i]);
    }

    protected void updateMinMax( float value)
    {
        if ( Float.isNaN( value)) return;
        if ( Float.isNaN( mMin) || value < mMin) mMin = value;
        if ( Float.isNaN( mMax) || value > mMax) mMax = value;
    }

    public double at( int index)
    {
        return data[ index];
    }

    public float atF( int index)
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
        return new FloatColumn( variable.getName(), variable.getUnits(), Arrays.copyOf( data, size));
    }

    /**
     * Sets the value at the given index; an index at or beyond size() grows the column, the
     * values in between being 0.
     */
    public void setData( int index, float value)
    {
        // Grows to at least index + 1, doubling when that is larger. A store of 100 grows to 251
        // for index 250, and to 200 for index 150.
        if ( index >= data.length)
            data = Arrays.copyOf( data, Math.max( 2 * data.length, index + 1));
        // Example: with size 3 and index 5, positions 3 and 4 become 0 and size becomes 6. Those
        // zeros count toward the extremes.
        if ( index > size)
        {
            Arrays.fill( data, size, index, 0);
            updateMinMax( 0);
        }
        // A position past the end has no old value. NaN never compares equal, so that case takes
        // the cheap widening path.
        float old = ( index < size ? data[ index] : Float.NaN);
        data[ index] = value;
        if ( index >= size)
            size = index + 1;
        if ( old == mMin || old == mMax)
            calculateMinMax();
        else
            updateMinMax( value);
    }

    public void setData( int index, double value)
    {
        setData( index, (float) value);
    }

    public void add( int index, float value)
    {
        if ( index > size)
            throw new IndexOutOfBoundsException( "Index " + index + " > size " + size);
        // The floor of 10 makes a zero-length store grow as well.
        if ( size == data.length)
            data = Arrays.copyOf( data, Math.max( 2 * data.length, 10));
        // Shifts the values from index onward one place right to open the slot. Inserting removes
        // nothing, so widening the extremes is enough.
        System.arraycopy( data, index, data, index + 1, size - index);
        data[ index] = value;
        size++;
        updateMinMax( value);
    }

    public void add( int index, Object element)
    {
        add( index, getValueFromObject( element));
    }

    public void add( double value)
    {
        add( size, (float) value);
    }

    public void add( float value)
    {
        add( size, value);
    }

    public void add( int value)
    {
        add( size, (float) value);
    }

    protected float getValueFromObject( Object element)
    {
        // Checked before the String case so the missing marker never reaches Float.parseFloat. Any
        // other non-numeric string makes parseFloat throw.
        if ( "*".equals( element))
            return Float.NaN;
        else if ( element instanceof Number)
            return ((Number) element).floatValue();
        else if ( element instanceof String)
            return Float.parseFloat( (String) element);
        else
            throw new IllegalArgumentException( "The argument 'element' must be either a Number or a String.");
    }

    public Object get( int index)
    {
        return ( index < size ? Float.valueOf( data[ index]) : null);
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
        // Replaces the store with a trimmed copy, so the returned array is exactly size long and
        // the next add must grow it again.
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
        // Equality is by identity, matched by identityHashCode below. Two columns holding the same
        // values are therefore distinct as list elements and as keys.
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
