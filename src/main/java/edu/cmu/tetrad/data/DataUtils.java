package edu.cmu.tetrad.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Contains utility functions pertaining to data sets. Contains no state, meant to be used statically.
 *
 */
public final class DataUtils implements Serializable {


    static final long serialVersionUID = 23L;

    /**
     * Returns a converted data set if convertible; otherwise returns null.
     */
    public static ContinuousDataSet convertContinuous(DataModel dataModel) {
        // A model that already has the target type is returned as the same instance, with no copy.
        if (dataModel instanceof ContinuousDataSet) {
            return (ContinuousDataSet) dataModel;
        }

        // Only IllegalArgumentException from the constructor becomes null; a model that is not a
        // DataSet fails the cast with a ClassCastException, which is not caught.
        try {
            return new ContinuousDataSet((DataSet) dataModel);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Returns a converted data set if convertible; otherwise returns null.
     */
    public static DiscreteDataSet convertDiscrete(DataModel dataModel) {
        if (dataModel instanceof DiscreteDataSet) {
            return (DiscreteDataSet) dataModel;
        }

        try {
            return new DiscreteDataSet((DataSet) dataModel);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Returns a converted data set if convertible; otherwise returns null.
     */
    public static MixedDataSet convertMixed(DataModel dataModel) {
        if (dataModel instanceof MixedDataSet) {
            return (MixedDataSet) dataModel;
        }

        try {
            return new MixedDataSet((DataSet) dataModel);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Tries the three typed constructors in a fixed order (continuous, then discrete, then mixed)
     * and returns the first that accepts the data, so a set that several of them would accept
     * always comes back continuous first.
     */
    public static DataSet convertDataSet(DataSet dataset) {
        // An empty data set is rejected up front rather than being handed to the conversions.
        if (dataset.size() == 0) {
            throw new IllegalArgumentException("Data set has no columns; can't convert.");
        }

        ContinuousDataSet continuousDataSet = convertContinuous(dataset);
        if (continuousDataSet != null) return continuousDataSet;

        DiscreteDataSet discreteDataSet = convertDiscrete(dataset);
        if (discreteDataSet != null) return discreteDataSet;

        MixedDataSet mixedDataSet = convertMixed(dataset);
        if (mixedDataSet != null) return mixedDataSet;

        throw new IllegalStateException("DataSet neither continuous, discrete nor mixed.");
    }

    /**
     * Returns true iff this data set is a boolean data set, that is, a discrete data set all of whose variables take two
     * categories.
     */
    public static boolean isBooleanDataSet(DataSet dataset) {
        // With zero columns the loop never runs and the method returns true. Any non-discrete
        // column, or a discrete one with other than two categories (for example three), ends the
        // scan with false.
        for (int i = 0; i < dataset.size(); i++) {
            Column col = dataset.getColumn(i);

            if (col.getVariable() instanceof DiscreteVariable) {
                if (((DiscreteVariable) col.getVariable()).getNumCategories() != 2) {
                    return false;
                }
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * @return a data set consisting only of the continuous variables in the given data set.
     */
    public static ContinuousDataSet extractContinuous(DataSet dataset) {
        // Keeps the input's column order. The test is on the column class, not on the variable
        // type, and the same column objects are passed to addColumn.
        ContinuousDataSet contdata = new ContinuousDataSet();
        for (int c = 0; c < dataset.getNumColumns(); c++) {
            if (dataset.getColumn(c) instanceof ContinuousColumn) {
                contdata.addColumn(dataset.getColumn(c));
            }
        }
        return contdata;
    }

    /**
     * @return a data set consisting only of the discrete variables in the given data set.
     */
    public static DiscreteDataSet extractDiscrete(DataSet dataset) {
        DiscreteDataSet discdata = new DiscreteDataSet();
        for (int c = 0; c < dataset.getNumColumns(); c++) {
            if (dataset.getColumn(c) instanceof DiscreteColumn) {
                discdata.addColumn(dataset.getColumn(c));
            }
        }

        return discdata;
    }

    /**
     * Ensures that the given list of variables is a subset of the given list of variables.
     *
     * @param source  The source for the needed variables.
     * @param testSet The set to be tested for completely capturing the variables of source.
     */
    public static void ensureVariablesExist(VariableSource source, VariableSource testSet) {
        // removeAll works on the list returned by source.getVariables() and matches by equals, so
        // whatever remains is exactly the source variables absent from testSet.
        List variablesNotFound = source.getVariables();
        variablesNotFound.removeAll(testSet.getVariables());

        if (!variablesNotFound.isEmpty()) {
            // The message names a Bayes PM and a discrete data set whatever the caller's sources
            // are.
            throw new IllegalArgumentException("Expected to find these variables from " +
                    "the given Bayes PM in the given discrete data set, but didn't (note: " +
                    "categories might be in the wrong order): " + variablesNotFound);
        }
    }

    /**
     * Appends every row of dataSetSource to dataSetDest in place. Columns are paired by variable
     * name, so the two sets may list their variables in different orders.
     */
    public static void append(DataSet dataSetDest, DataSet dataSetSource) {

        List vars1 = dataSetDest.getVariables();
        List vars2 = dataSetSource.getVariables();

        // The two loops check containment in both directions, so the variable lists must hold the
        // same members (by equals). For example, {X, Y} against {Y, X} passes, while {X, Y}
        // against {X} fails in the second loop.
        for (int i = 0; i < vars1.size(); i++) {
            if (!vars2.contains(vars1.get(i))) {
                throw new IllegalArgumentException("Datasets do not correspond for append operation. Dataset " +
                        dataSetSource + " does not contain variable " + vars1.get(i) + ", which appears in dataset " +
                        dataSetDest);
            }
        }
        for (int i = 0; i < vars2.size(); i++) {
            if (!vars1.contains(vars2.get(i))) {
                throw new IllegalArgumentException("Datasets do not correspond for append operation. Dataset " +
                        dataSetDest + " does not contain variable " + vars2.get(i) + ", which appears in dataset " +
                        dataSetSource
                );
            }
        }


        for (int i = 0; i < vars1.size(); i++) {
            Column col1 = dataSetDest.getColumn(i);
            // The source column is found by the destination variable's name, not by position.
            Column col2 = dataSetSource.getColumn(dataSetDest.getVar(i).getName());

            if (col2 != null) {
                for (int j = 0; j < col2.size(); j++) {
                    col1.add(col2.get(j));
                }
            } else {
                // A missing source column is only reported on standard error, and that destination
                // column gets no new values.
                System.err.println("col null for " + dataSetDest.getVar(i));
            }
        }

        // Fixed row size must be recomputed after all columns have grown. Only the three known
        // data set classes are updated here.
        if (dataSetDest instanceof MixedDataSet) ((MixedDataSet) dataSetDest).calcFixedRowSize();
        else if (dataSetDest instanceof ContinuousDataSet)
            ((ContinuousDataSet) dataSetDest).calcFixedRowSize();
        else if (dataSetDest instanceof DiscreteDataSet)
            ((DiscreteDataSet) dataSetDest).calcFixedRowSize();

    }

    /**
     * Returns true iff the given data set is a dicrete dataset.
     */
    public static boolean isDiscreteDataSet(DataSet dataSet) {
        // A DiscreteDataSet instance is accepted without looking at its columns.
        if (dataSet instanceof DiscreteDataSet) {
            return true;
        }

        // Unlike ensureDiscreteDataSet, which accepts an empty set silently, zero columns count as
        // not discrete here.
        if (dataSet.getNumColumns() == 0) {
            return false;
        }

        for (int i = 0; i < dataSet.getNumColumns(); i++) {
            if (!(dataSet.getColumn(i) instanceof DiscreteColumn)) {
                return false;
            }
        }

        // Every column length is compared with column 0. For example, lengths 5, 5, 4 give false.
        int fixedRowSize = dataSet.getColumn(0).size();

        for (int i = 1; i < dataSet.getNumColumns(); i++) {
            if (dataSet.getColumn(i).size() != fixedRowSize) {
                return false;
            }
        }

        return true;
    }

    /**
     * Same checks as isDiscreteDataSet, but failure throws with an HTML message meant for display,
     * and zero columns return at once without error.
     */
    public static void ensureDiscreteDataSet(DataSet dataSet) {
        if (dataSet.getNumColumns() == 0) {
            return;
        }

        for (int i = 0; i < dataSet.getNumColumns(); i++) {
            Column c = dataSet.getColumn(i);

            if (!(c instanceof DiscreteColumn)) {
                throw new IllegalArgumentException("<html>All columns in this data set should be discrete; this one <br>isn't: " +

                        c.getVariable().getName() + "</html>");
            }
        }

        int fixedRowSize = dataSet.getColumn(0).size();

        for (int i = 1; i < dataSet.getNumColumns(); i++) {
            if (dataSet.getColumn(i).size() != fixedRowSize) {
                throw new IllegalArgumentException("<html>All of the columns in this data set need " +
                        "to be the same length. <br>Missing values should be indicated using " +
                        "asterisks (*).</html>");
            }
        }

    }

    /**
     * Requires every column to be a ContinuousColumn and all lengths to equal column 0's. Zero
     * columns pass silently.
     */
    public static void ensureContinuousDataSet(DataSet dataSet) {
        if (dataSet.getNumColumns() == 0) {
            return;
        }

        for (int i = 0; i < dataSet.getNumColumns(); i++) {
            Column column = dataSet.getColumn(i);

            if (!(column instanceof ContinuousColumn)) {
                throw new IllegalArgumentException("<html>All columns in this data set should be continuous; this one <br>isn't: " +

                        column.getVariable().getName() + "</html>");
            }

        }

        int fixedRowSize = dataSet.getColumn(0).size();

        for (int i = 1; i < dataSet.getNumColumns(); i++) {
            if (dataSet.getColumn(i).size() != fixedRowSize) {
                // This message also names the offending column index and both lengths, for example
                // "Column 2 has length 9 <> 10".
                throw new IllegalArgumentException("<html>All of the columns in this data set need " +
                        "to be the same length. <br>Column " + i + " has length "
                        + dataSet.getColumn(i).size() + " <> " + fixedRowSize
                        + "<br>Missing values should be indicated using " +
                        "asterisks (*).</html>");
            }
        }
    }

    /**
     * Accepts ContinuousColumn, DiscreteColumn and FloatColumn in any mix, then applies the same
     * equal-length rule as the other ensure methods.
     */
    public static void ensureMixedDataSet(DataSet dataSet) {
        if (dataSet.getNumColumns() == 0) {
            return;
        }

        for (int i = 0; i < dataSet.getNumColumns(); i++) {
            Column column = dataSet.getColumn(i);

           if (!(column instanceof ContinuousColumn || column instanceof DiscreteColumn || column instanceof FloatColumn)) {
                throw new IllegalArgumentException("<html>All columns in this data set should be continuous or discrete (Double or IntColumn); column " + i +
                        "<br>isn't: " + column.getVariable().getName() + ", is of type " + column.getClass() +
                        "</html>");
            }

        }

        int fixedRowSize = dataSet.getColumn(0).size();

        for (int i = 1; i < dataSet.getNumColumns(); i++) {
            if (dataSet.getColumn(i).size() != fixedRowSize) {
                throw new IllegalArgumentException("<html>All of the columns in this data set need " +

                        "to be the same length. <br>Missing values should be indicated using " +
                        "asterisks (*).</html>");
            }
        }
    }


    /**
     * Category names are the decimal form of their index, so index 3 gives "3".
     */
    public static String defaultCategory(int index) {
        return new Integer(index).toString();
    }


    /**
     * Get input or output vars
     */
    public static List getInOutVars(DataSet dataset, boolean input) {
        // Collects names, not Variable objects. With input true it keeps variables whose
        // isParameter() holds; with input false it keeps those whose isOutput() holds.
        List specials = new ArrayList();

        List vars = dataset.getVariables();

        for (int i = 0; i < vars.size(); i++) {
            Variable v = (Variable) vars.get(i);

            if ((input && v.isParameter()) || (!input && v.isOutput())) {
                specials.add(v.getName());
            }
        }

        return specials;
    }

    /**
     * Get the variables whose names are listed in the given array.
     */
    public static List getVariables(List allVariables, String[] selectedVarNames) {
        // The result follows the order of selectedVarNames, not of allVariables. A name that
        // matches nothing is skipped, and a name given twice is added twice.
        List l = new ArrayList();
        for (int i = 0; i < selectedVarNames.length; i++) {
            String varName = selectedVarNames[i];
            Variable var;
            int j = 0;
            // The linear scan stops at the first name match or at the end of the list. The check
            // below is needed because the loop also ends on a last variable that does not match.
            do {
                var = (Variable) allVariables.get(j);
                j++;
            } while ((!var.getName().equals(varName)) && (j < allVariables.size()));

            if (var.getName().equals(varName)) {
                l.add(var);
            }
        }
        return l;
    }

    /**
     * Convert Column to a ColumnExt
     */
    public static ColumnExt toColumnExt(Column col) {
        // The ColumnExt test comes first, so a column that is already a ColumnExt is returned
        // unchanged even if it is also a continuous or discrete column. The other two kinds are
        // wrapped as DoubleColumn or IntColumn.
        ColumnExt c;
        if (col instanceof ColumnExt) {
            c = (ColumnExt) col;
        } else if (col instanceof ContinuousColumn) {
            c = new DoubleColumn((ContinuousColumn) col);
        } else if (col instanceof DiscreteColumn) {
            c = new IntColumn((DiscreteColumn) col);
        } else {
            throw new IllegalArgumentException(
                    "Only columns of type ContinuousColumn" +
                            "or DiscreteColumn can be converted into ColumnExt. this one isn't: " +
                            col.getVariable().getName() + "."
                            + " Type of this is column :");
        }

        return c;
    }


    /**
     * Returns null for null input. It returns the same instance when every element already is a
     * ColumnExt; otherwise it builds a new MixedDataSet that keeps the name.
     */
    public static DataSet toColumnExtDataSet(DataSet dataSet) {
        if (dataSet == null) {
            return null;
        }

        boolean gotNonColumnExt = false;

        // The scan stops at the first element that is not a ColumnExt, since one is enough to
        // force a rebuild.
        for (int i = 0; i < dataSet.getNumColumns();
             i++) {
            if (!(dataSet.get(i) instanceof edu.cmu.tetrad.data.ColumnExt)) {
                gotNonColumnExt = true;
                break;
            }
        }

        if (gotNonColumnExt) {
            MixedDataSet newDataSet = new MixedDataSet();
            newDataSet.setName(dataSet.getName());

            for (int i = 0; i < dataSet.getNumColumns();
                 i++) {
                // Every column goes through toColumnExt, so columns that already are ColumnExt
                // pass through unchanged and the rest are wrapped.
                newDataSet.addColumn(toColumnExt(dataSet.getColumn(i)));
            }

            return newDataSet;
        } else {
            return dataSet;
        }
    }

    /**
     * Create a new dataset of Continuous columns. The values in the continuous columns may differ slightly from the
     * original dataset, because it always becomes of type double.
     */
    public static ContinuousDataSet toContinuousDataSet(DataSet dataSet) {
        // A continuous data set is returned as is. Otherwise name and comment are copied and each
        // column is converted with toContinuousColumn.
        if (dataSet instanceof ContinuousDataSet) {
            return ((ContinuousDataSet) dataSet);
        }

        ContinuousDataSet dataSetC = new ContinuousDataSet();
        dataSetC.setName(dataSet.getName());
        dataSetC.setComment(dataSet.getComment());
        for (int i = 0; i < dataSet.getNumColumns(); i++) {
            dataSetC.addColumn(toContinuousColumn(dataSet.getColumn(i)));
        }

        return dataSetC;
    }

    /**
     * Create a new column of type ColumnContinuous from the rawdata. Note that the order of the values in the column
     * may change if the original column is of type DiscreteColumn.
     */
    public static edu.cmu.tetrad.data.ContinuousColumn toContinuousColumn(Column col) {
        // An existing ContinuousColumn is returned as is. Otherwise values come from a raw double
        // array when there is one, or are read one by one through ColumnExt.at.
        if (col instanceof edu.cmu.tetrad.data.ContinuousColumn) {
            return ((ContinuousColumn) col);
        }

        double[] rd;
        Object rawData = col.getRawData();

        if (rawData instanceof double[]) {
            // The raw double array is passed to the new column as it is; col.size() is passed
            // separately because the raw array may be longer than the column.
            rd = (double[]) rawData;
        } else if (col instanceof edu.cmu.tetrad.data.ColumnExt) {
            ColumnExt colext = ((ColumnExt) col);

            rd = new double[col.size()];
            for (int i = 0; i < col.size(); i++) {

                rd[i] = colext.at(i);
            }

        } else {
            throw new IllegalArgumentException("Column of type " + col.getClass() + " with rawdata type " +
                    rawData.getClass() + " is not supported for conversion yet...");
        }

        Variable var = col.getVariable();
        if (var instanceof DiscreteVariable) {
            // A discrete variable is replaced by a continuous one with the same name, so its
            // categories are not carried over.
            var = new ContinuousVariable(var.getName());
        } else if (var instanceof ContinuousVariable) {
            // nothing to do here
        } else {
            throw new IllegalArgumentException("Variable of type " + var.getClass() + " is not supported for conversion yet...");
        }


        return new ContinuousColumn((ContinuousVariable) var, rd, col.size());
    }

    /**
     * Convert from an array of floats, ints or doubles to an array of doubles.
     */
    public static double[] toDoubleArray(Object o) {
        // A Column is routed to the two-argument overload with its size, so its values are never
        // cut at a NaN. Bare double and float arrays are cut at their first NaN.
        if (o instanceof Column) {
            return toDoubleArray(((Column) o).getRawData(),
                    ((Column) o).size());
        } else if (o instanceof double[]) {
            double[] f = (double[]) o;
            int length = 0;

            // Counts the values before the first NaN. For example, [1.0, 2.0, NaN, 4.0] gives
            // length 2 and returns [1.0, 2.0].
            while (length < f.length && !Double.isNaN(f[length])) {
                length++;
            }

            // With no NaN the input array itself is returned, not a copy.
            if (f.length == length) {
                return f;
            }

            double[] data = new double[length];

            for (int i = 0; i < length; i++) {
                data[i] = f[i];
            }

            return data;
        } else if (o instanceof float[]) {
            float[] f = (float[]) o;

            int length = 0;

            while (length < f.length && !Float.isNaN(f[length])) {
                length++;
            }

            // Float arrays are always copied into a new double array, even when no NaN is present.
            double[] data = new double[length];

            for (int i = 0; i < length; i++) {
                data[i] = f[i];
            }

            return data;
        } else if (o instanceof long[]) {
            // Long, int and boolean arrays have no NaN marker, so their full length is converted.
            long[] f = (long[]) o;
            double[] data = new double[f.length];

            for (int i = 0; i < f.length; i++) {
                data[i] = f[i];
            }

            return data;
        } else if (o instanceof int[]) {
            int[] f = (int[]) o;
            double[] data = new double[f.length];

            for (int i = 0; i < f.length; i++) {
                data[i] = f[i];
            }

            return data;
        } else if (o instanceof boolean[]) {
            boolean[] f = (boolean[]) o;
            double[] data = new double[f.length];

            for (int i = 0; i < f.length; i++) {
                // True becomes 1 and false becomes 0.
                data[i] = (f[i]) ? 1 : 0;
            }

            return data;
        } else {
            throw new IllegalArgumentException("Type " + o.getClass().
                    getName() + " not yet supported");
        }
    }

    /**
     * Converts the first length entries. Here length must not exceed the array's own length.
     */
    public static double[] toDoubleArray(Object o, int length) {
        if (o instanceof Column) {
            Column col = (Column) o;
            return toDoubleArray(col.getRawData(), col.size());
        } else if (o instanceof double[]) {
            double[] f = (double[]) o;

            // A double array of exactly the requested length is returned without copying.
            // Otherwise its first length entries are copied.
            if (f.length == length) {
                return f;
            }

            double[] data = new double[length];

            for (int i = 0; i < length; i++) {
                data[i] = f[i];
            }

            return data;
        } else if (o instanceof float[]) {
            float[] f = (float[]) o;
            double[] data = new double[length];

            for (int i = 0; i < length; i++) {
                data[i] = f[i];
            }

            return data;
        } else if (o instanceof long[]) {
            long[] f = (long[]) o;
            double[] data = new double[length];

            for (int i = 0; i < length; i++) {
                data[i] = f[i];
            }

            return data;
        } else if (o instanceof int[]) {
            int[] f = (int[]) o;
            double[] data = new double[length];

            for (int i = 0; i < length; i++) {
                data[i] = f[i];
            }

            return data;
        } else if (o instanceof boolean[]) {
            boolean[] f = (boolean[]) o;
            double[] data = new double[length];

            for (int i = 0; i < length; i++) {
                data[i] = (f[i]) ? 1 : 0;
            }

            return data;
        } else {
            throw new IllegalArgumentException("Type " + o.getClass().
                    getName() + " not yet supported");
        }
    }

    /**
     * The result is variable-major: matrix[i] holds all the values of variables.get(i). Each row
     * takes its column's own length, so rows may differ in length.
     */
    public static double[][] toDoubleMatrix(DataSet data, List variables) {
        double[][] matrix = new double[variables.size()][];
        for (int i = 0; i < variables.size(); i++) {
            matrix[i] = toDoubleArray(data.getColumn((Variable) variables.get(i)));
        }
        return matrix;
    }


    /**
     * Split this column into several columns, using the column discrCol as a descriminator.
     */
    public static List splitColumn(Column column, DiscreteColumn discrColumn) {
        // Splits the rows of column into groups by the category code at the same row of
        // discrColumn. Both columns must have the same number of rows.
        if (column.size() != discrColumn.size()) {
            throw new IllegalArgumentException("Both columns must be of equal size");
        }
        ColumnExt discrCol = toColumnExt(discrColumn);
        ColumnExt col = toColumnExt(column);

        // Create one column for each category and put the values into them according to the descriminator value.
        int size = discrCol.size();
        // Category codes are used as array indices, so the number of slots is the largest code
        // plus one. For example, codes {0, 2, 2} give 3 slots with counts [1, 0, 2].
        int nbrCat = (int) discrCol.max() + 1;
        int[] nbrPerCategory = new int[nbrCat];
        for (int c = 0; c < nbrCat; c++) {
            nbrPerCategory[c] = 0;
        }
        for (int i = 0; i < size; i++) {
            int index = (int) discrCol.atI(i);
            nbrPerCategory[index]++;
        }
        //create each datacolumn
        ColumnExt[] columns = new ColumnExt[nbrCat];

        for (int c = 0; c < nbrCat; c++) {
            // Only categories that occur get a column. Each column is created empty (starting row
            // 0) with room for exactly its count, and its type follows the source column.
            if (nbrPerCategory[c] > 0) {
                if (col instanceof FloatColumn
                        ) {
                    columns[c] = new FloatColumn((ContinuousVariable) col.getVariable(),
                            new float[nbrPerCategory[c]],
                            0);
                } else if (col instanceof DoubleColumn
                        || col instanceof edu.cmu.tetrad.data.ContinuousColumn
                        ) {
                    columns[c] = new DoubleColumn(
                            (ContinuousVariable) col.getVariable(),
                            new double[nbrPerCategory[c]],
                            0);
                } else {
                    columns[c] = new IntColumn((DiscreteVariable) col.getVariable(),
                            new int[nbrPerCategory[c]],
                            0); // 0 is for starting row

                }
            }
        }

        // A second pass fills the columns, keeping the original row order within each category.
        for (int i = 0; i < size; i++) {
            int index = (int) discrCol.atI(i);
            if (col instanceof FloatColumn
                    ) {
                columns[index].add(col.atF(i));
            } else if (col instanceof DoubleColumn
                    || col instanceof edu.cmu.tetrad.data.ContinuousColumn
                    ) {
                columns[index].add(col.at(i));
            } else {
                columns[index].add(col.atI(i));
            }
        }

        List l = new ArrayList();
        // Empty categories are left out, so a list position matches the category code only when
        // every lower code occurs. In the {0, 2, 2} example the list holds two columns, for codes
        // 0 and 2.
        for (int c = 0; c < nbrCat; c++) {
            if (columns[c] != null) {
                l.add(columns[c]);
            }
        }

        return l;

    }

    /**
     * Returns the values of the columns of the given variables as an array of rows.
     */
    public static double[][] selectRowsFromDataSet(DataSet dataSet, List variables) {
        // The result is row-major: rows[r][i] is variable i at row r. Every row has
        // getMaxRowCount() entries, and each column must be a ColumnExt.
        double[][] rows = new double[dataSet.getMaxRowCount()][variables.size()];

        for (int i = 0; i < variables.size(); i++) {
            ColumnExt col = (ColumnExt) dataSet.getColumn((Variable) variables.get(i));
            if (col == null) {
                throw new IllegalArgumentException("dataSet does not contain variable " + variables.get(i));
            }

            for (int r = 0; r < dataSet.getMaxRowCount(); r++) {
                // Each value read is also printed to standard output.
                System.out.println("Data at " + r + "," + i + "=" + col.at(r));
                rows[r][i] = col.at(r);
            }
        }
        return rows;
    }


    /**
     * Rescales the column in place to the range [0, 1].
     */
    public static void normalize(ColumnExt column) {
        normalize(column, 0, 1);
    }


    /**
     * Maps min to lower and max to upper linearly. For example, min 2, max 6 and range [0, 1] give
     * a scale of 0.25 and a constant of -0.5, so 4 becomes 0.5.
     */
    public static void normalize(ColumnExt column, double lower, double upper) {
        //get scaling factor to make max - min = upper - lower
        double scaleFactor = (upper - lower) / (column.max() - column.min());
        //get constant to make min equal lower
        double constant = lower - column.min() * scaleFactor;

        for (int i = 0; i < column.size(); i++) {
            column.setData(i, column.at(i) * scaleFactor + constant);
        }

        // The column's min and max are recomputed after the values change.
        column.calculateMinMax();
    }

    /**
     * The number of ones in the last filter built by createFilter. It is -1 until the first call
     * and is shared by every caller.
     */
    public static int nbrFiltered = -1;

    /**
     * Create a filter array according to the restrictions on the given variable. The array is the same length as the
     * length of the column of the given variable. An entry is 1 if the row's value lies in [min, max], otherwise 0.
     */
    public static double[] createFilter(DataSet dataset, Variable variable, double min,
                                 double max) {

        // The column found for the variable must be a ColumnExt, and a missing column is reported
        // as an IllegalArgumentException.
        ColumnExt col = (ColumnExt) dataset.getColumn(variable);
        if (col == null) {
            throw new IllegalArgumentException("Dataset " + dataset + " does not contain column " + variable);
        }

        double[] filter = new double[col.size()];
        // The counter is reset on every call, so it reflects only the most recent filter.
        nbrFiltered = 0;

        for (int i = 0; i < col.size(); i++) {
            // Both bounds are inclusive. For example, min 1 and max 3 on values [0, 1, 3, 4] give
            // [0, 1, 1, 0] and nbrFiltered 2.
            if (col.at(i) >= min && col.at(i) <= max) {
                filter[i] = 1;
                nbrFiltered++;
            } else {
                filter[i] = 0;
            }
        }

        return filter;
    }


}
