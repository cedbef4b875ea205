package edu.cmu.tetrad.data;

import java.io.Serializable;
import java.util.List;

/**
 * A column of a DataSet: a list of the values of one variable.
 */
public interface Column extends List, Serializable
{
    /**
     * The array that holds the values; it may be longer than size().
     */
    Object getRawData();

    /**
     * The variable of the column; ColumnExt takes the column's name and units from it.
     */
    Variable getVariable();
}
