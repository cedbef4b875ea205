/*
 * Writes a data set as tab-separated text: comment lines prefixed by #, a %name line, one %var
 * line per column, a header of variable names, and then one line per row. Before the %var lines
 * are written, each discrete column is checked to decide whether its cells are written as category
 * names or as integer codes. That choice is recorded in the column's %var line so the reader knows
 * how to parse the cells. Missing values are written as "*".
 */
package edu.cmu.tetrad.data;

import be.ac.garvevex.ir.util.SaveObjectAction;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * Saves data sets in the plain-text format that DataLoaders reads.
 *
 * @see DataLoaders
 */
public class DataSavers
{
    /**
     * Lets the user choose a file and saves the data set in it.
     *
     * @return the file, or null when the dialog is cancelled
     */
    public static File saveDataSetToFile( DataSet dataSet)
    {
        File file = SaveObjectAction.openFileForSaving();
        return ( file == null) ? null : saveDataSetToFile( dataSet, file);
    }

    /**
     * Writes the data set to the file, replacing what the file held.
     *
     * @return the file
     */
    public static File saveDataSetToFile( DataSet dataSet, File file)
    {
        // Category names are used unless a MixedDataSet says they are not displayed.
        boolean names = !( dataSet instanceof MixedDataSet) || ((MixedDataSet) dataSet).isCategoryNamesDisplayed();
        try ( PrintWriter out = new PrintWriter( file, StandardCharsets.UTF_8))
        {
            if ( !dataSet.getComment().isEmpty())
                for ( String line : dataSet.getComment().split( "\n", -1))
                    out.println( "#" + line);
            if ( !dataSet.getName().isEmpty())
                out.println( "%name\t" + dataSet.getName());
            // A discrete column is written as codes when not all of its codes have a name.
            boolean[] namesOf = new boolean[ dataSet.getNumColumns()];
            // Only codes other than MISSING_VALUE are checked, so missing cells never force codes;
            // a column holding 7 with no category for 7 writes all its cells as codes.
            for ( int c = 0; c < dataSet.getNumColumns(); c++)
            {
                Variable var = dataSet.getVar( c);
                if ( var instanceof DiscreteVariable)
                {
                    namesOf[ c] = names;
                    for ( Object code : dataSet.getColumn( c))
                        if ( ((DiscreteVariable) var).getCategory( ((Number) code).intValue()) == null && ((Number) code).intValue() != DiscreteColumn.MISSING_VALUE)
                            namesOf[ c] = false;
                }
                // The fields are the name, discrete or continuous, the units and the parameter
                // flag, followed for a discrete column by names or codes and then its categories.
                out.print( "%var\t" + var.getName() + "\t" + ( var instanceof DiscreteVariable ? "discrete" : "continuous")
                        + "\t" + var.getUnits() + "\t" + var.isParameter());
                if ( var instanceof DiscreteVariable)
                {
                    out.print( "\t" + ( namesOf[ c] ? "names" : "codes"));
                    for ( String category : ((DiscreteVariable) var).getCategories())
                        out.print( "\t" + category);
                }
                out.println();
            }
            out.println( String.join( "\t", dataSet.getVariableNames()));
            // Runs to the length of the longest column; a null value from get is written as *, in
            // both discrete and continuous columns.
            for ( int r = 0; r < dataSet.getMaxRowCount(); r++)
            {
                for ( int c = 0; c < dataSet.getNumColumns(); c++)
                {
                    Column column = dataSet.getColumn( c);
                    Object value = column.get( r);
                    String cell;
                    if ( column.getVariable() instanceof DiscreteVariable)
                    {
                        int code = ( value == null) ? DiscreteColumn.MISSING_VALUE : ((Number) value).intValue();
                        String category = ((DiscreteVariable) column.getVariable()).getCategory( code);
                        // The missing code -99 becomes *; any other code becomes its category name
                        // or its code as decimal text, depending on namesOf.
                        cell = ( code == DiscreteColumn.MISSING_VALUE) ? "*" : namesOf[ c] ? category : String.valueOf( code);
                    }
                    else
                        cell = ( value == null || Double.isNaN( ((Number) value).doubleValue())) ? "*" : value.toString();
                    out.print( ( c == 0 ? "" : "\t") + cell);
                }
                out.println();
            }
        }
        catch ( IOException e)
        {
            throw new UncheckedIOException( e);
        }
        return file;
    }
}
