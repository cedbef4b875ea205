/*
 * A growable list of long values tied to a ContinuousVariable, usable through the AbstractList
 * interface and through ColumnExt's typed accessors. Values live in the first size slots of data.
 * The cached mMin and mMax are updated cheaply on add and setData, and are recomputed by
 * calculateMinMax after remove, set, or wrapping an existing array. Int, float, double and object
 * inputs are all converted to long, so fractional parts are truncated toward zero, e.g. adding
 * 2.9f stores 2.
 */
package edu.cmu.tetrad.data;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Arrays;

public class LongColumn extends AbstractList implements Serializable, ColumnExt
{
    static final long serialVersionUID = 23L;

    /**
     * @serial
     */
    protected ContinuousVariable variable;

    /**
     * Backing array, longer than size once grown; slots from size onward hold no column values.
     */
    protected long[] data;
    protected int size = 0;
    /**
     * Capacity used only by the constructor that allocates a fresh array.
     */
    protected int initialCapacity =100;

    /**
     * Cached extremes returned by min and max; they hold 0 until a value is added or
     * calculateMinMax sees at least one element.
     */
    protected long mMin;
    protected long mMax;


    public LongColumn()
    {
	this( "", "");
    }

    public LongColumn( String name)
    {
	this( new ContinuousVariable( name, ""));
    }

    public LongColumn( String name, String units)
    {
	this( new ContinuousVariable( name, units));
    }

    public LongColumn( String name, String units, long[] data)
    {
	this( new ContinuousVariable( name, units), data, data.length);
    }

    public LongColumn( String name, String units, long[] data, int size)
    {
	this( new ContinuousVariable( name, units), data, size);
    }

    public LongColumn( ContinuousVariable var)
    {
	variable = var;
	data = new long[ initialCapacity];
        java.util.Arrays.fill(data, 0);
    }

    public LongColumn( ContinuousVariable var, long[] data)
    {
        this( var, data, data.length);
    }

    public LongColumn( ContinuousVariable var, long[] data, int size)
    {
        if ( size > data.length)
            throw new ArrayIndexOutOfBoundsException( "Specified size is greater than the length of the array provided: " + size + " > " + data.length);

        variable = var;
        // The given array itself becomes the backing store, so later writes to it by the caller
        // show up in this column.
        this.data = data;
        this.size = size;

        calculateMinMax();
    }

    public String name()
    {
	return variable.getName();
    }

    public void setName( String name)
    {
	variable.setName( name);
    }

    public String units()
    {
	return variable.getUnits();
    }

    public void setUnits( String units)
    {
	variable.setUnits( units);
    }
        
    public ColumnExt deepCopy()
    {
        // The copy gets a new ContinuousVariable with the same name and units, and its own copy of
        // the array.
        return new LongColumn( variable.getName(), variable.getUnits(), java.util.Arrays.copyOf( data, data.length), size);
    }

    public double at( int index)
    {
	return data[ index];
    }

    public float atF( int index)
    {
	// Converting a long to float can lose precision for magnitudes above 2^24.
	return data[ index];
    }


    public long atL( int index)
    {
	return data[ index];
    }


    public int atI( int index)
    {
	// A narrowing cast keeps only the low 32 bits.
	return (int) data[ index];
    }


    public void setData( int index, long value)
    {
        // Only the upper bound is checked here; a negative index fails on the array access.
        if ( index >= size)
            throw new ArrayIndexOutOfBoundsException( "Specified index is greater than the size of the array provided: " + index + " > " + size);

        long old = data[ index];
        data[ index] = value;

        // If the overwritten value was an extreme, the extreme may be gone, so a full rescan is
        // needed. Example: for {1,5,3}, setData(1,2) replaces the max 5, and the rescan gives max
        // 3.
        if ( old == mMin || old == mMax)
            calculateMinMax();
        else {
        //faster MinMax determination ( than calculateMinMax)
        if ( value > mMax) mMax = value;
        if ( value < mMin) mMin = value;
        }

    }

    public void setData( int index, int value)
    {
	setData( index, (long) value);
    }

    public void setData( int index, float value)
    {
	setData( index, (long) value);
    }

    public void setData( int index, double value)
    {
	setData( index, (long) value);
    }


    public void add( int value)
    {
	// The int is widened to double and then cast back to long in add(int,double).
	add( size, (double) value);
    }

    public void add( float value)
    {
	add( size, value);
    }

    public void add( double value)
    {
	add( size, value);
    }


    public void add( int index, int value)
    {
	add( index, (long) value);
    }

    public void add( int index, long value)
    {
	//faster MinMax determination ( than calculateMinMax)
	if ( size == 0)
	{
	    mMin = value;
	    mMax = value;
	}
	else
	{
	    if ( value > mMax) mMax = value;
	    if ( value < mMin) mMin = value;
	}

        if ( index < size )
        {
	    // ensureCapacity keeps one slot spare beyond its argument, so the shift by one position
	    // fits.
	    ensureCapacity( size);

            // shift the ending piece of the array to make room
	    java.lang.System.arraycopy( data, index , data, index + 1, size - index);

            data[ index] = value;
	    size++;
	}
        else
        {
            // appending at or beyond the end: pad the gap with zeros
	    ensureCapacity( index + 1);

            java.util.Arrays.fill( data, size, index, 0);

	    data[ index] = value;
	    size = index + 1;
	}

    }

    public void add( int index, float value)
    {
	add( index, (long) value);
    }


    public void add( int index, double value)
    {
	add( index, (long) value);
    }

    /**
     * Returns the maximum value in the receiver;
     */
    public double max()
    {
	return (double) mMax;
    }


    /**
     * Returns the minimum value in the receiver;
     */
    public double min()
    {
	return (double) mMin;
    }

    /*
     * calculate the minimum and maximum of the values within this 
     * column. This can be useful when the data-array has been
     * set explicitely
     *
     */
    public void calculateMinMax()
    {
	for ( int i = 0; i < size; i++)
        {
            if ( i == 0)
            {
                mMin = data[ i];
                mMax = data[ i];
            }
            else
            {
                if ( mMin > data[ i]) mMin = data[ i];
                if ( mMax < data[ i]) mMax = data[ i];
            }
        }
    }


    public double mean()
    {
        double sum = 0.0;
	for ( int i = 0; i < size; i++)
	{
	    sum += data[ i];
	}
        // With size 0 this is 0.0/0, giving NaN.
        sum /= size;

        return sum;
    }

    public double stddev()
    {
	double meanValue = mean();
	double sum = 0.0;
        double valueMinusMean;
	for ( int i = 0; i < size; i++)
	{
	    valueMinusMean = data[ i] - meanValue;
	    sum += valueMinusMean * valueMinusMean;
	}

	// Divides by size, not size-1, giving the population standard deviation.
	return Math.sqrt( sum / size);
    }





    public void add( int index, Object element)
    {
	// The value passes through a double before reaching the long array.
	double datum = getValueFromObject( element);
	add( index, datum);
    }


    protected void ensureCapacity( int minCapacity)
    {
        int oldCapacity = data.length;

        // Growth starts when fewer than two slots would remain beyond minCapacity-1. The capacity
        // doubles, or jumps to minCapacity if doubling is still too small. Example: length 100
        // with minCapacity 100 grows to 200.
        if ( minCapacity + 1 > oldCapacity)
        {
            long[] oldData = data;

            int newCapacity = oldCapacity*2;

            if (newCapacity < minCapacity)
                newCapacity = minCapacity;

	    data = new long[ newCapacity];

	    java.util.Arrays.fill( data, 0);

	    // Only the first size elements are carried over.
	    java.lang.System.arraycopy( oldData, 0, data, 0, size);
        }
    }


    public Object get( int index)
    {
	// An index at or past size gives null instead of an exception.
	return ( index < size ? new Long( data[ index]) : null );
    }

    public Object getRawData()
    {
	return data;
    }


    protected long getValueFromObject( Object element)
    {
	// The marker "*" is stored as 0.
	if ( "*".equals( element))
	{
	    return 0;
	}
	else
	{
	    if ( element instanceof Number )
	    {
		return ((Number) element).longValue();
	    }

	    else if ( element instanceof String)
	    {
		// A String must parse as a whole number; text like "3.5" throws NumberFormatException.
		return new Long( (String) element).longValue();
	    }
	    else
	    {
		throw new IllegalArgumentException( "The argument 'element' must be either a Number or a String.");
	    }
	}
    }

    public Variable getVariable()
    {
	return variable;
    }

    public Object remove( int index)
    {
        if ( index >= size )
            throw new ArrayIndexOutOfBoundsException( "Specified index out of bounds for this column: " + index + " >= " + size);

        if ( index < 0 )
            throw new ArrayIndexOutOfBoundsException( "Index must be >= 0.");

        // The removed value is returned boxed as a Float.
        Object oldDatum = new Float(data[index]);
        int j = size - index - 1;

        if (j > 0)
            System.arraycopy(data, index + 1, data, index, j);

	// After shifting left, the last slot from index+j = size-1 onward is zeroed. Example: size 4,
	// remove(1) moves slots 2 and 3 down to 1 and 2 and zeroes slot 3.
	java.util.Arrays.fill( data, index + j, data.length, 0);

        size--;

	calculateMinMax();

        return oldDatum;
    }

    public Object set( int index, Object value)
    {
        if (value == null)
            throw new NullPointerException("Value must not be null.");

        // If index is at or past size, the returned previous value is null.
        Object oldDatum = get(index);
        long datum = getValueFromObject(value);
        ensureCapacity( index + 1);
        data[ index] = datum;

        // A write past the end grows size to index+1.
        if ( index + 1 > size)
            size = index + 1;

        calculateMinMax();

        return oldDatum;
    }

    public int size()
    {
	return size;
    }

    public int hashCode()
    {
	return super.hashCode();
    }


    /**
     * Equality is identity only, while the inherited AbstractList hashCode is computed from the
     * elements.
     */
    public boolean equals( Object o)
    {
	if ( this == o )
        {
	    return true;
        }
	else
        {
	    return false;
        }
    }

    /**
     * Scales all values in the column with the given value.
     *
     */
    public void scale( float f)
    {
	for ( int i = 0; i < size; i++)
	{
	    // The compound assignment multiplies as float and truncates back to long.
	    data[ i] *= f;
	}

	// A negative factor reverses order, so the scaled extremes swap. Example: min -2, max 3 with f
	// = -1 gives min -3 and max 2.
	if ( f < 0)
	{
	    long tmp = (long) (mMin * f);
	    mMin = (long) (mMax * f);
	    mMax = tmp;
	}
	else
	{
	    mMin *= f;
	    mMax *= f;
	}
    }

    public String toString()
    {
	return getVariable().toString() + ": " + super.toString();
    }


    public void setVariable( Variable v)
    {
	// A Variable that is not a ContinuousVariable throws ClassCastException here.
	variable = (ContinuousVariable) v;
    }
}
