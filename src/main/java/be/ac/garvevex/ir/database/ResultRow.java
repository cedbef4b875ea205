/*
 * Wraps a JDBC ResultSet positioned on one row and turns its checked SQLExceptions into printed
 * messages and default values, so callers read columns without try blocks. The metadata is fetched
 * once in the constructor and only toString uses it; the result set is closed when the wrapper is
 * finalized.
 */
package be.ac.garvevex.ir.database;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class ResultRow {
	
	/**
	 * Must already be positioned on a row by the caller; every getter reads whichever row the
	 * cursor is on.
	 */
	final ResultSet mRSet;
	
	ResultSetMetaData meta;
	
	public ResultRow(ResultSet r) {
		mRSet = r;
		try {
			meta = mRSet.getMetaData();
		} catch(SQLException e) {
			System.err.println("Warning: SQL error with constructor ResultRow: "+e.getMessage());
			// Only toString reads meta, so the getters still work after this failure.
			meta = null;
		}
	}

	@Override
	protected	void finalize() {
		try { mRSet.close(); } catch (SQLException e) {} 
	}

	/**
	 * On an SQL error the numeric getters return 0 and the string getters an empty string; JDBC
	 * also reads SQL NULL as 0, so a failure or NULL can't be told from a stored zero except by
	 * the printed message.
	 */
	public int getInt(int i) {
		try { 
			return mRSet.getInt(i);
		} catch(SQLException e) {
			System.err.println("SQL error with getInt("+i+") in StandardDatabase ResultRow: " +e.getMessage());
			e.printStackTrace();
			return 0;
		}
	}

	public int getInt(String columnName) {
		try { 
			return mRSet.getInt(columnName);
		} catch(SQLException e) {
			System.err.println("SQL error with getInt("+columnName+") in StandardDatabase ResultRow: " +e.getMessage());
			e.printStackTrace();
			return 0;
		}
	}

	public double getDouble(int i) {
		try { 
			return mRSet.getDouble(i);
		} catch(SQLException e) {
			System.err.println("SQL error with getDouble("+i+") in StandardDatabase ResultRow: " +e.getMessage());
			e.printStackTrace();
			return 0;
		}
	}

	public double getDouble(String columnName) {
		try { 
			return mRSet.getDouble(columnName);
		} catch(SQLException e) {
			System.err.println("SQL error with getDouble("+columnName+") in StandardDatabase ResultRow: " +e.getMessage());
			e.printStackTrace();
			return 0;
		}
	}

	public long getLong(int i) {
		try { 
			return mRSet.getLong(i);
		} catch(SQLException e) {
			System.err.println("SQL error with getLong("+i+") in StandardDatabase ResultRow: " +e.getMessage());
			e.printStackTrace();
			return 0;
		}
	}

	public long getLong(String columnName) {
		try { 
			return mRSet.getLong(columnName);
		} catch(SQLException e) {
			System.err.println("SQL error with getLong("+columnName+") in StandardDatabase ResultRow: " +e.getMessage());
			e.printStackTrace();
			return 0;
		}
	}

	public String getString(int i) {
		try { 
			return mRSet.getString(i);
		} catch(SQLException e) {
			System.err.println("SQL error with getString("+i+") in StandardDatabase ResultRow: " +e.getMessage());
			e.printStackTrace();
			return "";
		}
	}

	public String getString(String columnName) {
		try { 
			return mRSet.getString(columnName);
		} catch(SQLException e) {
			System.err.println("SQL error with getString("+columnName+") in StandardDatabase ResultRow: " +e.getMessage());
			e.printStackTrace();
			return "";
		}
	}


	/**
	 * Builds text such as "(id=3, name=abc)" from the column names and the current row's values;
	 * on an SQL error it prints the part built so far and returns an empty string.
	 */
	@Override
	public String toString() {
		String s = "(";
		int n = 0;
		try {
			n = meta.getColumnCount();
			for(int i=0; i<n; i++) {
				if( i > 0 ) s+= ", ";
				// JDBC column indices start at 1
				s+= meta.getColumnName(i+1) + "=";
				s+= mRSet.getString(i+1);
			}
		} catch (SQLException e) {
			System.out.println("Row so far: <"+s+"> ("+n+")");
			System.err.println("SQL error with printing ResultRow: " +e.getMessage());
			e.printStackTrace();
			return "";
		}
		return s;		
	}
}
