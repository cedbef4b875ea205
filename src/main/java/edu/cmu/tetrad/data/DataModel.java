package edu.cmu.tetrad.data;

import java.io.Serializable;

/**
 * What all data sets share: their variables.
 */
public interface DataModel extends VariableSource, Serializable
{
}
