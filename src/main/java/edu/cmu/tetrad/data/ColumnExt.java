package edu.cmu.tetrad.data;

/**
 * A Column with numeric access to its values (at, atF, atI), cached extremes and typed adds.
 */
public interface ColumnExt extends Column
{
    double at( int index);

    default float atF( int index)
    {
        // Narrows the double, losing precision beyond float.
        return (float) at( index);
    }

    default int atI( int index)
    {
        // Truncates toward zero: 2.7 gives 2, -2.7 gives -2 and NaN gives 0.
        return (int) at( index);
    }

    /** The smallest value, cached. */
    double min();

    /** The largest value, cached. */
    double max();

    /** Recomputes the cached extremes. */
    void calculateMinMax();

    ColumnExt deepCopy();

    /** Overwrites the value at an index below size(). */
    void setData( int index, double value);

    void setData( int index, float value);

    default String name()
    {
        return getVariable().getName();
    }

    /**
     * Renames the variable itself, so every column holding that variable object sees the new name.
     */
    default void setName( String name)
    {
        getVariable().setName( name);
    }

    default String units()
    {
        return getVariable().getUnits();
    }

    default void setUnits( String units)
    {
        getVariable().setUnits( units);
    }

    /** Appends a value. */
    void add( double value);

    void add( float value);

    void add( int value);
}
