/*
 * Tests utilities: random image output, text replacement and iteration over folder trees, line
 * file I/O, statistics and rounding helpers, value coding, quicksort and line-crossing geometry.
 * Each test builds small inputs, often in the JUnit temporary folder dir, and compares the results
 * with hand-computed values.
 */
package be.ac.garvevex.ir.util;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilTest {

	@TempDir
	Path dir;

	@Test
	void randomImageIsWrittenAsBmpInTheSaveLocation() throws Exception {
		// Stores the temp folder as the save location; writetoFile resolves its name against that
		// folder.
		UserPreferences.saveFileSaveLocation(dir.toString());
		File f = new RandomImageFactory(60, 40).writetoFile("TRandom.bmp");
		assertEquals(dir.resolve("TRandom.bmp").toFile(), f);
		BufferedImage img = ImageIO.read(f);
		assertEquals(60, img.getWidth());
		assertEquals(40, img.getHeight());
		// More than ten distinct colours among the 60 pixels of row 0 show the content is random.
		long colours = java.util.stream.IntStream.range(0, 60).map(x -> img.getRGB(x, 0)).distinct().count();
		assertTrue(colours > 10, "random colours");
	}

	@Test
	void replaceInFilesChangesEveryFileOfTheFolder() throws Exception {
		Files.createDirectories(dir.resolve("sub"));
		Files.write(dir.resolve("a.java"), List.of("package be.ac.garvevex.tw;", "other"));
		Files.write(dir.resolve("sub/b.java"), List.of("import be.ac.garvevex.tw.X;"));
		// The last argument true makes the replacement reach sub/b.java as well.
		FilesTransformer.replaceInFiles(dir.toFile(), "be.ac.garvevex.tw", "be.ac.garvevex.ir", true);
		assertEquals(List.of("package be.ac.garvevex.ir;", "other"), Files.readAllLines(dir.resolve("a.java")));
		assertEquals(List.of("import be.ac.garvevex.ir.X;"), Files.readAllLines(dir.resolve("sub/b.java")));
		// a filter picks files, and the folders below are still searched
		FileIterator java = new FileIterator(dir.toFile(), true, (FilenameFilter) (d, name) -> name.endsWith(".java"));
		assertEquals(2, java.nbrFiles());
		// Only sub/b.java passes the name filter; the folder sub does not pass it, yet it is still
		// entered.
		assertEquals(1, new FileIterator(dir.toFile(), true, (FileFilter) f -> f.getName().startsWith("b")).nbrFiles());
	}

	@Test
	void file2StringWritesAndReadsLines() {
		File f = dir.resolve("lines.txt").toFile();
		ArrayList<String> lines = new ArrayList<String>(List.of("one", "two ; three"));
		// A line containing a semicolon must survive the write and the read unchanged.
		File2String.writeToFile(lines, f);
		assertEquals(lines, File2String.readFile(f));
	}

	@Test
	void statUtils() {
		for (int i = 0; i <= 20; i++)
			assertEquals(i, (int) StatUtils.log2(1 << i));
		// pLogp(0) is 0, and 0.5 for p = 0.5 matches −p·log2 p.
		assertEquals(0f, StatUtils.pLogp(0f));
		assertEquals(0.5f, StatUtils.pLogp(0.5f), 1e-6);
		// Only the first 4 values count: (1 + 2 + 3 + 4)/4 = 2.5, and 99 is ignored.
		assertEquals(2.5, StatUtils.mean(new int[] {1, 2, 3, 4, 99}, 4), 1e-12);
		// Divides by n: values 1 and 3 around mean 2 give 1.
		assertEquals(1.0, StatUtils.standardDeviation(new float[] {1, 3}, 2), 1e-6);
		// Squared deviations from the mean 3: 4 + 0 + 4 = 8.
		assertEquals(8.0, StatUtils.SSX(new double[] {1, 3, 5}), 1e-12);
		assertEquals(-1.0, StatUtils.rXY(new double[] {1, 2, 3}, new double[] {6, 4, 2}), 1e-12);
		assertEquals(3.0, StatUtils.complexityOfParameters(2, 8), 1e-12);
		// At the mean, the cumulative Gaussian is 0.5.
		assertEquals(0.5, StatUtils.cumulativeGaussian(3, 3, 2), 1e-9);
		Random r = new Random(1);
		double sum = 0;
		for (int i = 0; i < 2000; i++)
			sum += StatUtils.nextBiGaussian(r, 0, 0.01, 10, 0.01, 0.25);
		// The sample mean is expected near 7.5, which matches 0.25·0 + 0.75·10 for centres 0 and
		// 10 with last argument 0.25.
		assertEquals(7.5, sum / 2000, 0.3);
	}

	@Test
	void numericRounding() {
		assertEquals(123000.0, Numeric.roundSignificant(123456, 3));
		assertEquals(0.00457, Numeric.roundSignificant(0.0045678, 3));
		// 1.2351 to 2 decimals is expected as 1.24, so the result is rounded.
		assertEquals(1.24, Numeric.truncate(1.2351, 2));
		// tr returns the rounded value as text: 2.46 to one decimal gives "2.5".
		assertEquals("2.5", Numeric.tr(2.46, 1));
	}

	@Test
	void codeManagerCountsCodesPerVariable() {
		CodeManager cm = new CodeManager();
		// Codes count per variable from 0 in first-seen order, and a repeated value keeps its
		// code.
		assertEquals(0, cm.code("colour", "red"));
		assertEquals(1, cm.code("colour", "blue"));
		assertEquals(0, cm.code("shape", "round"));
		assertEquals(0, cm.code("colour", "red"));
		cm.addValueCode("size", "big", 4);
		// Once big is set to 4, the next new value gets 5, one above the highest code.
		assertEquals(5, cm.code("size", "small"));
		assertArrayEquals(new String[] {"red", "blue"}, cm.categories("colour"));
		// An unknown variable has no categories, so null comes back.
		assertNull(cm.categories("unknown"));
	}

	@Test
	void quickSortOrdersEveryArray() {
		assertArrayEquals(new long[] {1, 2, 3, 4, 5, 6, 50, 100},
				SortUtils.quickSort(new long[] {100, 1, 2, 3, 4, 5, 6, 50}, 8));
		Random r = new Random(7);
		for (int t = 0; t < 500; t++) {
			// Sizes 8 to 47 with values 0 to 29 force many duplicates, and results are compared
			// with Arrays.sort.
			int n = 8 + r.nextInt(40);
			double[] d = new double[n];
			float[] f = new float[n];
			for (int i = 0; i < n; i++)
				f[i] = (float) (d[i] = r.nextInt(30));
			double[] ds = d.clone();
			float[] fs = f.clone();
			Arrays.sort(ds);
			Arrays.sort(fs);
			assertArrayEquals(ds, SortUtils.quickSort(d, n));
			assertArrayEquals(fs, SortUtils.quickSort(f));
		}
	}

	@Test
	void lineCrossingWithHorizontalSegments() {
		// crossing of the lines lies outside the horizontal segment
		assertFalse(StandardGraphics.doLinesCross(0, 0, 10, 0, 100, -5, 101, 5));
		// The other segment meets y = 0 at x = 100.5, beyond the end at x = 10; swapping the
		// segments gives the same answer.
		assertFalse(StandardGraphics.doLinesCrossWithinLine(0, 0, 10, 0, 100, -5, 101, 5));
		assertFalse(StandardGraphics.doLinesCrossWithinLine(100, -5, 101, 5, 0, 0, 10, 0));
		// real crossing with a horizontal segment, computed with rounding
		assertTrue(StandardGraphics.doLinesCross(571, 186, 438, 59, 88, 150, 535, 150));
		assertTrue(StandardGraphics.doLinesCrossWithinLine(571, 186, 438, 59, 88, 150, 535, 150));
		assertTrue(StandardGraphics.doLinesCrossWithinLine(88, 150, 535, 150, 571, 186, 438, 59));
		// a shared end point counts for doLinesCross only
		assertTrue(StandardGraphics.doLinesCross(0, 0, 10, 10, 10, 10, 20, 0));
		assertFalse(StandardGraphics.doLinesCrossWithinLine(0, 0, 10, 10, 10, 10, 20, 0));
		// The two diagonals of the square cross at (5, 5), inside both segments.
		assertTrue(StandardGraphics.doLinesCrossWithinLine(0, 0, 10, 10, 0, 10, 10, 0));
	}
}
