/*
 * Integration tests against a live database server whose host comes from db.server and credentials
 * from db.user and db.password. connect loads the schema scripts through a connection without a
 * database, then returns a connection to the named database. The @BeforeAll hook runs it first, so
 * every schema exists before any test. The tests cover plain queries, database-backed value codes,
 * saving and loading a cyclic object graph by key, and the one-table-per-class reflection store.
 */
package be.ac.garvevex.ir.database;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import be.ac.garvevex.ir.database.reflection.Database;
import be.ac.garvevex.ir.database.reflection.Databank;
import be.ac.garvevex.ir.database.reflection.Load;
import be.ac.garvevex.ir.database.reflection.Save;
import be.ac.garvevex.ir.database.reflection.Server;

/** Against the MariaDB server named by the system property db.server (default 127.0.0.1). */
public class DatabaseTest {

	public static final String SERVER = System.getProperty("db.server", "127.0.0.1");

	/** Points StandardDatabase at the test server and loads the schema scripts of the main code. */
	public static StandardDatabase connect(String database) throws Exception {
		// StandardDatabase is given only names here, so server and credentials pass through system
		// properties, defaulting to root and an empty password when unset.
		System.setProperty("db.server", SERVER);
		System.setProperty("db.user", System.getProperty("db.user", "root"));
		System.setProperty("db.password", System.getProperty("db.password", ""));
		// An empty database name lets the scripts create and select their own databases.
		StandardDatabase db = new StandardDatabase("unused", "unused", "");
		for (String script : new String[] {"performanceanalysis", "javaobjects", "gpgpu3"})
			try (InputStream in = DatabaseTest.class.getResourceAsStream("/sql/" + script + ".sql"); Statement s = db.mConnection.createStatement()) {
				// Line comments starting with -- are stripped, then the text is split into
				// statements on semicolons and blank pieces are skipped.
				for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("--[^\n]*", "").split(";"))
					if (!sql.isBlank())
						s.execute(sql);
			}
		// Disconnects before the connection to the requested database is opened.
		db.disconnect();
		return new StandardDatabase("unused", "unused", database);
	}

	@BeforeAll
	static void schemas() throws Exception {
		connect("").disconnect();
	}

	@Test
	void standardDatabaseQueriesTheGivenServer() throws Exception {
		StandardDatabase db = connect("gpgpu3");
		// Inserts a row and removes it again, so the shared table is left as found.
		db.queryUpdate("INSERT INTO opencl_device (name) VALUES ('test device')");
		assertTrue(db.queryStrings("SELECT name FROM `opencl_device` ").contains("test device"));
		db.queryUpdate("DELETE FROM opencl_device WHERE name = 'test device'");
		db.disconnect();
	}

	@Test
	void codeManagerFromDBStoresNewCodes() throws Exception {
		StandardDatabase db = connect("EPDASeq");
		// TestCodes copies the structure of ValueCodes and is emptied, so each run starts with
		// only round = 0.
		db.queryUpdate("CREATE TABLE IF NOT EXISTS TestCodes LIKE ValueCodes");
		db.queryUpdate("DELETE FROM TestCodes");
		db.queryUpdate("INSERT INTO TestCodes VALUES ('shape', 'round', 0)");
		// The new value square takes the next code, 1; a second manager rereads the table and
		// lists the categories in code order.
		assertEquals(1, new CodeManagerFromDB(db, "TestCodes").code("shape", "square"));
		CodeManagerFromDB again = new CodeManagerFromDB(db, "TestCodes");
		assertArrayEquals(new String[] {"round", "square"}, again.categories("shape"));
		db.disconnect();
	}

	/** An object graph with primitives, a String, an array and a cycle. */
	public static class Node {
		int number;
		double weight;
		boolean on;
		String label;
		int[] values;
		Node next;
	}

	@Test
	void saveAndLoadAnObjectGraph() throws Exception {
		Server server = new Server(SERVER, "root", System.getProperty("db.password"));
		Save.createDatabaseStructure(server);
		Node a = new Node(), b = new Node();
		a.number = 7; a.weight = 2.5; a.on = true; a.label = "first"; a.values = new int[] {3, 1, 4};
		b.label = "second"; b.values = new int[] {9};
		a.next = b;
		b.next = a;
		// A nanoTime suffix keeps the key unused between runs.
		String key = "graph" + System.nanoTime();
		Save.saveObject(a, key, server);
		Node back = (Node) Load.loadObject(key, server);
		assertEquals(7, back.number);
		assertEquals(2.5, back.weight);
		assertTrue(back.on);
		assertEquals("first", back.label);
		assertArrayEquals(new int[] {3, 1, 4}, back.values);
		assertEquals("second", back.next.label);
		// The cycle comes back as one object: back.next.next is back itself.
		assertSame(back, back.next.next);
		Databank db = server.connect(Save.DATABASENAAM);
		assertTrue(Load.getGebruikteSleutels(db).contains(key));
		// The saved key is listed among the used keys, and checkKey reports false for it.
		assertFalse(Save.checkKey(key, db));
		// a query that fails is not taken for an answer
		Databank none = server.connect("");
		assertInstanceOf(SQLException.class, assertThrows(RuntimeException.class, () -> Load.getGebruikteSleutels(none)).getCause());
	}

	/** A flat object for the one-table-per-class store. */
	public static class Flat {
		int count;
		double ratio;
		boolean flag;
		String text;
	}

	@Test
	void reflectionDatabaseAddsCreatesAndDeletes() throws Exception {
		Database.Connect(SERVER, 3306, "javaobjects", "root", System.getProperty("db.password"));
		Flat f = new Flat();
		f.count = 42; f.ratio = 0.25; f.flag = true; f.text = "hello";
		// AddObject returns the integer key under which the fields were stored; CreateObject fills
		// an existing instance from that key.
		int key = Database.AddObject(f);
		Flat back = new Flat();
		Database.CreateObject(back, key);
		assertEquals(42, back.count);
		assertEquals(0.25, back.ratio);
		assertTrue(back.flag);
		assertEquals("hello", back.text);
		Database.DeleteObject(back, key);
		StandardDatabase db = connect("javaobjects");
		// Rows live in a table named after the binary class name, DatabaseTest$Flat, keyed by
		// Object_id; after the delete none is left for the key.
		assertEquals(0, db.queryFirstInteger("SELECT COUNT(*) FROM `DatabaseTest$Flat` WHERE Object_id = " + key));
		db.disconnect();

		Holder h = new Holder();
		h.letter = 'q'; h.part = new Part(); h.part.size = 5; h.part.name = "inner";
		Holder hBack = new Holder();
		// A char field and a nested object must round-trip too.
		Database.CreateObject(hBack, Database.AddObject(h));
		assertEquals('q', hBack.letter);
		assertEquals(5, hBack.part.size);
		assertEquals("inner", hBack.part.name);
	}

	/** An object with a char and a nested object. */
	public static class Holder {
		char letter;
		Part part;
	}

	public static class Part {
		int size;
		String name;
	}
}
