/*
 * Wraps one named database on a Server and runs SQL text over the server's connection. Every
 * method but connect takes that connection from server.getConnectie(). sendQuery and sendCommando
 * print a failure and rethrow it as a RuntimeException. create and addRow only print the error and
 * return normally.
 */
package be.ac.garvevex.ir.database.reflection;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

//hierin bevinden zich methodes om op de databank te connecteren
//en query's en commando's op de database uit te voeren
@SuppressWarnings("all")
public class Databank {

    /**
     * All statements run on this server's connection.
     */
    private Server server;
    private String naam;

    public Databank(String naam, Server server) {

        this.naam = naam;
        this.server = server;
    }

    public void connect() {
        server.connect(naam);
    }

    public void create() {
        try {
            Statement stmt = server.getConnectie().createStatement();
            // naam goes into the SQL unquoted, so it must be a valid SQL identifier.
            String sql = "CREATE DATABASE " + naam;
            stmt.executeUpdate(sql);
        } catch (SQLException e) {
            System.err.println("Fout opgetreden bij het aanmaken van de database " + naam);
            System.err.println(e);
        }
    }

    public ResultSet sendQuery(String sql) {
        ResultSet rs = null;

        try {
            Connection connection = server.getConnectie();
            Statement tempStatement = connection.createStatement();
            // The caller reads the rows from the returned ResultSet.
            rs = tempStatement.executeQuery(sql);

        } catch (SQLException foutje) {
            System.err.println("Fout opgetreden bij het zenden/verwerken van de query");
            System.err.println(foutje);
            // Callers get an unchecked exception here instead of a null result.
            throw new RuntimeException(foutje);
        }
        return rs;
    }

    public void sendCommando(String commando) {
        try {
            Connection connection = server.getConnectie();
            Statement normStatement = connection.createStatement();
            normStatement.executeUpdate(commando);

        } catch (SQLException foutje) {
            System.err.println("Fout opgetreden bij het zenden van het commando: " + commando + ". Foutboodschap: ");
            System.err.println(foutje);
            throw new RuntimeException(foutje);
        }
    }

    public void addRow(String tabelnaam, String waarden) {
        try {
            Connection connection = server.getConnectie();
            Statement stmt = connection.createStatement();
            // waarden is pasted in as written: tabelnaam "t" and waarden "1, 'a'" give INSERT INTO
            // t VALUES(1, 'a'). Values must follow column order and carry their own quotes.
            String sql = "INSERT INTO " + tabelnaam + " VALUES("
                    + waarden + ")";


            stmt.executeUpdate(sql);


        } catch (SQLException e) {
            // The caller cannot tell that the insert failed.
            System.err.println("Fout opgetreden bij het invoeren van een rij in tabel " + tabelnaam + ". Foutboodschap: ");
            System.err.println(e);
        }
    }


}
