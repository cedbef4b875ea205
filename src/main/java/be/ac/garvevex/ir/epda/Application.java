package be.ac.garvevex.ir.epda;

import be.ac.garvevex.ir.database.DBable;
import be.ac.garvevex.ir.database.ResultRow;
import be.ac.garvevex.ir.database.StandardDatabase;

/**
 * An application is identified by the tuple (userID, project, name, version) and has a unique ID in the
 * database. A comment and a source can be added for bookkeeping.
 * <p/>
 * Note: if no project is given via the constructor, it is set to the empty string. The same holds for version.
 * <p/>
 *
 * see ExpRecorder
 */
public class Application implements DBable {
    int mID;              //!< The database ID of this application
    String mUser;
    String mProject;
    String mName;      //!< The name of this application
    String mVersion;    //!< The version of this application
    String mComment;    //!< The application comment
    String mSource;

    int mNbrExps;        //!< The number of experiments for this application

    public Application() {
    }

    /**
     * Constructor with user and name (no project, version and comment).
     */
    public Application(String user, String name) {
        // Empty strings, not nulls, are passed so that lookups and inserts compare against empty
        // text.
        this(user, name,
                "",               //!< The project
                "",                 //!< The version
                ""                  //!< The comment
        );
    }

    /**
     * Constructor with user, name, project and version (no comment).
     */
    public Application(String user, String name, String project, String version) {
        this(user, name,
                project,          //!< The project this application belongs to
                version,          //!< The version of this application
                ""
        );
    }

    /**
     * Constructor with user, name, project, version and comment.
     */
    public Application(String user, String name, String project, String version, String comment) {
        mUser = user;
        mName = name;
        mProject = project;
        mVersion = version;
        mComment = comment;
    }

    public int id() {
        return mID;
    }

    public String user() {
        return mUser;
    }

    public String project() {
        return mProject;
    }

    public String name() {
        return mName;
    }

    public String version() {
        return mVersion;
    }

    public String comment() {
        return mComment;
    }

    public String source() {
        return mSource;
    }

    public int nbrExperiments() {
        return mNbrExps;
    }

    public void setSource(String source) {
        mSource = source;
    }

    public void setComment(String comment) {
        mComment = comment;
    }

    /************      DB INTERFACE METHODS          *************/

    //! Add this Application into the DB if new or update the ID otherwise
    public int addToDBIfNew(StandardDatabase db) {
        // The four key columns are compared with equality, so a null field becomes the text "null"
        // through escapeLiteral and only matches a row stored with that text.
        String query = "SELECT ID FROM performanceanalysis.applications WHERE userID = '" + escapeLiteral(mUser) + "' AND project = '" + escapeLiteral(mProject) + "' AND name ='" + escapeLiteral(mName) +
                "' AND version = '" + escapeLiteral(mVersion) + "'";
        // A result of -1 is taken to mean no matching row; any other value is kept as the existing
        // ID.
        mID = db.queryFirstInteger(query);

        if (mID == -1) { // new application, add it
            // The ID is reset to 0 before the insert because writeToDB writes mID into the ID
            // column; the real key is read back afterwards.
            mID = 0;
            writeToDB(db);
            // Must follow writeToDB directly on the same connection so the generated key belongs
            // to this insert.
            mID = db.getLastGeneratedID();
        }

        return mID;
    }

    //! Write this Application to the database (does not check for doubles)
    @Override
    public void writeToDB(StandardDatabase db) {
        // mID and mNbrExps are written as numbers without quotes; every text field goes through
        // escapeLiteral first.
        String query = "INSERT INTO performanceanalysis.applications (ID, userID, project, name, version, comment, source, nbrExps) VALUES (" + mID + ",'" + escapeLiteral(mUser) +
                "','" + escapeLiteral(mProject) + "','" + escapeLiteral(mName) + "','" + escapeLiteral(mVersion) + "','" + escapeLiteral(mComment) + "','" + escapeLiteral(mSource) + "', " + mNbrExps + ")";
        db.queryUpdate(query);
    }

    //! Escape a value for use inside a quoted SQL string literal
    private static String escapeLiteral(String value) {
        // Backslashes are doubled before quotes so the added quote doubling is not undone; for
        // example O'Neil\x becomes O''Neil\\x. A null value becomes the four characters null.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
    }

    //! Read this Application from the database
    @Override
    public void readFromDB(ResultRow sr) {
        mID = sr.getInt("ID");
        mUser = sr.getString("userID");
        mProject = sr.getString("project");
        mName = sr.getString("name");
        mVersion = sr.getString("version");
        mComment = sr.getString("comment");
        mSource = sr.getString("source");
        mNbrExps = sr.getInt("nbrExps");
    }

    //! Delete this Application and its experiments from the database
    @Override
    public void deleteInDB(StandardDatabase db) {
        // Experiments are deleted before the application so that no experiment row is left
        // pointing at an application ID that no longer exists.
        String query = "DELETE FROM performanceanalysis.experiments WHERE appID = " + mID;
        db.queryUpdate(query);

        query = "DELETE FROM performanceanalysis.applications WHERE ID = " + mID;
        db.queryUpdate(query);
    }

    //! Update in the database does nothing
    @Override
    public void updateInDB(StandardDatabase db) {
    }

}
