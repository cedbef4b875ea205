package be.ac.garvevex.ir.data;

import be.ac.garvevex.ir.util.StatUtils;

import java.util.Arrays;
import java.util.Random;

public class Quicksort {

	/**
	 * Counters are static and shared by every sort below; each public entry point resets them, so
	 * values are only meaningful right after one sort and not across threads.
	 */
	private static long comparisons = 0;

	private static long exchanges = 0;

	/**
	 * Global switch read by quicksort(double[]) and the constructor; the mirrored variant sets it
	 * to false while it sorts and restores the previous value afterwards.
	 */
	public static boolean shuffle = true;

	// //////////////////////////////////////////////////////
	// stand-alone methods
	// //////////////////////////////////////////////////////

	public static void quicksort(double[] a) {
		// Reset before the shuffle, so the swaps the shuffle makes are counted in exchanges as
		// well.
		comparisons = 0;
		exchanges = 0;
		if (shuffle) {
			shuffle(a);
		}
		// Empty array gives hi = -1, which the base case returns on at once.
		quicksort(a, 0, a.length - 1);
	}

	// quicksort the subarray from a[lo] to a[hi]
	// (indien lo<hi)
	public static void quicksort(double[] a, int lo, int hi) {
		// Ranges of zero or one element are already sorted; this also absorbs j-1 < lo and j+1 >
		// hi from the calls below.
		if (hi <= lo) {
			return;
		}
		// partition a[lo..hi] and get right position for pivot a[hi]
		int j = partition(a, lo, hi); // [lo..j-1]<=a[j]<[j+1..hi]

		// recursive sorts
		quicksort(a, lo, j - 1);
		quicksort(a, j + 1, hi);
	}

	// partition the subarray a[lo..hi] around a[hi] so that
	// a[lo .. j-1] is not greater than a[j] and
	// a[j+1 .. hi] is not smaller than a[j]
	private static int partition(double[] a, int lo, int hi) {
		// i starts one below lo because the scan pre-increments; j starts at hi so the first --j
		// looks at hi-1, leaving the pivot a[hi] out of the right scan.
		int i = lo - 1;

		// track position of pivot
		int j = hi;
		while (true) {
			// find item on left to swap
			// a[hi] behaves as sentinel
			while (less(a[++i], a[hi])) {

				// 1) if (a[i]>=a[hi]) stop : no exchange
				// 2) bezocht elk element
			}
			// find item on right to swap
			// stops at a[lo] at the latest
			while (less(a[hi], a[--j])) {
				// index j nooit ondergaan !!!
				// 3) "a[hi]"<"a[j]"
				if (j == lo) {
					// Without this stop j would run below lo when every element is larger than the
					// pivot; the left scan needs no such check because a[hi] itself ends it.
					break;
				}
			}
			// bestaat er een a[j] groter dan a[hi] ?

			// check if pointers cross
			if (i >= j) {
				// Once i meets or passes j, everything left of i is not greater than the pivot and
				// everything from i up is not smaller, so i is the pivot's final slot.
				break;
			}
			// swap a[i] and a[j]
			exch(a, i, j); // swap items left and right
		}

		// swap with partitioning item
		exch(a, i, hi); // swap with partition element

		// return index of item now known to be in place
		return i; // return final position of a[pivot]
	}

	// is x < y ?
	private static boolean less(double x, double y) {
		comparisons++;
		if (x < y) {
			return true;
		}
		return false;
	}

	// exchange a[i] and a[j]
	private static void exch(double[] a, int i, int j) {
		if (i == j) {
			return;
		}
		exchanges++;
		double swap = a[i];
		a[i] = a[j];
		a[j] = swap;
	}

	// shuffle the array a[]
	private static void shuffle(double[] a) {
		int N = a.length;
		for (int i = 0; i < N; i++) {
			// Random index in [i, N-1]; e.g. N = 5, i = 2 gives r in 2..4. Each element is swapped
			// with one not yet placed, giving a uniform shuffle.
			int r = i + (int) (Math.random() * (N - i)); // between i and N-1
			exch(a, i, r);
		}
	}

	// shuffle the first n elemnts of array a[]
	private static void shuffle(double[] a, int nbrShuffles) {

		int N = a.length;
		// nbrShuffles must not exceed a.length, otherwise N - i turns negative and r falls outside
		// the array.
		for (int i = 0; i < nbrShuffles; i++) {
			int r = i + (int) (Math.random() * (N - i)); // between i and N-1
			exch(a, i, r);
		}
	}

	public static long nbrComparison() {
		return comparisons;
	}

	public static long nbrSwaps() {
		return exchanges;
	}

	// //////////////////////////////////////////////////////
	// variant using an instance
	// //////////////////////////////////////////////////////

	public Quicksort(double[] a) {
		comparisons = 0;
		exchanges = 0;
		if (shuffle) {
			shuffle(a);
		}
		// Sorting happens inside the constructor, so creating the object is the whole call;
		// subclasses can override isLess and swap to observe each step.
		quicksortRec(a, 0, a.length - 1);
	}

	private void quicksortRec(double[] a, int lo, int hi) {
		if (hi <= lo) {
			return;
		}

		// partition a[lo..hi] and get right position for pivot a[hi]
		int j = partition2(a, lo, hi); // [lo..j-1]<=a[j]<[j+1..hi]

		// recursive sorts
		quicksortRec(a, lo, j - 1);
		quicksortRec(a, j + 1, hi);
	}

	private int partition2(double[] a, int lo, int hi) {
		int i = lo - 1;

		// track position of pivot
		int j = hi;
		while (true) {
			// find item on left to swap
			// a[hi] behaves as sentinel
			while (isLess(a[++i], a[hi])) {
				// 1) if (a[i]>=a[hi]) stop : no exchange
				// 2) bezocht elk element
			}

			// find item on right to swap
			// stops at a[lo] at the latest
			while (isLess(a[hi], a[--j])) {
				// index j nooit ondergaan !!!
				// 3) "a[hi]"<"a[j]"
				if (j == lo) {
					break;
				}
			}
			// bestaat er een a[j] groter dan a[hi] ?

			// check if pointers cross
			if (i >= j) {
				break;
			}
			// swap a[i] and a[j]
			swap(a, i, j); // swap items left and right
		}

		// swap with partitioning item
		swap(a, i, hi); // swap with partition element

		// return index of item now known to be in place
		return i; // return final position of a[pivot]
	}

	protected boolean isLess(double x, double y) {
		comparisons++;
		if (x < y) {
			return true;
		}
		return false;
	}

	protected void swap(double[] a, int i, int j) {

		if (i == j) {
			return;
		}
		exchanges++;
		double swap = a[i];
		a[i] = a[j];
		a[j] = swap;
	}

	
	// //////////////////////////////////////////////////////
	// variant 'Adapter Pattern'
	// //////////////////////////////////////////////////////

	// variant of quicksort for double a[], but mirroring on b[]
	public static void quicksort(double a[], final double b[]) {
		// Arrays of different length are rejected before anything is sorted, because mirroring
		// swaps on b would index past its end.
		if (a.length != b.length) {
			throw new IllegalArgumentException("a and b should be of equal length!");
		}

		// necessary to avoid shuffling!
		final boolean oldShuffle = shuffle;
		shuffle = false;

		// only final variables can be used inside closure
		final double[] B = b;

		// The anonymous subclass sorts inside the constructor; every swap of a is repeated on B,
		// so b ends up permuted the same way as a. B is only read through the override, so the
		// object itself is discarded.
		new Quicksort(a) {
			@Override
			protected void swap(double[] a, int i, int j) {
				// super.swap returns early when i == j, and swapping B[i] with itself is harmless,
				// so both arrays stay aligned.
				super.swap(a, i, j);
				double swap = B[i];
				B[i] = B[j];
				B[j] = swap;
			}
		};
		shuffle = oldShuffle;
	}
	
	
	

	// //////////////////////////////////////////////////////
	// other sort algorithms
	// //////////////////////////////////////////////////////

	// controle.
	public static boolean isSorted(double a[]) {
		for (int i = 1; i < a.length; i++) {
			if (a[i] < a[i - 1]) {
				return false;
			}
		}
		return true;
	}

	// selection sort
	public static void selectionSort(double array[]) {
		comparisons = 0;
		exchanges = 0;

		// The last position needs no pass, because the remaining element is then the largest.
		for (int i = 0; i < array.length - 1; i++) {
			int minIndex = indexMinimumVanaf(array, i);
			exch(array, i, minIndex);
		}
	}

	public static int indexMinimumVanaf(double array[], int vanaf) {
		double min = array[vanaf];
		int minIndex = vanaf;
		for (int i = vanaf + 1; i < array.length; i++) {
			if (array[i] < min) {
				min = array[i];
				minIndex = i;
			}
			comparisons++;
		}
		return minIndex;
	}

	public static void bubbleSort(double array[]) {
		comparisons = 0;
		exchanges = 0;
		int i = 0;
		boolean sorted;
		do {
			sorted = true;
			// Each pass bubbles the smallest remaining value down to index i, so the lower bound
			// rises by one per pass; the loop ends after the first pass with no swaps.
			for (int j = array.length - 1; j > i; j--) {
				if (array[j] < array[j - 1]) {
					exch(array, j, j - 1);
					sorted = false;
				}
				comparisons++;
			}
			i++;
		} while (sorted == false);
	}

	public static double[] mergeSortQueue(double[] array) {
		comparisons = 0;
		exchanges = 0;
		// delen
		FIFOQueue<double[]> queue = new FIFOQueue<double[]>(array.length);
		int start = 0;
		for (int i = 1; i < array.length; i++) {
			if (array[i] < array[i - 1]) {
				queue.add(Arrays.copyOfRange(array, start, i));
				start = i;
			}
		}
		// The final run is added outside the loop, so even an empty array puts one (empty) array
		// in the queue and the get below returns it.
		queue.add(Arrays.copyOfRange(array, start, array.length));
		// merge
		while (queue.size() > 1) {
			double[] arr1 = queue.get();
			double[] arr2 = queue.get();
			// merge 2 arrays
			double[] arr3 = merge(arr1, arr2);

			queue.add(arr3);
		}
		// merge counts one per element copied, while exchanges elsewhere stand for three copies
		// each, so dividing by 3 puts the figure on the same scale; integer division drops the
		// remainder.
		exchanges /= 3; // kopies minderen
		return queue.get();
	}

	public static double[] mergeSortRecursief(double array[]) {
		comparisons = 0;
		exchanges = 0;
		double[] result= mergeSortRecursiefRec(array);
		exchanges /= 3; // kopies minderen
		return result;
			}
	/**
	 * Arrays of length 0 or 1 are passed straight to merge with an empty half, which returns a
	 * copy.
	 */
	private static double[] mergeSortRecursiefRec(double array[]) {
		

		// delen
		int halveLengte = array.length / 2;
		double[] arr1 = Arrays.copyOfRange(array, 0, halveLengte);
		double[] arr2 = Arrays.copyOfRange(array, halveLengte, array.length);

		// sorteren
		if (arr1.length > 1) {
			arr1 = mergeSortRecursiefRec(arr1);
		}

		if (arr2.length > 1) {
			arr2 = mergeSortRecursiefRec(arr2);
		}

		// merge 2 arrays
		double[] arr3 = merge(arr1, arr2);
		return arr3;
	}

	private static <T> double[] merge(double[] array1, double[] array2) {
		double[] result = new double[array1.length + array2.length];

		int i = 0, j = 0, k = 0;
		while (i < array1.length && j < array2.length) {
			// Strict < takes from array2 on ties, so equal values from the right half come first;
			// the sort is not stable.
			if (array1[i] < array2[j]) {
				result[k] = array1[i];
				i++;
			} else {
				// array2[j]<=array1[i]
				result[k] = array2[j];
				j++;
			}
			k++;
			comparisons++;
			exchanges++;
		}
		// 1 of beide zijn helemaal afgewerkt
		while (i < array1.length) {
			// ! niet afgewerkte
			result[k] = array1[i];
			i++;
			k++;
			exchanges++;
		}
		while (j < array2.length) {
			// ! niet afgewerkte
			result[k] = array2[j];
			j++;
			k++;
			exchanges++;

		}
		return result;
	}
	public static void main(String[] args) {
		int arraySize = 1000;
		if (args.length > 0) {
			arraySize = Integer.parseInt(args[0]);
		}
		compAndExchIfoN(25, 1000);
	}
	enum ALG {
		SELECTION, BUBBLE, QUICK, MERGE_RECURSIF, MERGE_NATURAL
	};
	static ALG algorithm = ALG.QUICK;
	static boolean PRINT = false;
	public static long testRandom(int arraySize) {
		double[] a = new double[arraySize];
		for (int i = 0; i < arraySize; i++) {
			a[i] = Math.random();
		}
		return testArray(a);
	}
	public static long testArray(double[] a) {

		long start = System.currentTimeMillis();
		switch (algorithm) {
		case QUICK:
			quicksort(a);
			break;
		case SELECTION:
			selectionSort(a);
			break;
		case BUBBLE:
			bubbleSort(a);
			break;
		case MERGE_NATURAL:
			a = mergeSortQueue(a); // returns a new array
			break;
		case MERGE_RECURSIF:
			a = mergeSortRecursief(a); // returns a new array
			break;

		}
		long stop = System.currentTimeMillis();

		double elapsed = (stop - start) / 1000d;

		if (!isSorted(a)) {
			System.err.println("Problem with " + algorithm + " array is not sorted");
		}
		if (PRINT) {
			System.out.println(algorithm + ":   " + elapsed + " seconds");
		}
		int arraySize = a.length;
		// For arraySize 1 log2 gives 0, so nlogn is 0 and the percentage below divides by zero
		// when PRINT is on.
		int nlogn = (int) (arraySize * StatUtils.log2(arraySize));
		if (PRINT) {
			System.out.println("#elements: " + arraySize + " (n log n = " + (nlogn) + "; n^2 = " + arraySize * arraySize
					+ ")");
			System.out.println("Comparisons: " + comparisons + " (" + (int) (100 * comparisons / (nlogn)) + "%; "
					+ (int) (100 * comparisons / (arraySize * arraySize)) + "%)");
			System.out.println("Exchanges:   " + exchanges);
		}
		return comparisons;
	}
	public static FrequencyTable testRandom(int nbrTests, int arraySize) {
		PRINT = false;
		FrequencyTable nbrExchanges = new FrequencyTable("Aantal uitwisselingen voor " + arraySize + " elementen.",
				3000f, 4000f, 200);
		FrequencyTable comparisons = new FrequencyTable("Aantal vergelijkingen voor " + arraySize + " elementen",
				10000f, 15000f, 200);
		for (int i = 0; i < nbrTests; i++) {
			System.out.print(".");
			comparisons.PointAdded(testRandom(arraySize));
			nbrExchanges.PointAdded(exchanges);
		}
		System.out.println();
		int nlogn = (int) (arraySize * StatUtils.log2(arraySize));
		System.out.println("#elements: " + arraySize + " (n log n = " + (nlogn) + "; 1.39 n log n = " + 1.39 * nlogn
				+ " )");
		System.out.println("Average number of comparisons :" + comparisons.avg());
		nbrExchanges.show();
		return comparisons;
	}
	public static void testRandomIfoN(int nbrTests, int maxArraySize) {
		XYData comparisonsVsN = new XYRawData("arraygrootte", "aantal vergelijkingen");
		Random r = new Random();
		for (int i = 0; i < nbrTests; i++) {
			System.out.print(".");
			// nextInt can return 0, so empty arrays are also timed and recorded.
			int arraySize = r.nextInt(maxArraySize);
			long vgln = testRandom(arraySize);
			comparisonsVsN.add(arraySize, vgln);
		}
		System.out.println();

		ChartOptions opt = new ChartOptions(comparisonsVsN);

		opt.addFunction(new UniVarFunction() {
			@Override
			public double f(double x) {
				return 1.28 * x * StatUtils.log2(x);
			}
		});
		opt.addFunction(new UniVarFunction() {
			@Override
			public double f(double x) {
				return x * StatUtils.log2(x);
			}
		});
		opt.mConnectDataPoints = false;
		opt.mMinMaxSliders = false;
		opt.mShowCorrelation = false;
		opt.mShowLegend = false;
		opt.show();

	}
	public static void compAndExchIfoN(int nbrTests, int maxArraySize) {
		// Integer division: for maxArraySize smaller than nbrTests STEP is 0 and the size loop
		// never ends.
		int STEP = maxArraySize / nbrTests;
		ChartOptions opt = new ChartOptions("#vergelijkingen sorteeralgoritmen");
		ChartOptions opt2 = new ChartOptions("#kopies sorteeralgoritmen");
		for (ALG alg : ALG.values()) {
			algorithm = alg;
			XYRawData comparisonsVsN = new XYRawData("arraygrootte", "#");
			comparisonsVsN.SetName(alg + "");
			XYRawData copiesVsN = new XYRawData("arraygrootte", "#");
			copiesVsN.SetName(alg + "");
			for (int arraySize = STEP; arraySize <= maxArraySize; arraySize += STEP) {
				System.out.print(".");
				long vgln = testRandom(arraySize);
				comparisonsVsN.add(arraySize, vgln);
				// Reverses the divide by 3 so this chart shows copies, three per swap; for the
				// merge sorts the remainder lost in that division is not recovered.
				copiesVsN.add(arraySize, 3 * exchanges);
			}
			opt.AddData(comparisonsVsN);
			opt2.AddData(copiesVsN);
		}
		System.out.println();
		opt.mConnectDataPoints = false;
		opt.mMinMaxSliders = false;
		opt.mShowCorrelation = false;
		opt.mShowLegend = true;
		opt.mXMin = 0;
		opt.mYMin = 0;
		opt.show();
		opt2.mConnectDataPoints = false;
		opt2.mMinMaxSliders = false;
		opt2.mShowCorrelation = false;
		opt2.mShowLegend = true;
		opt2.mXMin = 0;
		opt2.mYMin = 0;
		opt2.show();
	}

}
