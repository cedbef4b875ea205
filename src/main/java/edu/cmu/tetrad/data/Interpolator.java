package edu.cmu.tetrad.data;

import java.io.Serializable;

/** 
 * An interface for doing interpolation on continuous datasets.
 */
public interface Interpolator extends Serializable 
{
    /**
     * As an interface field this is implicitly public, static and final.
     */
    public static final long serialVersionUID = 23L;

    /** Return a new data set with interpolated values added. */
    public DataSet interpolate(DataSet data);
}
