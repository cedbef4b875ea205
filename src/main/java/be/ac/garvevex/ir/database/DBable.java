package be.ac.garvevex.ir.database;

/**
 * Contract for objects that load themselves from a result row and create, update or delete their
 * own record.
 */
public interface DBable {
	/** Reads values from an SQL result row */
	public void readFromDB(ResultRow row);
	
	/** Writes itself to a database */
	public void writeToDB(StandardDatabase db);
	
	/** Updates an existing record in the database */
	public void updateInDB(StandardDatabase db);
	
	/** Removes itself from the database */
	public void deleteInDB(StandardDatabase db);
}
