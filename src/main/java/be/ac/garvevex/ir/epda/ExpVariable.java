package be.ac.garvevex.ir.epda;

import be.ac.garvevex.ir.database.DBable;
import be.ac.garvevex.ir.database.ResultRow;
import be.ac.garvevex.ir.database.StandardDatabase;

import edu.cmu.tetrad.data.ContinuousVariable;
import edu.cmu.tetrad.data.DiscreteVariable;
import edu.cmu.tetrad.data.Variable;

import java.util.EnumSet;
import java.util.Iterator;

/**
 * An experiment variable: a Tetrad variable together with its type, data type,
 * comment and default value.
 */
public class ExpVariable implements DBable {

    //! The types allowed for experimental variables
    public enum TYPE {APP_PAR,           //!< The parameters of the application
        APP_CHAR,          //!< The characteristics of the application
        SYSTEM_PAR,        //!< Parameters of this device/system
        SYSTEM_CHAR,       //!< Description of characteristics of this device/system
        APP_MEASUREMENT,   //!< Mesurement of experiment (to know what was done...)
        SYSTEM_MEASUREMENT,//!< System mesurement of experiment (to know what was done...)
        MEASUREMENT,       //!< Unknown measurement
        RESULT,            //!< The result of an experiment
        ANALYSIS,          //!< An analysis variable
        UNKNOWN,           //!< Unknown type (used by default)
    }


    //! The data types allowed for experimental variables
    public enum DATA_TYPE {LONG,            //!< This is an integer type variable
        DOUBLE,           //!< This is a floating point type variable
        STRING,           //!< This is a string type variable
    }

    int mID;        //!< The surrogate key as stored in the permanent database
    Variable mVariable;            //!< The variable (name, values, units, ...)
    int mAppID;     //!< The application ID this variable uses
    TYPE mType;        //!< The type of this variable
    DATA_TYPE mDataType;    //!< The (database) type of this variable
    String mComment;   //!< The comment for this variable
    String mDefaultValue;

    /********************************************
     *************      CONSTRUCTORS         ****
     ********************************************/

    public ExpVariable() {
    }

    //! Constructs a variable with empty comment and default value ""
    public ExpVariable(int appID, String name, TYPE type, DATA_TYPE dataType, String unit) {
        this(appID, name, type, dataType, unit, "", "");
    }

    //! Constructs a variable giving a comment and a default value
    public ExpVariable(int appID, String name, TYPE type, DATA_TYPE dataType, String unit, String comment, String defaultValue) {
        mAppID = appID;
        mType = type;
        mDataType = dataType;
        mComment = comment;
        mDefaultValue = defaultValue;

        // String variables become discrete Tetrad variables; long and double both become
        // continuous.
        if (mDataType == DATA_TYPE.STRING) {
            mVariable = new DiscreteVariable(name,
                    unit
            );
        } else {
            mVariable = new ContinuousVariable(name,
                    unit
            );
        }
    }

    //! Constructs a variable with default value ""
    public ExpVariable(int appID, String name, TYPE type, DATA_TYPE dataType, String unit, String comment) {
        this(appID, name, type, dataType, unit, comment, "");

    }

    //! Constructs a string variable, giving possible categories.
    public ExpVariable(int appID, String name, TYPE type, String comment, String defaultValue, String[] categories) {

        mAppID = appID;
        mType = type;
        mDataType = DATA_TYPE.STRING;
        mComment = comment;
        mDefaultValue = defaultValue;

        // Without categories the discrete variable starts with none of its own.
        if (categories == null) {
            mVariable = new DiscreteVariable(name);
        } else {
            mVariable = new DiscreteVariable(name, categories);
        }
    }

    /********************************************
     ************      DB INTERFACE METHODS          ****
     ********************************************/

    //! Add this variable to the database if no variable with this name exists; otherwise check that the stored signature matches
    boolean AddToDBIfNew(StandardDatabase db)
//!< The connection used to access EPDA
    {
        // Variables are looked up by name only, so the same name under another application matches
        // this row.
        String query = "SELECT appID, type, dataType, defaultValue FROM ExpVariables WHERE name = '" + escapeLiteral(mVariable.getName()) + "'";
        // A null row means no variable with this name exists yet.
        ResultRow sr = db.queryRow(query);

        if (sr == null) { // new variable: add to database
            writeToDB(db);
            return true;
        } else {
            // the var already exists

            // check the type
            TYPE type = toType(sr.getInt("type"));
            DATA_TYPE dataType = toDataType(sr.getInt("dataType"));
            String defaultValue = sr.getString("defaultValue");

            // removing '.0' from the end of the default values which is added in case of double
            if (defaultValue.endsWith(".0")) {
                // A stored double default such as 5.0 is compared as 5, matching a long default
                // written as 5.
                defaultValue = defaultValue.substring(0, defaultValue.length() - 2);
            }
            String myDefaultValue = mDefaultValue.endsWith(".0") ? mDefaultValue.substring(0, mDefaultValue.length() - 2) : mDefaultValue;

            // The stored type, data type and default must equal this variable's values; any
            // difference throws instead of changing the database.
            if (!type.equals(mType)) {
                System.err.println("*** EPDAExpRecorder: variable " + mVariable.getName() + " has a different type in the database! "
                        + "Please use the same signature, modification is not possible for the moment.");
                System.err.println("***   Your variable " + mVariable.getName() + "            : type " + mType + ", dataType "
                        + mDataType + ", unit " + mVariable.getUnits() + ", default value " + mDefaultValue + " ");

                System.err.println("***   Variable " + mVariable.getName() + " in the database : type " + type + ", dataType "
                        + dataType + ", default value " + defaultValue + " ");
                throw new IllegalArgumentException();
            }
            if (!dataType.equals(mDataType)) {
                System.err.println("*** EPDAExpRecorder: variable " + mVariable.getName() + " has a different data type in the database! "
                        + "Please use the same signature, modification is not possible for the moment.");
                System.err.println("***   Your variable " + mVariable.getName() + "            : type " + mType + ", dataType "
                        + mDataType + ", unit " + mVariable.getUnits() + ", default value " + mDefaultValue + " ");

                System.err.println("***   Variable " + mVariable.getName() + " in the database : type " + type + ", dataType "
                        + dataType + ", default value " + defaultValue + " ");
                throw new IllegalArgumentException();
            }
            if (!defaultValue.equals(myDefaultValue)) {
                System.err.println("*** EPDAExpRecorder: variable " + mVariable.getName() + " has a different default value in the database! "
                        + "Please use the same signature, modification is not possible for the moment.");
                System.err.println("***   Your variable " + mVariable.getName() + "            : type " + mType + ", dataType "
                        + mDataType + ", unit " + mVariable.getUnits() + ", default value " + mDefaultValue + " ");

                System.err.println("***   Variable " + mVariable.getName() + " in the database : type " + type + ", dataType "
                        + dataType + ",  default value " + defaultValue + " ");
                throw new IllegalArgumentException();
            }
            return false;
        }
    }

    //! Write this variable to the database (does not check for double variables!)
    @Override
    public void writeToDB(StandardDatabase db) {
        // Type and data type are stored as enum ordinals, so reordering or inserting enum
        // constants changes what stored codes mean.
        String query = "INSERT INTO ExpVariables (ID, name, appID, type, dataType,  comment, defaultValue) VALUES (" +
                mID + ",'" + escapeLiteral(mVariable.getName()) + "', " + mAppID + ", " +
                mType.ordinal() + ", " + mDataType.ordinal() + ", '" + escapeLiteral(mComment) + "', '" + escapeLiteral(mDefaultValue) + "')";
        db.queryUpdate(query);
    }

    //! Escape a value for use inside a quoted SQL string literal
    private static String escapeLiteral(String value) {
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
    }

    //! Not implemented
    @Override
    public void readFromDB(ResultRow sr) {
        System.out.println(" readFromDB deleteInDB Not implemented yet");
    }

    //! Not implemented
    @Override
    public void deleteInDB(StandardDatabase db) {
        System.out.println(" ExpVariable deleteInDB Not implemented yet");
    }

    //! Not allowed:update does nothing
    @Override
    public void updateInDB(StandardDatabase db) {
        System.out.println(" ExpVariable updateInDB Not allowed!!!!!!");
    }

    /*******************************************************
     *************      ACCESS METHODS                   ****
     ******************************************************/

    //! The surrogate key to this variable in the database
    public int id() {
        return mID;
    }

    //! The name of this variable.
    public String name() {
        return mVariable.getName();
    }

    //!\return The type of this variable.
    public TYPE type() {
        return mType;
    }

    //! The type of this variable (long/double/string)
    public DATA_TYPE dataType() {
        return mDataType;
    }

    //! The measurement unit of this variable.
    public String unit() {
        return mVariable.getUnits();
    }

    //! A comment on the results saved using this variable.
    public String comment() {
        return mComment;
    }

    //! Get the default value (as string)
    public String defaultValue() {
        return mDefaultValue;
    }


    /*******************************************************
     *************      MISC                            ****
     ******************************************************/

    //! The name of this variable
    @Override
    public String toString() {
        return mVariable.getName();
    }

    /*******************************************************
     *************      UTILITY METHODS                  ****
     ******************************************************/

    //! Convert an ordinal code to a TYPE
    public static TYPE toType(int code) {
        // Matches the code against each constant's ordinal; a code outside 0 to 9 throws.
        EnumSet es = EnumSet.allOf(TYPE.class);
        Iterator it = es.iterator();
        while (it.hasNext()) {
            TYPE vt = (TYPE) it.next();
            if (vt.ordinal() == code) {
                return vt;
            }
        }

        throw new IllegalArgumentException("Code " + code + " does not exist for enum VARIABLE_TYPE");
    }

    //! Convert an ordinal code to a DATA_TYPE
    public static DATA_TYPE toDataType(int code) {
        // Valid codes are 0 to 2, the ordinals of LONG, DOUBLE and STRING.
        EnumSet es = EnumSet.allOf(DATA_TYPE.class);

        for (Iterator it = es.iterator(); it.hasNext(); ) {
            DATA_TYPE vt = (DATA_TYPE) it.next();
            if (vt.ordinal() == code) {
                return vt;
            }
        }

        throw new IllegalArgumentException("Code " + code + " does not exist for enum DATATYPE");
    }

    public static void main(String[] args)//! Testing only
    {
        // Code 3 is the fourth TYPE constant, SYSTEM_CHAR.
        System.out.println("enum " + ExpVariable.toType(3));
    }

}
