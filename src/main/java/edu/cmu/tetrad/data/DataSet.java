package edu.cmu.tetrad.data;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Provides basic capabilities required by all datasets. DataSet is the most
 * basic implementation of the DataModel interface, which is supposed to contain
 * the shared elements of all datasets, whether rectangular or not.
 *
 */
public class DataSet extends AbstractList implements DataModel, Serializable {
    static final long serialVersionUID = 23L;

    private final List columns = new ArrayList();
    protected String name = "";
    protected String comment = "";
    private Set colSelection = new HashSet();
    private Map caseMultipliers = new HashMap();

    public DataSet() {

    }

    /**
     * Copy constructor. The columns themselves are shared with the given
     * dataset; the case multipliers are copied.
     */
    public DataSet(DataSet dataSet) {
        for (int i = 0; i < dataSet.getNumColumns(); i++) {
            addColumn(dataSet.getColumn(i));
        }

        // Columns are added one by one through add, so the same duplicate-name check applies; the
        // multiplier map is a new map with the same entries, so later multiplier changes do not
        // affect the source.
        this.caseMultipliers = new HashMap(dataSet.caseMultipliers);
    }

    public Object get(int index) {
        return columns.get(index);
    }

    public int size() {
        return columns.size();
    }

    public void add(int index, Object element) {
        if (!(element instanceof Column)) {
            throw new IllegalArgumentException("Only Columns can be added " +
                    "to a DataSet: " + element);
        }

        Column column = (Column) element;
        String name = column.getVariable().getName();

        for (int i = 0; i < columns.size(); i++) {
            Column _column = (Column) columns.get(i);
            String columnName = _column.getVariable().getName();

            // Columns with an empty variable name are exempt from the duplicate check, so several
            // unnamed columns may coexist.
            if (!"".equals(name)) {
                if (columnName.equals(name)) {
                    throw new IllegalArgumentException("A column by that name " +
                            "already exists in the DataSet: " + name);
                }
            }
        }

        columns.add(index, column);
    }

    public Object set(int index, Object element) {
        if (!(element instanceof Column)) {
            throw new IllegalArgumentException("Only Columns can be added " +
                    "to a DataSet: " + element);
        }

        Column column = (Column) element;
        Column oldColumn = (Column) get(index);
        String name = column.getVariable().getName();

        // The column being replaced is skipped so that a column may be replaced by one with the
        // same name.
        for (int i = 0; i < columns.size(); i++) {
            if (i == index) {
                continue;
            }

            Column _column = (Column) columns.get(i);
            String columnName = _column.getVariable().getName();

            if (!"".equals(name)) {
                if (columnName.equals(name)) {
                    throw new IllegalArgumentException("A column by that name " +
                            "already exists in the DataSet: " + name);
                }
            }
        }

        columns.set(index, column);

        return oldColumn;
    }

    public Object remove(int index) {
        return columns.remove(index);
    }

    public Column get(Variable var) {
        for (Iterator i = columns.iterator(); i.hasNext();) {
            Column c = (Column) i.next();

            // Match is by identity, not equals; a different Variable object with the same name is
            // not found.
            if (var == c.getVariable()) {
                return c;
            }
        }

        return null;
    }

    public Column get(String varName) {
        for (Iterator i = columns.iterator(); i.hasNext();) {
            Column c = (Column) i.next();

            if (varName.equals(c.getVariable().getName())) {
                return c;
            }
        }

        return null;
    }

    public void addColumn(Column column) {
        this.add(column);
    }

    public Column getColumn(int index) {
        return (Column) this.get(index);
    }

    public Column getColumn(Variable var) {
        for (Iterator i = columns.iterator(); i.hasNext();) {
            Column c = (Column) i.next();

            if (var == c.getVariable()) {
                return c;
            }
        }

        return null;
    }

    public Column getColumn(String varName) {
        for (Iterator i = columns.iterator(); i.hasNext();) {
            Column c = (Column) i.next();

            if (varName.equals(c.getVariable().getName())) {
                return c;
            }
        }

        return null;
    }

    public int getNumColumns() {
        return size();
    }

    /**
     * Columns may differ in length; this is the length of the longest, 0 when there are no
     * columns.
     */
    public int getMaxRowCount() {
        int max = 0;

        for (Iterator i = columns.iterator(); i.hasNext();) {
            int len = ((Column) i.next()).size();

            if (len > max) {
                max = len;
            }
        }

        return max;
    }

    public Variable getVar(int index) {
        return ((Column) this.get(index)).getVariable();
    }

    public List getVariables() {
        List vars = new ArrayList();
        for (int i = 0; i < columns.size(); i++) {
            Column column = (Column)columns.get(i);
            Variable variable = column.getVariable();
            vars.add(variable);
        }
        return vars;
    }

    public Variable getVariable(String name) {
        for (int i = 0; i < size(); i++) {
            Variable variable = (Variable) this.getVar(i);
            if (variable.getName().equals(name)) {
                return variable;
            }
        }
        return null;
    }

    public List getVariableNamesList() {
        List variableNames = new ArrayList();

        for (int i = 0; i < size(); i++) {
            variableNames.add(this.getVar(i).getName());
        }

        return variableNames;
    }

    public String[] getVariableNames() {
        String[] names = new String[size()];

        for (int i = 0; i < size(); i++) {
            names[i] = this.getVar(i).getName();
        }

        return names;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Sets the name of this data set.
     */
    public void setName(String name) {
        // Name stays non-null, which equals relies on when it calls name.equals.
        if (name == null) {
            throw new NullPointerException("Name must not be null.");
        }

        this.name = name;
    }

    /**
     * Retrieves the comment for this dataset.
     */
    public String getComment() {
        return comment;
    }

    /**
     * Sets the comment for this dataset.
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Appends a comment line to this dataset comment.
     */
    public void addComment(String comment) {
        if (comment != null) {
            // A newline goes in only between parts, so the first comment added to an empty comment
            // has no leading newline.
            if (this.comment.compareTo("") != 0) {
                this.comment = this.comment + "\n";
            }
            this.comment = this.comment + comment;
        }
    }

    /**
     * Adds a column to the selection.
     */
    public void select(Column column) {
        // Only columns currently in this dataset can be selected or unselected; others are
        // ignored.
        if (columns.contains(column)) {
            colSelection.add(column);
        }
    }

    /**
     * Removes a column from the selection.
     */
    public void unselect(Column column) {
        if (columns.contains(column)) {
            colSelection.remove(column);
        }
    }

    /**
     * Clears the all selected columns.
     * <p/>
     * Caveat: A user will often compose a selection incrementally, and in such a
     * case there would normally be no initial selection. However if there is a
     * pre-existing selection then it must be removed <I> before </I> the
     * composition of a new selection; otherwise columns that are in the previous
     * selection but are not wanted for the new selection <I> must </I> be
     * explicitly re-unselected in the new; otherwise such unwanted columns will
     * be included in the selection.
     */
    public void clearSelection() {
        colSelection.clear();
    }

    /**
     * @return true if the selected column is currently in the selection.
     */
    public boolean isSelected(Column column) {
        return colSelection.contains(column);
    }

    /**
     * @return the subsetDataSet of selected columns.
     */
    public DataSet colSelection() {
        // An empty selection means the whole dataset, and this same object is returned, not a
        // copy. Otherwise the new dataset keeps column order and shares the column objects.
        if (colSelection.isEmpty()) {
            return this;
        }

        DataSet dataSet = new DataSet();

        for (int i = 0; i < columns.size(); i++) {
            Column column = (Column) columns.get(i);

            if (colSelection.contains(column)) {
                dataSet.add(column);
            }
        }

        return dataSet;
    }


    /**
     * Removes the nth row from the dataset.
     *
     * @throws IllegalArgumentException if the row number is higher than the number of
     *                                  rows in the dataset.
     */
    public void removeRow(int row) {
        // Only rows above the maximum are rejected; row equal to the maximum passes and then
        // removes nothing, since each column removes the row only when it is shorter than its own
        // length.
        if (row > getMaxRowCount()) {
            throw new IllegalArgumentException("Row number out of bounds: " +
                    row + " > " + getMaxRowCount());
        }

        for (Iterator it = columns.iterator(); it.hasNext();) {
            Column col = (Column) it.next();

            if (row < col.size()) {
                col.remove(row);
            }
        }
    }

    public DataSet subsetDataSet(List vars) {
        if (vars.isEmpty()) {
            throw new IllegalArgumentException("Subset may not be empty.");
        }

        for (int i = 0; i < vars.size(); i++) {
            // The member check uses equals on the variables, while the lookup below goes by name,
            // so both are checked to make sure the column found holds an equal variable.
            if (!getVariables().contains(vars.get(i))) {
                throw new IllegalArgumentException("All vars must be original vars");
            }
        }

        DataSet newDataSet = new DataSet();

        for (int i = 0; i < vars.size(); i++) {
            Variable variable = (Variable) vars.get(i);
            Column c = this.getColumn(variable.getName());
            Variable checkVar = c.getVariable();

            if (!(variable.equals(checkVar))) {
                throw new IllegalArgumentException("Expected variable by " +
                        "same name to be the same variable: " + variable);
            }

            newDataSet.addColumn(c);
        }

        return newDataSet;
    }


    /**
     * Takes a dataset and a discrete variable associated with this data and splits
     * the dataset into its corresponding values. The variable should be discrete
     * and have a column associated with it in the dataset.
     */
    public List<DataSet> splitDataSet(DiscreteVariable discrVar) {
        // get column associated with variable
        Column column = this.getColumn(discrVar);
        if (column == null) {
            throw new IllegalArgumentException("Variable " + discrVar +
                    " does not belong to dataset " + this);
        }
        // transform it into ColumnExt that allows for at access
        ColumnExt discrCol = DataUtils.toColumnExt(column);
        // column should be comparable (have same size)
        if (discrCol.size() != this.getColumn(0).size()) {
            throw new IllegalArgumentException("Column of " + discrVar + " must be of " +
                    "equal size as dataset");
        }

        // CONSTRUCT A DATASET FOR EACH VALUE IN THE LISTINGS OF THE DISCRETE VARIABLE
        int datasize = discrCol.size();
        // Category codes are taken as 0..max, so a column whose largest code is 2 yields three
        // slots even if code 1 never occurs; a negative code would index outside nbrPerCategory.
        int nbrCat = (int) discrCol.max() + 1;

        // compute number of values per category
        int[] nbrPerCategory = new int[nbrCat];
        for (int c = 0; c < nbrCat; c++) {
            nbrPerCategory[c] = 0;
        }
        for (int i = 0; i < datasize; i++) {
            int index = discrCol.atI(i);
            nbrPerCategory[index]++;
        }

        // create corresponding data sets (category number can decode them)
        List<DataSet> datasets = new ArrayList<DataSet>();
        for (int c = 0; c < nbrCat; c++) {
            // Only categories that actually occur get a dataset, so the list index of a dataset is
            // not its category code; the name "var = c" keeps the code.
            if (nbrPerCategory[c] > 0) {
                DataSet dataset = null;
                try {
                    // Each part is created through the no-argument constructor of the runtime
                    // class, so a subclass without one cannot be split.
                    dataset = (DataSet)this.getClass().newInstance();
                }
                catch (Exception e) {
                    throw new RuntimeException("Impossibility in splitDataSet, cannot create" +
                            " new dataset, empty constructor seems not to exist for " +
                            this.getClass() + ".");
                }
                dataset.setName(discrVar.getName() + " = " + c);
                datasets.add(dataset);
            }
        }

        // ADD COLUMN CORRESPONDING TO EACH COLUMN IN THE ORIGINAL DATASET INTO
        // THE NEW DATASETS
        for (int j = 0; j < this.size(); j++) {
            ColumnExt col = DataUtils.toColumnExt(this.getColumn(j));
            // create new columns in which to store values corresponding to each category
            ColumnExt[] columns = new ColumnExt[nbrCat];
            for (int c = 0; c < nbrCat; c++) {
                if (nbrPerCategory[c] > 0) {
                    if (col instanceof FloatColumn) {
                        // Arrays are sized to the category count but the column starts at size 0,
                        // so the add calls below fill it from the front without growing past the
                        // count.
                        columns[c] = new FloatColumn((ContinuousVariable)col.getVariable(),
                                new float[nbrPerCategory[c]], 0);
                    } else if (col instanceof DoubleColumn ||
                            col instanceof ContinuousColumn ) {
                        columns[c] = new DoubleColumn((ContinuousVariable)col.getVariable(),
                                new double[nbrPerCategory[c]], 0);
                    } else if (col instanceof IntColumn) {
                        columns[c] = new IntColumn((DiscreteVariable)col.getVariable(),
                                new int[nbrPerCategory[c]], 0);
                    } else {
                        throw new RuntimeException ("Unknown column type: " +
                                col.getClass() + ", cannot copy it...");
                    }
                }
            }
            // now, copy values from old column into new columns
            for (int i = 0; i < datasize; i++) {
                int index = discrCol.atI(i);
                if (col instanceof FloatColumn) {
                    columns[index].add(col.atF(i));
                } else if (col instanceof DoubleColumn ||
                            col instanceof ContinuousColumn ) {
                    columns[index].add(col.at(i));
                } else {
                    columns[index].add(col.atI(i));
                }
            }

            // now add new columns into corresponding data sets
            int i = 0;
            // Walks the categories in the same order as when the datasets were created and skips
            // the same empty ones, so counter i lines up with the matching dataset.
            for (int c = 0; c < nbrCat; c++) {
                if (columns[c] != null) {
                    datasets.get(i++).add(columns[c]);
                }
            }
        }


        // recalculate the fixed row sizes of mixed data sets
        for (DataSet dataset : datasets)  {
            // Columns were added after the datasets were built, so a mixed dataset's fixed row
            // size must be computed again once all columns are present.
            if (dataset instanceof MixedDataSet) {
                ((MixedDataSet)dataset).calcFixedRowSize();
            }
        }

        return datasets;
    }




    ///
    /// Multipliers are positive integers applied to each observation of an individual.
    /// They are applied directly to the number of cases and have the effect of duplicating
    /// the individual observations "in place", immediately following the base observation.
    /// They are stored in a HashMap from Integers to Integers, mapping each
    /// individual position (or row index) to its multiplier.
    ///

    public int getCaseMultiplier(int caseNumber) {
        // Cases with no entry have multiplier 1.
        Integer caseNumberInt = new Integer(caseNumber);
        Integer multiplierInt = (Integer) getCaseMultipliers().get(caseNumberInt);
        return (multiplierInt == null) ? 1 : multiplierInt.intValue();
    }

    public void setCaseMultiplier(int caseNumber, int multiplier) {
        if (caseNumber < 0) {
            throw new IllegalArgumentException("Case numbers must be >= 0: " + caseNumber);
        }

        if (multiplier < 1) {
            throw new IllegalArgumentException("Multipliers must be >= 1: " + multiplier);
        }

        // A multiplier of 1 is stored as no entry, so isCaseMulipliersSet is true only when some
        // case has a multiplier above 1; for example, setting 3 and then 1 on case 4 leaves the
        // map empty.
        if (multiplier == 1) {
            Integer caseNumberInt = new Integer(caseNumber);
            getCaseMultipliers().remove(caseNumberInt);
        } else {
            Integer caseNumberInt = new Integer(caseNumber);
            Integer multiplierInt = new Integer(multiplier);
            getCaseMultipliers().put(caseNumberInt, multiplierInt);
        }
    }

    public void resetCaseMultiplers() {
        this.caseMultipliers = new HashMap();
    }


    public boolean equals(Object o) {
        // Requires the exact same runtime class and name, then for each column an equally named
        // column of equal length and equal variable; cell values are not compared, and columns may
        // be in a different order.
        if (o != null && o.getClass() == this.getClass()) {
            DataSet dataSet = (DataSet) o;

            if (name.equals(dataSet.getName())) {
                if (columns.size() == dataSet.getNumColumns()) {
                    for (int i = 0; i < columns.size(); i++) {
                        Column col = (Column) columns.get(i);
                        Column col2 = dataSet.getColumn(col.getVariable().getName());

                        if (col2 == null || col.size() != col2.size()) {
                            return false;
                        }

                        if (!(col.getVariable().equals(col2.getVariable()))) {
                            return false;
                        }
                    }

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Consistent with equals: uses the name and, for each column, its variable name and length,
     * independent of column order.
     */
    public int hashCode() {
        int hash = name.hashCode();

        for (int i = 0; i < columns.size(); i++) {
            Column col = (Column) columns.get(i);
            hash += col.getVariable().getName().hashCode() + 31 * col.size();
        }

        return hash;
    }

    /**
     * This does not list columns or values.
     */
    public String toString() {
        return "[Some type of DataSet]";
    }

    public boolean isCaseMulipliersSet() {
        Set set = getCaseMultipliers().keySet();
        return !set.isEmpty();
    }

    ///
    /// Private methods
    ///

    private Map getCaseMultipliers() {
        return (Map) caseMultipliers;
    }
}
