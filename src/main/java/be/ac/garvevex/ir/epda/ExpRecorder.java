package be.ac.garvevex.ir.epda;

import be.ac.garvevex.ir.database.StandardDatabase;
import be.ac.garvevex.ir.util.CodeManager;
import be.ac.garvevex.ir.util.UserPreferences;

import edu.cmu.tetrad.data.ColumnExt;
import edu.cmu.tetrad.data.DataLoaders;
import edu.cmu.tetrad.data.DataSavers;
import edu.cmu.tetrad.data.DataSet;
import edu.cmu.tetrad.data.DiscreteVariable;
import edu.cmu.tetrad.data.MixedDataSet;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Records the variables of an experiment of an application and writes them to a database
 * or appends them to a mixed dataset (in memory or in a file).
 * <p/>
 * Variable names may not contain spaces. A variable is registered the first time it is set;
 * later calls with the same name reuse the registered variable.
 *
 * see Experiment
 * see Application
 */

public class ExpRecorder {
    final Application mApp;      //!< The application info
    final Experiment mExp;       //!< The experiment (used as a cache when recording)

    CodeManager ccm = null;

    // Cache for all the variables that have been used in this recorder, by name
    Map<String, ExpVariable> mVariableMap = new HashMap<String, ExpVariable>();

    // marks that no default value was given
    static final long INT_VALUE_NOT_SET = 982398L;

    /**
     * Sentinel that means no default value was given; a caller passing exactly this number as a
     * default is also treated as having no default.
     */
    static final double VALUE_NOT_SET = 982398.0;


    /********************************************
     *************      CONSTRUCTORS         ****
     ********************************************/

    //! Constructor with all the required arguments
    public ExpRecorder(String user, String application) {
        this(user, application,
                "",           //!< The project used
                "",           //!< The version of this application
                "");
    }

    //! Constructor with all the required arguments
    public ExpRecorder(String user, String application, String project, String appVersion) {
        this(user, application,
                project,           //!< The project used
                appVersion,        //!< The version of this application (eg. svn revision, ...)
                "");
    }

    //! Constructor with all the arguments
    public ExpRecorder(String user, String application, String project, String appVersion, String expComment) {
        mApp = new Application(user, application, project, appVersion);
        mExp = new Experiment(mApp, expComment);
    }

    /********************************************
     *************      experiment variables !!!   ****
     ********************************************/

    public void setCodeManager(CodeManager ccm) {
        this.ccm = ccm;
    }

    //! ***** Integer Experiment Variables
    public void setExperimentVariable(String name, int value, String comment) {
        setExperimentVariable(name, ExpVariable.TYPE.UNKNOWN, value, "", comment, INT_VALUE_NOT_SET);
    }

    public void setExperimentVariable(String name, ExpVariable.TYPE type, int value) {
        setExperimentVariable(name, type, value, "", "", INT_VALUE_NOT_SET);
    }

    public void setExperimentVariable(String name, ExpVariable.TYPE type, int value, String unit, String comment) {
        setExperimentVariable(name, type, value, unit, comment, INT_VALUE_NOT_SET);
    }

    public void setExperimentVariable(String name, ExpVariable.TYPE type, int value, String unit, String comment, int defaultValue) {
        setExperimentVariable(name, type, (long) value, unit, comment, (long) defaultValue);
    }

    //! ***** Long Experiment Variables
    public void setExperimentVariable(String name, ExpVariable.TYPE type, long value, String unit, String comment, long defaultValue) {
        // variable names may not contain spaces
        if (name.indexOf(' ') != -1) {
            throw new IllegalArgumentException("*** EPDAExpRecorder Error: experiment variable '" + name + "' contains spaces. "
                    + "We are sorry, this is not allowed...");

        }
        // The default is stored as text; with no default it is the empty string, which
        // AddToDBIfNew compares against the database value.
        String def_value = (defaultValue == INT_VALUE_NOT_SET) ? "" : String.valueOf(defaultValue);

        // The first call for a name fixes its type, unit, comment and default; later calls with
        // the same name reuse that variable and ignore those arguments.
        ExpVariable exp_var = mVariableMap.get(name);
        if (exp_var == null) {
            // mApp.mID is read when the variable is first created; before addToDBIfNew has run it
            // is still 0.
            exp_var = new ExpVariable(mApp.mID, name, type, ExpVariable.DATA_TYPE.LONG, unit, comment, def_value);
            mVariableMap.put(name, exp_var);
        }
        mExp.addExpVariable(exp_var, value);
    }

    //! ***** double Experiment Variables
    public void setExperimentVariable(String name, double value, String comment) {
        setExperimentVariable(name, ExpVariable.TYPE.UNKNOWN, value, "", comment, VALUE_NOT_SET);
    }

    public void setExperimentVariable(String name, ExpVariable.TYPE type, double value, String unit, String comment) {
        setExperimentVariable(name, type, value, unit, comment, VALUE_NOT_SET);
    }

    public void setExperimentVariable(String name, ExpVariable.TYPE type, double value, String unit, String comment, double defaultValue) {
        // variable names may not contain spaces
        if (name.indexOf(' ') != -1) {
            throw new IllegalArgumentException("*** EPDAExpRecorder Error: experiment variable '" + name + "' contains spaces. "
                    + "We are sorry, this is not allowed...");

        }
        // String.valueOf on a double always adds a decimal part, for example 1.0 for 1;
        // AddToDBIfNew strips a trailing ".0" when comparing.
        String def_value = (defaultValue == VALUE_NOT_SET) ? "" : String.valueOf(defaultValue);

        ExpVariable exp_var = mVariableMap.get(name);
        if (exp_var == null) {
            exp_var = new ExpVariable(mApp.mID, name, type, ExpVariable.DATA_TYPE.DOUBLE, unit, comment, def_value);
            mVariableMap.put(name, exp_var);
        }
        mExp.addExpVariable(exp_var, value);
    }

    public void setExperimentVariable(String name, String value, String comment) {
        setExperimentVariable(name, ExpVariable.TYPE.UNKNOWN, value, comment, "");
    }

    public void setExperimentVariable(String name, ExpVariable.TYPE type, String value, String comment) {
        setExperimentVariable(name, type, value, comment, "");
    }

    public void setExperimentVariable(String name, ExpVariable.TYPE type, String value, String comment, String defaultValue) {
        // variable names may not contain spaces
        if (name.indexOf(' ') != -1) {
            throw new IllegalArgumentException("*** EPDAExpRecorder Error: experiment variable '" + name + "' contains spaces. "
                    + "We are sorry, this is not allowed...");

        }
        // lookup variable; if not registered yet create new one and add to experiment
        ExpVariable exp_var = mVariableMap.get(name);
        if (exp_var == null) {
            // Categories come from the CodeManager only if one was set before this name is first
            // used; a later setCodeManager does not change variables already cached.
            exp_var = new ExpVariable(mApp.mID, name, type, comment, defaultValue, (ccm == null) ? null : ccm.categories(name));
            mVariableMap.put(name, exp_var);
        }
        mExp.addExpVariable(exp_var, value);
    }

    /********************************************
     ************      writeToDB() functions  ***
     ********************************************/

    public void writeToDB(String database)
    //!< The name of the database to write to.
    {
        // Opens a new connection for this call alone, with a fixed user and empty password.
        StandardDatabase db = new StandardDatabase("EPPAUser", "", database);
        writeToDB(db);
    }

    public void writeToDB(StandardDatabase db)
    //!< A reference to the connection where to write on.
    {
        // the application gets its ID first; the experiment and its variables carry it
        mExp.mAppID = mApp.addToDBIfNew(db);
        for (ExpVariable v : mVariableMap.values())
            v.mAppID = mApp.id();
        mExp.setID(db);
        mExp.writeToDB(db);
        System.out.println("*** EPDAExpRecorder: experiment " + mExp.id() + " of application '" + mApp.name() + "' (ID "
                + mApp.id() + ") written to EPDA database '" + db.name() + "'.");
    }

    /********************************************
     **************      Statistics and scripts *
     ********************************************/
    public void addToDataSet(MixedDataSet dataSet) {
        mExp.addToDataSet(dataSet);
        // In dataset mode the experiment ID is reused as a counter of rows added, so experimentID
        // no longer matches any database key.
        mExp.mID++; // counts the experiments added

    }

    //! Append this experiment to the dataset stored in the given file.
    public void addToFile(File file)
//!< The filename of the file where to store
    {
        DataSet dataSet = null;
        try {
            // A missing file is treated as an empty dataset, so a new file is created instead of
            // failing.
            dataSet = DataLoaders.loadDataFromFile(file);
        } catch (Exception e) { // the file could not be loaded
            if (file.exists()) {
                throw new IllegalArgumentException("Could not load dataset from file: " + file, e);
            }
            dataSet = null;
        }
        if (dataSet == null) {
            dataSet = new MixedDataSet();
        } else if (!(dataSet instanceof MixedDataSet)) {
            // An existing file holding another kind of dataset is rejected rather than
            // overwritten.
            throw new IllegalArgumentException("File does not contain a mixed dataset: " + dataSet.getClass());
        }

        mExp.addToDataSet((MixedDataSet) dataSet);
        ((MixedDataSet) dataSet).setCategoryNamesDisplayed(false);
        // The whole dataset is written back, so the file is rewritten on every call.
        DataSavers.saveDataSetToFile(dataSet, file);
        System.out.println("*** EPDAExpRecorder: experiment " + mExp.id() + " of application " + mApp.name() + " (ID "
                + mApp.id() + ") written to file '" + file + "'.");

    }

    /********************************************
     ************      application info       ***
     ********************************************/

    //! Set the application source (location in version control or source code)
    public void setApplicationSource(String appSource) {
        mApp.setSource(appSource);
    }

    //! Set the application comment (any text describing this application)
    public void setApplicationComment(String appComment) {
        mApp.setComment(appComment);
    }


    //! Sets the date of the experiment.
    public void setDate(Date date) {
        mExp.setDate(date);
    }

    /********************************************
     ************      access ids          ******
     ********************************************/

    //! Get the ID of the application of this recorder as stored in the database
    public int applicationID() {
        return mApp.id();
    }

    //! Get the ID of the experiment of this recorder as stored in the database
    public int experimentID() {
        return mExp.id();
    }

    /********************************************
     ************      table output methods    ******
     ********************************************/

    //! Print a table with all the experiment variables for this recorder
    @Override
    public String toString()
//!\return A formatted table with all the variables used for this experiment recorder
    {
        return mExp.printVariables();
    }


    public static void experimentFromFile(String name) {
        double valueContinue = 0;
        String valueDiscrete = "";
        String comment = "Nothing";
        File file = new File(UserPreferences.getFileSaveLocation(), name);
        DataSet dataset = DataLoaders.loadDataFromFile(file);
        int sizeFile = dataset.getNumColumns();
        ColumnExt ListeColmun[] = new ColumnExt[sizeFile];
        ExpRecorder exp = new ExpRecorder("user1", "testapp", "tests", "v0.2", "just trying...");
        for (int i = 0; i < sizeFile; i++) {
            ListeColmun[i] = (ColumnExt) dataset.getColumn(i);
        }
        // The row count is taken from the first column, so a file with no columns fails here.
        for (int i = 0; i < ListeColmun[0].size(); i++) {
            for (int k = 0; k < sizeFile; k++) {

                String nameVariable = ListeColmun[k].name();
                if (ListeColmun[k].getVariable() instanceof DiscreteVariable) {
                    DiscreteVariable d = (DiscreteVariable) ListeColmun[k].getVariable();
                    String[] categorie = d.getCategories();
                    // Discrete cells hold a category index, turned back into its category name
                    // before recording.
                    int code = (int) ListeColmun[k].at(i);
                    valueDiscrete = categorie[code];
                    // The same recorder is used for every row, so each row's values are added to
                    // one experiment.
                    exp.setExperimentVariable(nameVariable, ExpVariable.TYPE.APP_PAR, valueDiscrete, "d" + i + k, comment);
                    System.out.println("exp.setExperimentVariable(" + nameVariable + "," + " ExpVariable.TYPE.APP_PAR," + valueDiscrete + ",d" + i + k + "," + comment + ")");
                } else {
                    valueContinue = ListeColmun[k].at(i);
                    exp.setExperimentVariable(nameVariable, ExpVariable.TYPE.APP_PAR, valueContinue, "d" + i + k, comment);
                    System.out.println("exp.setExperimentVariable(" + nameVariable + "," + " ExpVariable.TYPE.APP_PAR," + valueContinue + ",d" + i + k + "," + comment + ")");
                }
            }
        }

    }


    public static void main(String[] args) {
        System.out.println("Menu");
        System.out.println("1-Manuel recording");
        System.out.println("2-Load from file");
        Scanner sc = new Scanner(System.in);
        // The first input line must be a number; anything else throws NumberFormatException.
        int choice = Integer.parseInt(sc.nextLine());
        switch (choice) {
            case 1:
                ExpRecorder exp = new ExpRecorder("user1", "testapp", "tests", "v0.2", "just trying...");
                exp.setExperimentVariable("var1", ExpVariable.TYPE.APP_PAR, 1346, "s", "var1 comment", 1);
                exp.setExperimentVariable("var2", ExpVariable.TYPE.APP_PAR, 23, "m", "var1 comment", 1);
                exp.setExperimentVariable("var3", ExpVariable.TYPE.ANALYSIS, "val2", "var1 comment", "v");

                StandardDatabase db = new StandardDatabase("root", "<db-password>", "performanceanalysis");
                exp.writeToDB(db);
                break;
            case 2:
                System.out.println("Give the name of the file");
                String name = sc.next();
                experimentFromFile(name);
                break;

        }


    }
}
