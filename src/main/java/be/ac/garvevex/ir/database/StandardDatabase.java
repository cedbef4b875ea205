/*
 * Opens one JDBC connection to a MySQL database and offers helpers that run a query and hand back
 * its results as strings, integers, vectors or a ResultRow. Server, user and password can be
 * replaced by system properties; if the first connection attempt fails and the server is one of
 * the two defaults, the other default is tried, and if nothing succeeds the process exits. Every
 * query helper uses the single public connection mConnection, prints SQL errors to the error
 * stream and returns an empty or default value instead of throwing.
 */
package be.ac.garvevex.ir.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class StandardDatabase {
	final String mDbServer;
	final String mDbName;
	final String mUser;

	/**
	 * Public so other classes, such as CodeManagerFromDB, can prepare statements on it directly.
	 */
	public Connection mConnection;  

	/**
	 * PORT goes with DEFAULT_SERVER and PORT2 with DEFAULT_SERVER2, both when the constructor
	 * picks a port and in the fallback inside connect.
	 */
	static final int PORT = 3333;
	static final int PORT2 = 3306;

	static final String DEFAULT_SERVER = "dbserver.example";
	static final String DEFAULT_SERVER2 = "10.0.4.209";

	public static void main(String[] args) {

		StandardDatabase db = new StandardDatabase("gpgpu", "PASSWORD", "gpgpu3", "10.0.88.44");
		try {
			System.out.println("Connected to database with '"+db.mConnection.getMetaData().getURL()+"'");
		} catch(Exception ex) {
			System.err.println("Error: " + ex);
			System.exit(-1);
		}

		Vector<String> devices = db.queryStrings("SELECT name FROM `opencl_device` ");
		for(String dev : devices) System.out.println(dev);
	}

	/**
	 * Connects to the database on the default server DEFAULT_SERVER.
	 */
	public StandardDatabase(String user, String password, String db_name) {
		this(user, password, db_name, DEFAULT_SERVER);
	}

	/**
	 * Connects to the database on the given server; the port is PORT for DEFAULT_SERVER
	 * and PORT2 otherwise. The system properties db.server, db.user and db.password, when set,
	 * replace the server, user and password given.
	 */
	public StandardDatabase(String user, String password, String db_name, String db_server) {
		// The properties are applied before the port is chosen, so setting db.server to
		// DEFAULT_SERVER also selects PORT.
		db_server = System.getProperty("db.server", db_server);
		user = System.getProperty("db.user", user);
		password = System.getProperty("db.password", password);
		mDbServer = db_server;

		mDbName = db_name;
		mUser = user;
		// Limits each login attempt to 5 seconds so a server that does not answer quickly leads to
		// the fallback in connect; this is a global DriverManager setting and also applies to
		// later connections.
		DriverManager.setLoginTimeout(5);
		mConnection = connect(user, password, db_name, db_server, (db_server.equals(DEFAULT_SERVER)) ? PORT : PORT2);
	}

	/**
	 * Returns an open connection; when the driver can't be loaded or no attempt succeeds, the
	 * process ends with exit status -1, so callers never receive a failed connection.
	 */
	public static Connection connect(String user, String password, String db_name, String db_server, int port) {

		Connection conn = null;
		try {
			Class.forName("com.mysql.jdbc.Driver").newInstance();
		} catch(Exception ex) {
			System.err.println("Error loading database driver");
			System.exit(-1);
		}

		// Try the connection
		try {
			// This first URL uses the port argument, which is also shown in error messages.
			conn = DriverManager.getConnection("jdbc:mysql://"+db_server+":"+port+"/"+db_name+"?user="+user+"&password="+password);
		} catch(SQLException ex) {
			// Try to connect to the other server
			String db_server2 = "";
			// Example: a failed attempt on DEFAULT_SERVER retries on DEFAULT_SERVER2 at PORT2, and
			// one on DEFAULT_SERVER2 retries on DEFAULT_SERVER at PORT; any other server leaves
			// db_server2 empty and exits at once.
			int port2 = PORT;
			if( db_server.equals(DEFAULT_SERVER) ) {
				db_server2 = DEFAULT_SERVER2;
				port2 = PORT2;	// other port system
			} else if( db_server.equals(DEFAULT_SERVER2) ) {
				db_server2 = DEFAULT_SERVER;
				port2 = PORT;
			}
			if( db_server2.length() == 0 ) {
				System.err.println("Error connecting database "+db_name+
						" on "+db_server+":"+port+" for user "+user+":"+ex);
				System.exit(-1);
			}

			// Try the connection to the other database
			try {
				conn = DriverManager.getConnection("jdbc:sqlserver://"+db_server2+":"+port2+"/"+db_name+"?user="+user+"&password="+password);
			} catch(SQLException ex2) {
				// Both errors are printed, the first for the original server and port, the second
				// for the fallback.
				System.err.println("Error connecting database "+db_name+
						" on "+db_server+":"+port+" for user "+user+":"+ex);
				System.err.println("Error connecting database "+db_name+
						" on "+db_server2+":"+port2+" for user "+user+":"+ex2);
				System.exit(-1);
			}
		}
		return conn;
	}


	/**
	 * An SQL error while closing is ignored.
	 */
	public void disconnect() {
		try {   
			mConnection.close();  
		} catch (SQLException e) {}  
	}

	public String name() {   return mDbName; }

	/**
	 * The Statement is left open because closing it would also close the returned ResultSet; if
	 * the query fails the result is null.
	 */
	public ResultSet queryRows(String query) {
		ResultSet r = null;
		try {
			Statement s = mConnection.createStatement();
			r = s.executeQuery (query);
		} catch(SQLException e) {
			System.err.println("MYSQL error with query <"+query
					+"> in StandardDatabase QueryRows: "+ e.getMessage());
			e.printStackTrace();
		}
		return r;
	}

	/** Calls executeUpdate on the query and returns the number of processed updates */
	public int queryUpdate(String query) {
		// Stays 0 when the update fails, so a failure looks the same as an update that touched no
		// rows.
		int n = 0;
		try {
			Statement s = mConnection.createStatement();
			n = s.executeUpdate(query);
			s.close();
		} catch(SQLException e) {
			System.err.println("MYSQL error with query <"+query
					+"> in StandardDatabase QueryUpdate: "+ e.getMessage());
			e.printStackTrace();
		}
		return n;		
	}

	public void insertRecord(String table_name, int nbrValues) {
		throw new UnsupportedOperationException("StandardDatabase InsertRecord() is not implemented yet");
	}


	/**
	 * Returns the first column of the first row, or an empty string when there is no row or the
	 * query fails; closing the statement also closes r.
	 */
	public String queryFirst(String query) {
		String first = "";
		try {
			Statement s = mConnection.createStatement();
			ResultSet r = s.executeQuery (query);
			if( r.next() ) first = r.getString(1);
			s.close();
		} catch(SQLException e) {
			System.err.println("MYSQL error with query <"+query
					+"> in StandardDatabase QueryFirst: "+ e.getMessage());
			e.printStackTrace();
		}
		return first;
	}

	public int queryFirstInteger(String query) {
		// -1 marks both an empty result and a failed query, while an SQL NULL in the first column
		// reads as 0.
		int first = -1;
		try {
			Statement s = mConnection.createStatement();
			ResultSet r = s.executeQuery(query);
			if( r.next() ) {
				first = r.getInt(1);
			}
			s.close();
		} catch(SQLException e) {
			System.err.println("MYSQL error with query <"+query
					+"> in StandardDatabase QueryIntegerFirst: "+ e.getMessage());
			e.printStackTrace();
		}
		return first;
	}

	/** Returns a vector containing the first column of every row returned by the query
	 * A query may have no result ...
	 */
	public Vector<String> queryStrings(String query) {
		// Rows are added in the order the query returns them; an SQL error part way keeps the
		// strings read so far.
		Vector<String> v = new Vector<String>();
		try {
			Statement s = mConnection.createStatement();
			ResultSet r = s.executeQuery (query);
			ResultSetMetaData rsmd  = r.getMetaData();
			while(r.next()) {
				v.add(r.getString(1));
			}
			s.close();
		} catch(SQLException e) {
			System.err.println("MYSQL error with query <"+query
					+"> in StandardDatabase QueryStrings: "+ e.getMessage());
			e.printStackTrace();
		}
		return v;
	}
	
	/** Returns a vector containing the results of the query returning many arrays of strings
	 * A query may have no result ...
	 */
	public Vector<String[]> queryStringArrays(String query) {
		// Each row becomes a new array of nbrCols strings in column order; for example "SELECT a,
		// b" over three rows gives three arrays of length 2.
		Vector<String[]> v = new Vector<String[]>();
		try {
			Statement s = mConnection.createStatement();
			ResultSet r = s.executeQuery (query);
			ResultSetMetaData rsmd  = r.getMetaData();
			int nbrCols = rsmd.getColumnCount();
			String[] arr;
			while(r.next()) {
				arr = new String[nbrCols];
				for(int i=0; i<nbrCols; i++) arr[i] = r.getString(i+1);
				v.add(arr);
			}
			s.close();
		} catch(SQLException e) {
			System.err.println("MYSQL error with query <"+query
					+"> in StandardDatabase QueryStrings: "+ e.getMessage());
			e.printStackTrace();
		}
		return v;
	}

	/**
	 * Returns a ResultRow on the first row, or null when there is no row or the query fails. The
	 * Statement is not closed here since that would close the ResultSet the ResultRow still reads;
	 * ResultRow closes it when finalized.
	 */
	public ResultRow queryRow(String query) {
		ResultRow rr = null;
		try {
			Statement s = mConnection.createStatement();
			ResultSet r = s.executeQuery (query);
			if(r.next()) {
				rr = new ResultRow(r);
			}
		} catch(SQLException e) {
			System.err.println("MYSQL error with query <"+query
					+"> in StandardDatabase queryRow: "+ e.getMessage());
			e.printStackTrace();
		}
		return rr;
	}

	/**
	 * Unlike queryStrings, this reads every column but only of the first row; a row (1, "x") gives
	 * the vector ["1", "x"], and no row gives an empty vector.
	 */
	public Vector queryColumns(String query) {
		Vector v = new Vector();
		try {
			Statement s = mConnection.createStatement();
			ResultSet r = s.executeQuery (query);
			ResultSetMetaData  rsmd = r.getMetaData();
			int c= rsmd.getColumnCount();
			if(r.next()) {
				for( int i=0; i<c; i++ ) {
					v.add(r.getString(i+1));
				}
			}
			s.close();
		} catch(SQLException e) {
			System.err.println("MYSQL error with query <"+query
					+"> in StandardDatabase QueryStrings: "+ e.getMessage());
			e.printStackTrace();
		}
		return v;	    
	}

	public int checkExistence(String tableName, String fieldName, String fieldValue) {
		System.err.println("StandardDatabase CheckExistence() is not implemented yet");
		int res = 0;
		return res;
	}

	public int getSequence(String table_name) {
		System.err.println("StandardDatabase GetSequence() is not implemented yet");
		int res = 0;
		return res;
	}

	public int getNextID(String tableName, String idFieldName, String whereClause) {
		System.err.println("StandardDatabase GetNextID() is not implemented yet");
		int nbr = 0;
		return nbr;
	}

	/** Returns the ID generated with the last INSERT command from whatever table */
	public int getLastGeneratedID()	{
		// MySQL keeps LAST_INSERT_ID per connection, so this gives the last ID generated through
		// mConnection, or -1 if the query fails.
		return queryFirstInteger("SELECT LAST_INSERT_ID()");
	}

	public Vector getFields(String tableName){
		Vector v = new Vector();
		System.err.println("StandardDatabase GetFields() is not implemented yet");
		return v;
	}

}
