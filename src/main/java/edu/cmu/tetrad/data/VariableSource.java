package edu.cmu.tetrad.data;

import java.util.List;

/**
 * Something that holds variables.
 */
public interface VariableSource
{
    /**
     * A new list of the variables, which the caller may change.
     */
    List getVariables();
}
