/*
 * Holds a host name and credentials, opens MySQL connections through JDBC, and keeps the latest
 * connection for getConnectie to hand out.
 */
package be.ac.garvevex.ir.database.reflection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class Server{
	private String naam;
	private String username;
	private String pw;
	private Connection verbinding;

	public Server(String servername,String username,String pw){
		naam=servername;
		this.username=username;
		this.pw=pw;
	}

	/**
	 * Each call replaces the stored connection; an empty dbname connects to the server without
	 * selecting a database, which createDatabaseStructure needs before that database exists.
	 */
	public Databank connect(String dbname){
		Databank db=null;
		try{
			String driverName = "org.gjt.mm.mysql.Driver";
			Class.forName(driverName);

			String serverName = naam;
			String mydatabase = dbname;
			// Save writes '' into numeric columns, which a strict SQL mode refuses
			String url="jdbc:mysql://"+serverName+"/"+mydatabase+"?jdbcCompliantTruncation=false&sessionVariables=sql_mode=NO_ENGINE_SUBSTITUTION";
			verbinding=DriverManager.getConnection(url,username,pw);
			db=new Databank(dbname,this);
		}
        catch (ClassNotFoundException e) {
            System.err.println("Kan de database driver niet vinden.");
            System.err.println("Foutboodschap: "+e);
        }
        catch (SQLException e) {
            System.err.println("Kon niet connecteren met de database.");
            System.err.println("Foutboodschap: "+e);
        }
        // Null when the driver class is missing or connecting fails; the earlier connection is
        // then kept.
        return db;
	}

	/**
	 * Null until a connect call has succeeded.
	 */
	public Connection getConnectie(){
		return verbinding;
	}
}
