package edu.cmu.tetrad.data;

import java.io.Serializable;

/**
 * A named variable of a data set, with its units and its role: a parameter (an input that is
 * set) or an output (a measured result). toString() gives the name.
 */
public interface Variable extends Serializable
{
    String getName();

    void setName( String name);

    String getUnits();

    void setUnits( String units);

    boolean isParameter();

    void setAsParameter( boolean parameter);

    /**
     * There is only a getter; this interface offers no way to mark a variable as output.
     */
    boolean isOutput();
}
