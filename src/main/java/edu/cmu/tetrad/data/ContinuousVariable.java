/*
 * A variable of real values; the one-argument constructor gives empty units, as null units also
 * do.
 */
package edu.cmu.tetrad.data;

/**
 * A variable that takes real values.
 */
public class ContinuousVariable extends AbstractVariable
{
    static final long serialVersionUID = 23L;

    public ContinuousVariable( String name)
    {
        this( name, "");
    }

    public ContinuousVariable( String name, String units)
    {
        super( name, units);
    }
}
