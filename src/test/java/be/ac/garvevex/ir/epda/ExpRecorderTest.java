/*
 * Exercises ExpRecorder in three ways: writing experiments of one application to a database,
 * adding them to an in-memory MixedDataSet, and appending them to a data file that is loaded back.
 * It also covers its type lookups, its name check and its use of a CodeManager. A shared helper
 * builds recorders with the same three experiment variables, so each output can be checked against
 * known values.
 */
package be.ac.garvevex.ir.epda;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import be.ac.garvevex.ir.database.DatabaseTest;
import be.ac.garvevex.ir.database.StandardDatabase;
import be.ac.garvevex.ir.util.CodeManager;

import edu.cmu.tetrad.data.DataLoaders;
import edu.cmu.tetrad.data.DataSet;
import edu.cmu.tetrad.data.DiscreteVariable;
import edu.cmu.tetrad.data.MixedDataSet;

class ExpRecorderTest {

	@TempDir
	Path dir;

	/**
	 * The result time_rec is size / 10.0, so a size of 200 records 20.
	 */
	static ExpRecorder recorder(String app, int size, String algo) {
		ExpRecorder r = new ExpRecorder("tester", app, "tests", "v1", "comment of " + algo);
		r.setExperimentVariable("size_rec", ExpVariable.TYPE.APP_PAR, size, "B", "array size", 1);
		r.setExperimentVariable("algo_rec", ExpVariable.TYPE.APP_CHAR, algo, "sort");
		r.setExperimentVariable("time_rec", ExpVariable.TYPE.RESULT, size / 10.0, "s", "run time", 1.0);
		return r;
	}

	@Test
	void recordsExperimentsOfOneApplication() throws Exception {
		// A name taken from the clock gives a fresh application on each run. Its two experiments
		// are then expected to be numbered 1 and 2, whatever earlier runs stored.
		String app = "app" + System.nanoTime() % 1000000;
		StandardDatabase db = DatabaseTest.connect("performanceanalysis");
		recorder(app, 100, "quick").writeToDB(db);
		ExpRecorder second = recorder(app, 200, "merge");
		second.writeToDB(db);
		int appID = second.applicationID();
		assertTrue(appID > 0);
		assertEquals(List.of("1", "2"), db.queryStrings("SELECT expID FROM experiments WHERE appID = " + appID + " ORDER BY expID"));
		assertEquals(List.of("comment of quick", "comment of merge"), db.queryStrings("SELECT comment FROM experiments WHERE appID = " + appID + " ORDER BY expID"));
		assertEquals(List.of("quick", "merge"), db.queryStrings("SELECT algo_rec FROM experiments WHERE appID = " + appID + " ORDER BY expID"));
		assertEquals(List.of("20"), db.queryStrings("SELECT time_rec FROM experiments WHERE expID = 2 AND appID = " + appID));
		// Each of the three names is expected once in ExpVariables, although two experiments used
		// them.
		assertEquals(3, db.queryFirstInteger("SELECT COUNT(*) FROM ExpVariables WHERE name IN ('size_rec', 'algo_rec', 'time_rec')"));
		db.disconnect();
	}

	@Test
	void addsExperimentsToDataSetsAndFiles() throws Exception {
		MixedDataSet ds = new MixedDataSet();
		recorder("mem", 100, "quick").addToDataSet(ds);
		// The application name becomes a discrete column whose first category is that name.
		assertEquals("mem", ((DiscreteVariable) ds.getVariable("appName")).getCategory(0));

		File file = dir.resolve("exps.txt").toFile();
		recorder("file", 100, "quick").addToFile(file);
		recorder("file", 200, "merge").addToFile(file);
		DataSet back = DataLoaders.loadDataFromFile(file);
		assertEquals(2, back.getMaxRowCount());
		// Categories are listed in order of first appearance across the rows, and the raw column
		// holds their codes.
		assertArrayEquals(new String[] {"quick", "merge"}, ((DiscreteVariable) back.getVariable("algo_rec")).getCategories());
		assertArrayEquals(new int[] {0, 1}, (int[]) back.getColumn("algo_rec").getRawData());

		// a file that does not load is left as it is
		File broken = dir.resolve("broken.txt").toFile();
		// A header of two names over a row of one value, which the loader rejects.
		Files.writeString(broken.toPath(), "a\tb\n1\n");
		assertThrows(IllegalArgumentException.class, () -> recorder("file", 300, "heap").addToFile(broken));
		assertEquals("a\tb\n1\n", Files.readString(broken.toPath()));
	}

	@Test
	void variableTypesDefaultsAndCategories() {
		assertEquals(ExpVariable.TYPE.SYSTEM_CHAR, ExpVariable.toType(3));
		assertThrows(IllegalArgumentException.class, () -> ExpVariable.toType(10));
		assertEquals(ExpVariable.DATA_TYPE.STRING, ExpVariable.toDataType(2));
		// A variable name containing a space is rejected.
		assertThrows(IllegalArgumentException.class, () -> new ExpRecorder("tester", "a").setExperimentVariable("with space", 1, "c"));

		CodeManager codes = new CodeManager();
		// The data set's categories are expected to be exactly the one value coded in advance.
		codes.code("algo_cm", "bubble");
		ExpRecorder r = new ExpRecorder("tester", "cm");
		r.setCodeManager(codes);
		r.setExperimentVariable("algo_cm", ExpVariable.TYPE.APP_CHAR, "bubble", "sort");
		MixedDataSet ds = new MixedDataSet();
		r.addToDataSet(ds);
		assertArrayEquals(new String[] {"bubble"}, ((DiscreteVariable) ds.getVariable("algo_cm")).getCategories());
	}
}
