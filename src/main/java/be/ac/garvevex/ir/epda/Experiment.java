/*
 * Records one run of an application as a set of typed experiment variables with values, a comment
 * and a date, and stores it as one row of the experiments table. setID has to run before
 * writeToDB, because it takes the next free expID for this application from the database.
 * writeToDB first gives each variable a column, calling AddColumnToDB when AddToDBIfNew returns
 * true, and then builds one INSERT. addToDataSet puts the same values, together with fields of the
 * application, into one row of a Tetrad MixedDataSet.
 */
package be.ac.garvevex.ir.epda;

import be.ac.garvevex.ir.database.DBable;
import be.ac.garvevex.ir.database.ResultRow;
import be.ac.garvevex.ir.database.StandardDatabase;

import edu.cmu.tetrad.data.MixedDataSet;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Experiment implements DBable {

    Application mApp;
    /**
     * One value per variable, stored as a Long, a Double or a String according to the
     * addExpVariable overload used. writeToDB quotes a value only when the variable's data type is
     * STRING, so the stored object should match that type.
     */
    Map<ExpVariable, Object> mVarValMap = new HashMap<ExpVariable, Object>();
    /**
     * Stays 0 until setID assigns it.
     */
    int mID;
    int mAppID;
    /**Comment*/
    String mComment;
    Date mDate;
    boolean mError;

    public Experiment(Application app) {
	this(app, "", new Date());
    }

    public Experiment(Application app, String comment) {
	this(app, comment, new Date());
    }

    public Experiment(Application app, String comment, Date date) {
	mApp = app;
	mDate = date;
	mComment = comment;
	// This copy is what writeToDB and deleteInDB use, while setID queries with mApp.id() directly.
	mAppID = mApp.id();
    }

    public int id() {
	return mID;
    }

    public int appID() {
	return mAppID;
    }

    public Application app() {
	return mApp;
    }

    public Date date() {
	return mDate;
    }

    public long time() {
	return mDate.getTime();
    }

    public String comment() {
	return mComment;
    }

    public void setComment(String comment) {
	mComment = comment;
    }

    public void setDate(Date date) {
	mDate = date;
    }

    public String printVariables() {
	StringBuffer str = new StringBuffer();
	for (ExpVariable v : mVarValMap.keySet()) {
	    str.append(v.toString() + "=" + mVarValMap.get(v) + ";");
	}
	return str.toString();
    }

    public void addExpVariable(ExpVariable v, long value) {
	// Removing first stores v itself as the key when an equal variable is already present, not
	// only its new value.
	mVarValMap.remove(v);
	mVarValMap.put(v, new Long(value));
    }

    public void addExpVariable(ExpVariable v, double value) {
	mVarValMap.remove(v);
	mVarValMap.put(v, new Double(value));
    }

    public void addExpVariable(ExpVariable v, String value) {
	mVarValMap.remove(v);
	mVarValMap.put(v, value);
    }

    public int setID(StandardDatabase db) {
	int _nbr;
	// The result depends only on rows already in the table, so two experiments that call setID
	// before either is written get the same expID.
	String query = "SELECT MAX(expID) FROM performanceanalysis.experiments WHERE appID = " + mApp.id();
	_nbr = db.queryFirstInteger(query);
	// Example: a maximum expID of 7 gives mID 8, and a negative result starts the numbering at 1.
	if (_nbr < 0) {
	    mID = 1;
	} else {
	    mID = ++_nbr;
	}
	return mID;
    }

    @Override
    public void writeToDB(StandardDatabase db) {
	String query = "INSERT INTO performanceanalysis.experiments (appID, expID";
	// The column list and the value list grow together, one name and one value per loop pass, so
	// their order always matches.
	String queryValues = "VALUES (" + mAppID + ", " + mID;
	//add expriment variables
	Set keys = mVarValMap.keySet();
	Iterator key_it = keys.iterator();
	while (key_it.hasNext()) {
	    ExpVariable v = (ExpVariable) key_it.next();
	    //first check whether the variable already exists in the database
	    if (v.AddToDBIfNew(db)) {
		AddColumnToDB(db, v);
	    }
	    query += ", " + v.name();
	    if (v.dataType() == ExpVariable.DATA_TYPE.STRING) {
		// Example: the value O'Brien is written as 'O''Brien'.
		queryValues += ", " + "'" + escapeQuotes((String) mVarValMap.get(v)) + "'";
	    } else {
		queryValues += ", " + mVarValMap.get(v).toString();
	    }
	}
	// The date is stored twice, as Date.toString text and as milliseconds since the epoch.
	queryValues += ", '" + escapeQuotes(mComment) + "'" + ", '" + mDate.toString() + "', " + mDate.getTime() + ");";
	query += ", comment, date, time) " + queryValues;
	db.queryUpdate(query);
    }

    @Override
    public void readFromDB(ResultRow row) {
        System.err.println(" Exp readFromDB Not implemented yet");
    }

    @Override
    public void updateInDB(StandardDatabase db) {
        System.err.println(" Exp updateInDB Not implemented yet");
    }

    @Override
    public void deleteInDB(StandardDatabase db) {
	db.queryUpdate("DELETE FROM performanceanalysis.experiments WHERE appID = " + mAppID + " AND expID = " + mID);
    }

    public void addToDataSet(MixedDataSet dataSet) {
	Map<Object, Object> varvals = new HashMap<Object, Object>();
	// Fixed fields have String keys and go in as Float for the ids and time, while variables keep
	// their ExpVariable key and their Long, Double or String value.
	varvals.put("expID", new Float(mID));
	varvals.put("appID", new Float(mAppID));

	varvals.put("userID", mApp.user());
	varvals.put("project", mApp.project());
	varvals.put("appName", mApp.name());
	varvals.put("appVersion", mApp.version());
	varvals.put("time", new Float(time()));
	//add expriment variables
	Set keys = mVarValMap.keySet();
	Iterator key_it = keys.iterator();
	while (key_it.hasNext()) {
	    ExpVariable v = (ExpVariable) key_it.next();
	    varvals.put(v, mVarValMap.get(v));
	}
	dataSet.addRow(varvals);
    }

    void AddColumnToDB(StandardDatabase db, ExpVariable expVar) {
	// The variable name is used as the column name as it stands.
	String query = "ALTER TABLE performanceanalysis.experiments ADD COLUMN " + expVar.name() + " ";
	if (expVar.dataType() == ExpVariable.DATA_TYPE.LONG) {
	    query += "BIGINT NULL";
	    // The default value is compared by content, so an empty default adds no DEFAULT clause.
	    if (!"".equals(expVar.defaultValue())) {
		query += " DEFAULT " + expVar.defaultValue();
	    }
	} else if (expVar.dataType() == ExpVariable.DATA_TYPE.DOUBLE) {
	    query += "DOUBLE NULL";
	    if (!"".equals(expVar.defaultValue())) {
		query += " DEFAULT " + expVar.defaultValue();
	    }
	} else {//String
	    // Any type other than LONG or DOUBLE is treated as a string, with a width of 50.
	    query += "VARCHAR(50) NULL";
	    if (!"".equals(expVar.defaultValue())) {
		query += " DEFAULT " + "'" + escapeQuotes(expVar.defaultValue()) + "'";
	    }
	}
	db.queryUpdate(query);
    }

    // doubles backslashes and single quotes so a value can be placed inside an SQL string literal
    private static String escapeQuotes(String s) {
	return s == null ? null : s.replace("\\", "\\\\").replace("'", "''");
    }
}
