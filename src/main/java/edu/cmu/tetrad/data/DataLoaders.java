package edu.cmu.tetrad.data;

import be.ac.garvevex.ir.util.LoadObjectAction;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads data sets from the plain-text format that DataSavers writes:
 * <pre>
 * #a line of the data set's comment
 * %name	name of the data set
 * %var	A	continuous	units	parameter (true or false)
 * %var	B	discrete	units	parameter	names or codes	category 0	category 1 ...
 * A	B
 * 1.5	red
 * *	blue
 * </pre>
 * Fields are separated by tabs, or by white space when the header line has no tab. The %name and
 * %var lines are optional: a column without a %var line is continuous when all its values are
 * numbers or "*", else discrete with its values as category names. "*" is a missing value.
 * Continuous columns load as DoubleColumns, discrete columns as IntColumns of codes; a data set
 * with only continuous columns is a ContinuousDataSet, with only discrete columns a
 * DiscreteDataSet, and with both a MixedDataSet.
 */
public class DataLoaders
{
    /**
     * Lets the user choose a file and loads it; null when the dialog is cancelled.
     */
    public static DataSet loadDataFromFile()
    {
        File file = chooseFile( "Load data set");
        return ( file == null) ? null : loadDataFromFile( file);
    }

    /**
     * Loads the data set in the given file; null when the file does not exist.
     *
     * @throws IllegalArgumentException when the file is not in the data set format
     */
    public static DataSet loadDataFromFile( File file)
    {
        // A directory or a missing path gives null, not an error.
        if ( !file.isFile())
            return null;
        try ( BufferedReader reader = Files.newBufferedReader( file.toPath(), StandardCharsets.UTF_8))
        {
            return loadData( reader);
        }
        catch ( IOException e)
        {
            throw new UncheckedIOException( e);
        }
    }

    public static DataSet loadDataFromUrl( URL url) throws IOException
    {
        try ( Reader reader = new InputStreamReader( url.openStream(), StandardCharsets.UTF_8))
        {
            return loadData( new BufferedReader( reader));
        }
    }

    /**
     * Lets the user choose a file; null when the dialog is cancelled.
     */
    public static File chooseFile( String title)
    {
        return LoadObjectAction.openFile( "Open", title);
    }

    private static DataSet loadData( BufferedReader reader) throws IOException
    {
        MixedDataSet dataSet = new MixedDataSet();
        Map<String, String[]> meta = new HashMap<String, String[]>();
        String[] header = null;
        String separator = "\t";
        List<String[]> rows = new ArrayList<String[]>();
        int lineNbr = 0;
        for ( String line = reader.readLine(); line != null; line = reader.readLine())
        {
            lineNbr++;
            // Tested in this order, so a line "#%var..." stays a comment; comment lines may appear
            // anywhere, even among rows.
            if ( line.startsWith( "#"))
                dataSet.addComment( line.substring( 1));
            else if ( line.startsWith( "%name\t"))
                dataSet.setName( line.substring( 6));
            else if ( line.startsWith( "%var\t"))
            {
                // Limit -1 keeps trailing empty fields, such as an empty last category.
                String[] fields = line.split( "\t", -1);
                // A continuous variable needs name, type, units and parameter (5 fields); a
                // discrete one also needs the names or codes flag (6).
                if ( fields.length < 5 || fields[ 2].equals( "discrete") && fields.length < 6)
                    throw new IllegalArgumentException( "Line " + lineNbr + ": incomplete variable description: " + line);
                // A later %var line for the same name replaces the earlier one.
                meta.put( fields[ 1], fields);
            }
            else if ( line.trim().isEmpty())
                continue;
            else if ( header == null)
            {
                // The header alone sets the separator: one tab there means tab-separated rows
                // throughout.
                if ( line.indexOf( '\t') < 0)
                    separator = "\\s+";
                header = line.trim().split( separator, -1);
            }
            else
            {
                // Tab rows keep leading and trailing empty cells; white-space rows are trimmed so
                // surrounding blanks add no empty field.
                String[] row = ( separator.equals( "\t") ? line : line.trim()).split( separator, -1);
                // Every row needs exactly one value per header name.
                if ( row.length != header.length)
                    throw new IllegalArgumentException( "Line " + lineNbr + ": " + row.length + " values for " + header.length + " variables");
                rows.add( row);
            }
        }
        // A file without a header gives an empty data set holding only comment and name, not
        // converted.
        if ( header == null)
            return dataSet;

        for ( int c = 0; c < header.length; c++)
        {
            String[] fields = meta.get( header[ c]);
            // Without a %var line: type from the values, no units, not a parameter, cells read as
            // category names.
            if ( fields == null)
                fields = new String[] { "%var", header[ c], isNumeric( rows, c) ? "continuous" : "discrete", "", "false", "names" };
            ColumnExt column;
            if ( fields[ 2].equals( "discrete"))
            {
                // Categories are the fields from index 6 on, in their listed order; an inferred
                // column lists none.
                DiscreteVariable var = new DiscreteVariable( header[ c], java.util.Arrays.copyOfRange( fields, 6, fields.length));
                var.setUnits( fields[ 3]);
                var.setAsParameter( Boolean.parseBoolean( fields[ 4]));
                boolean codes = fields[ 5].equals( "codes");
                int[] data = new int[ rows.size()];
                for ( int r = 0; r < data.length; r++)
                {
                    String value = rows.get( r)[ c];
                    // "*" is tested before parsing, so it never reaches parseInt or getCode.
                    data[ r] = value.equals( "*") ? DiscreteColumn.MISSING_VALUE
                            : codes ? parseInt( value, header[ c]) : var.getCode( value);
                }
                column = new IntColumn( var, data);
            }
            else
            {
                ContinuousVariable var = new ContinuousVariable( header[ c], fields[ 3]);
                var.setAsParameter( Boolean.parseBoolean( fields[ 4]));
                double[] data = new double[ rows.size()];
                for ( int r = 0; r < data.length; r++)
                {
                    String value = rows.get( r)[ c];
                    data[ r] = value.equals( "*") ? Double.NaN : parseDouble( value, header[ c]);
                }
                column = new DoubleColumn( var, data);
            }
            dataSet.addColumn( column);
        }
        dataSet.calcFixedRowSize();
        return DataUtils.convertDataSet( dataSet);
    }

    private static boolean isNumeric( List<String[]> rows, int c)
    {
        // A column with no rows counts as numeric and loads as continuous.
        for ( String[] row : rows)
        {
            try
            {
                // Missing values do not decide the type, so an all-"*" column is continuous.
                // Java's syntax applies: "NaN", "Infinity" and "1e3" count as numbers, an empty
                // cell does not.
                if ( !row[ c].equals( "*"))
                    Double.parseDouble( row[ c]);
            }
            catch ( NumberFormatException e)
            {
                return false;
            }
        }
        return true;
    }

    private static double parseDouble( String value, String variable)
    {
        try
        {
            return Double.parseDouble( value);
        }
        catch ( NumberFormatException e)
        {
            throw new IllegalArgumentException( "Value '" + value + "' of continuous variable " + variable + " is not a number");
        }
    }

    private static int parseInt( String value, String variable)
    {
        try
        {
            return Integer.parseInt( value);
        }
        catch ( NumberFormatException e)
        {
            throw new IllegalArgumentException( "Value '" + value + "' of discrete variable " + variable + " is not a code");
        }
    }
}
