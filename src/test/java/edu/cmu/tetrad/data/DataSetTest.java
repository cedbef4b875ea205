/*
 * Exercises data sets, columns, variables and their helpers. The tests cover lookup, splitting,
 * subsetting, removing rows, conversion, appending, filtering, saving and loading text files,
 * loading over HTTP, interpolation, growing columns and building a set row by row. mixed() builds
 * a new four-row set on each call, so a test that changes one cannot affect another. Files go to a
 * JUnit temporary directory, and one test serves a saved file from a JDK HttpServer on a loopback
 * port the system picks.
 */
package edu.cmu.tetrad.data;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

class DataSetTest {

    /**
     * JUnit injects a fresh directory for each test, so one test never sees the files of another.
     */
    @TempDir
    Path dir;

    /** x continuous, c discrete with categories a, b. */
    static MixedDataSet mixed() {
        MixedDataSet ds = new MixedDataSet();
        ds.setName("mixed");
        ds.addComment("y = 2 x");
        ds.addColumn(new DoubleColumn("x", "s", new double[] {1, 2, 3, 4}));
        ds.addColumn(new IntColumn(new DiscreteVariable("c", new String[] {"a", "b"}), new int[] {0, 1, 0, 1}));
        // NaN in row 2 lets the save-and-load test check that a missing value survives the round
        // trip.
        ds.addColumn(new DoubleColumn("y", "", new double[] {2, 4, Double.NaN, 8}));
        ds.calcFixedRowSize();
        return ds;
    }

    @Test
    void dataSetLookupSplitSubsetAndRemove() {
        MixedDataSet ds = mixed();
        Column x = ds.getColumn(0);
        assertSame(x, ds.getColumn("x"));
        assertSame(x, ds.getColumn(x.getVariable()));
        // This variable has the same name but is a different instance, so it finds no column, even
        // though variables compare equal by value.
        assertNull(ds.getColumn(new ContinuousVariable("x")), "lookup by variable is by identity");
        assertThrows(IllegalArgumentException.class, () -> ds.addColumn(new DoubleColumn("x")));

        // Splitting on c gives one set per category code. Part 1 holds the rows where c is 1,
        // which are rows 1 and 3, so its x values are 2 and 4.
        List<DataSet> parts = ds.splitDataSet((DiscreteVariable) ds.getVariable("c"));
        assertEquals(2, parts.size());
        assertEquals("c = 1", parts.get(1).getName());
        assertTrue(parts.get(1) instanceof MixedDataSet);
        assertArrayEquals(new double[] {2, 4}, (double[]) parts.get(1).getColumn("x").getRawData());

        // The subset keeps the order of the given list, y before x.
        DataSet sub = ds.subsetDataSet(List.of(ds.getVariable("y"), ds.getVariable("x")));
        assertArrayEquals(new String[] {"y", "x"}, sub.getVariableNames());

        // Removing row 0 drops x = 1, so there are 3 rows and the minimum of x must drop to 2.
        ds.removeRow(0);
        assertEquals(3, ds.getMaxRowCount());
        assertEquals(2.0, ((ColumnExt) ds.getColumn("x")).min());
    }

    @Test
    void dataUtilsConvertAppendAndFilter() {
        DataSet plain = new DataSet();
        plain.addColumn(new DoubleColumn("a", "", new double[] {1, 2}));
        plain.addColumn(new DoubleColumn("b", "", new double[] {3, 4}));
        DataSet converted = DataUtils.convertDataSet(plain);
        assertTrue(converted instanceof ContinuousDataSet);
        assertTrue(DataUtils.convertDataSet(mixed()) instanceof MixedDataSet);
        assertNull(DataUtils.convertContinuous(mixed()));

        DataSet more = new DataSet();
        more.addColumn(new DoubleColumn("b", "", new double[] {5}));
        more.addColumn(new DoubleColumn("a", "", new double[] {6}));
        // append matches columns by name, not by position. more lists b before a, yet a still
        // receives 6.
        DataUtils.append(converted, more);
        assertArrayEquals(new double[] {1, 2, 6}, (double[]) converted.getColumn("a").getRawData());
        assertEquals(6.0, ((ColumnExt) converted.getColumn("a")).max());

        // more now has a column c that converted lacks, so the append is rejected.
        more.addColumn(new DoubleColumn("c", "", new double[] {7}));
        assertThrows(IllegalArgumentException.class, () -> DataUtils.append(converted, more));

        // Both bounds are inclusive. a holds 1, 2 and 6, so rows 1 and 2 pass, giving 0, 1, 1, and
        // the static nbrFiltered counts 2.
        double[] filter = DataUtils.createFilter(converted, converted.getVariable("a"), 2, 6);
        assertArrayEquals(new double[] {0, 1, 1}, filter);
        assertEquals(2, DataUtils.nbrFiltered);
    }

    @Test
    void savedDataSetLoadsBackEqual() {
        MixedDataSet ds = mixed();
        // The parameter flag and the hidden category names must survive the save and load.
        ds.getVariable("c").setAsParameter(true);
        ds.setCategoryNamesDisplayed(false);
        File file = dir.resolve("mixed.txt").toFile();
        DataSavers.saveDataSetToFile(ds, file);
        DataSet back = DataLoaders.loadDataFromFile(file);

        assertEquals(ds, back);
        assertEquals("y = 2 x", back.getComment());
        assertTrue(back.getColumn("x") instanceof DoubleColumn);
        assertTrue(back.getColumn("c") instanceof IntColumn);
        assertEquals("s", back.getVariable("x").getUnits());
        assertTrue(back.getVariable("c").isParameter());
        assertArrayEquals(new int[] {0, 1, 0, 1}, (int[]) back.getColumn("c").getRawData());
        assertTrue(Double.isNaN(((ColumnExt) back.getColumn("y")).at(2)));
        assertEquals(8.0, ((ColumnExt) back.getColumn("y")).max());

        // A missing file loads as null rather than throwing.
        assertNull(DataLoaders.loadDataFromFile(dir.resolve("none.txt").toFile()));

        DataSet codes = new DataSet();
        // The discrete variable is built without category names. Its codes 1 and 0 must come back
        // unchanged.
        codes.addColumn(new IntColumn(new DiscreteVariable("n"), new int[] {1, 0}));
        // saveDataSetToFile returns the file it wrote, so its result feeds the loader directly.
        DataSet codesBack = DataLoaders.loadDataFromFile(DataSavers.saveDataSetToFile(codes, file));
        assertEquals(codes.getVariable("n"), codesBack.getVariable("n"));
        assertArrayEquals(new int[] {1, 0}, (int[]) codesBack.getColumn("n").getRawData());
    }

    @Test
    void plainFilesAndFormatErrors() throws Exception {
        Path plain = dir.resolve("plain.txt");
        // Column B holds words, so it becomes discrete with categories x, y, and the * in A reads
        // as NaN.
        Files.write(plain, List.of("A B", "1 x", "* y", "3 x"));
        DataSet ds = DataLoaders.loadDataFromFile(plain.toFile());
        assertTrue(ds instanceof MixedDataSet);
        assertArrayEquals(new String[] {"x", "y"}, ((DiscreteVariable) ds.getVariable("B")).getCategories());
        assertTrue(Double.isNaN(((ColumnExt) ds.getColumn("A")).at(1)));

        Files.write(plain, List.of("A\tB", "1\t2", "3"));
        Exception e = assertThrows(IllegalArgumentException.class, () -> DataLoaders.loadDataFromFile(plain.toFile()));
        assertTrue(e.getMessage().startsWith("Line 3"), e.getMessage());

        // The %var header declares A continuous, so the word one in its data cannot be read.
        Files.write(plain, List.of("%var\tA\tcontinuous\t\tfalse", "A", "one"));
        assertThrows(IllegalArgumentException.class, () -> DataLoaders.loadDataFromFile(plain.toFile()));
    }

    @Test
    void urlActionHandsOnTheLoadedDataSet() throws Exception {
        File file = dir.resolve("served.txt").toFile();
        DataSavers.saveDataSetToFile(mixed(), file);
        byte[] body = Files.readAllBytes(file.toPath());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            LoadDatasetFromUrlAction action = new LoadDatasetFromUrlAction(
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/served.txt", "Served", "a data set");
            assertEquals("a data set", action.getValue("comment"));
            action.actionPerformed(null);
            assertEquals(mixed(), action.getValue("object"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    void interpolationNearestAndAccumulatedProbability() {
        assertEquals(2.5f, InterpolationUtil.interpolate(1, 2, 3, 3, 2));
        float[] acc = {0.25f, 0.5f, 0.75f, 1f};
        // In these cases the result is the first index whose accumulated value exceeds p: 0.1
        // gives 0, 0.3 gives 1, and both 0.8 and 0.95 give 3.
        assertEquals(0, InterpolationUtil.accProbabilityIndex(0.1f, acc));
        assertEquals(1, InterpolationUtil.accProbabilityIndex(0.3f, acc));
        assertEquals(3, InterpolationUtil.accProbabilityIndex(0.8f, acc));
        assertEquals(3, InterpolationUtil.accProbabilityIndex(0.95f, acc));

        DataSet grid = new DataSet();
        grid.add(new FloatColumn("x", "", new float[] {0, 5, 1, 9}));
        // The two grid values nearest 0.8 are 1 and 0, at indices 2 and 0. They are compared as a
        // set because their order is not asserted.
        DataSet nearest = InterpolationUtil.findNearest(2, new float[] {0.8f}, grid);
        int[] index = (int[]) nearest.getColumn(0).getRawData();
        assertEquals(java.util.Set.of(0, 2), java.util.Set.of(index[0], index[1]));
    }

    @Test
    void columnsGrowAndKeepTheirExtremes() {
        DoubleColumn d = new DoubleColumn("d", "", new double[] {3});
        // The loop adds -100 up to 149 after the initial 3, and the string adds one more entry, so
        // the size is 252.
        for (int i = 0; i < 250; i++)
            d.add(i - 100);
        d.add("*");
        assertEquals(252, d.size());
        assertEquals(-100.0, d.min());
        assertEquals(149.0, d.max());
        assertEquals(252, ((double[]) d.getRawData()).length);
        // Index 250 holds 149, so replacing it with 0 must lower the maximum to 148.
        d.setData(250, 0.0);
        assertEquals(148.0, d.max(), "the replaced maximum is gone");

        FloatColumn f = new FloatColumn("f", "");
        // Setting index 3 of an empty column grows it to 4 entries. The gaps read as 0, which
        // makes the minimum 0.
        f.setData(3, 2f);
        assertEquals(4, f.size());
        assertEquals(0.0, f.min());

        IntColumn codes = new IntColumn("i", "", new int[] {2, 0});
        // Codes 2 and 0 give 3 categories, one more than the largest code.
        assertEquals(3, ((DiscreteVariable) codes.getVariable()).getNumCategories());
        assertThrows(IllegalArgumentException.class,
                () -> IntColumn.toIntColumn(new DoubleColumn("h", "", new double[] {1.5})));
    }

    @Test
    void variablesAreEqualByValue() {
        // Units do not affect equality, a continuous and a discrete variable of the same name
        // differ, and the order of categories matters.
        assertEquals(new ContinuousVariable("v", "m"), new ContinuousVariable("v"));
        assertNotEquals(new ContinuousVariable("v"), new DiscreteVariable("v"));
        assertEquals(new DiscreteVariable("d", new String[] {"a", "b"}), new DiscreteVariable("d", new String[] {"a", "b"}));
        assertNotEquals(new DiscreteVariable("d", new String[] {"a", "b"}), new DiscreteVariable("d", new String[] {"b", "a"}));
        assertEquals("v", new ContinuousVariable("v").toString());
    }

    @Test
    void addRowCreatesAndPadsColumns() {
        MixedDataSet ds = new MixedDataSet();
        Map<Object, Object> row = new HashMap<>();
        row.put("n", 1.5f);
        ds.addRow(row);
        row.clear();
        // The key is a ContinuousVariable, but the value is text, so the column is created as an
        // IntColumn of category codes.
        row.put(new ContinuousVariable("s"), "red");
        ds.addRow(row);
        assertEquals(2, ds.getMaxRowCount());
        assertTrue(ds.getColumn("s") instanceof IntColumn);
        // The first row had no s, so it is padded with the missing code. red becomes code 0, and
        // n, absent from the second row, is padded with NaN.
        assertEquals(DiscreteColumn.MISSING_VALUE, ((IntColumn) ds.getColumn("s")).atI(0));
        assertEquals(0, ((IntColumn) ds.getColumn("s")).atI(1));
        assertTrue(Double.isNaN(((DoubleColumn) ds.getColumn("n")).at(1)));
    }
}
