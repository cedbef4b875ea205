/*
 * Keeps the value-to-code mapping of CodeManager in step with a database table. The constructor
 * loads every stored (variable, value, code) row into the inherited mapping, and each value that
 * later gets a new code through addNewValue is also inserted into the table. The table name is
 * fixed at construction and used by both the read and the insert.
 */
package be.ac.garvevex.ir.database;

import be.ac.garvevex.ir.util.CodeManager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class CodeManagerFromDB extends CodeManager {
	
	protected final StandardDatabase mDB;
	final String tableName;

	/** Calls the constructor with default table name ValueCodes */
	public CodeManagerFromDB(StandardDatabase db) {
		this(db, "ValueCodes");
	}

	public CodeManagerFromDB(StandardDatabase db, String tableName) {
		mDB = db;
		this.tableName = tableName;
		readFromDB(db);
	}
	
	/**
	 * Rows are sorted by variable, then code, so addValueCode receives each variable's codes in
	 * ascending order; an SQL error stops reading and keeps only the rows read so far.
	 */
	protected void readFromDB(StandardDatabase db) {
		String query = "SELECT variable, value, code FROM " + tableName + " ORDER BY variable, code";
		ResultSet r = db.queryRows(query);
		try {
			while(r.next()) {
				String var = r.getString(1);
				String val = r.getString(2);
				int code = r.getInt(3);
				addValueCode(var, val, code);
			}
		} catch(SQLException e) {
			System.out.println("MYSQL error with query <"+query+"> in CodeManagerFromDB readFromDB: "+
					e.getMessage());
			e.printStackTrace();
		}
	}

	/** Gets a new integer code from super and stores it into the DB table */
	@Override
	protected Integer addNewValue(String variable, String value) {
		// The code is taken from super first so the inserted row holds exactly the code that is
		// returned; if the insert fails, the code is still returned but no row is written.
		Integer new_code = super.addNewValue(variable, value);
		String query = "INSERT INTO " + tableName + " (variable, value, code) VALUES (?, ?, ?)";
		try {
			PreparedStatement s = mDB.mConnection.prepareStatement(query);
			s.setString(1, variable);
			s.setString(2, value);
			s.setObject(3, new_code);
			s.executeUpdate();
			s.close();
		} catch(SQLException e) {
			System.err.println("MYSQL error with query <"+query+"> in CodeManagerFromDB addNewValue: "+
					e.getMessage());
			e.printStackTrace();
		}
		return new_code;
	}

	public static void main(String[] args) {
		StandardDatabase db = new StandardDatabase("EPPAUser", "", "EPDASeq", "10.0.4.209");
		CodeManagerFromDB cm = new CodeManagerFromDB(db);
		cm.print();
	}

}
