package be.ac.garvevex.ir.util;

/** Static helpers for rounding and printing numbers. */
public class Numeric {

	/** Rounds x to the given number of significant figures. */
	public static double roundSignificant(double x, int digits) {
		// 0, NaN and infinities are returned as they are; BigDecimal would throw
		// NumberFormatException for NaN and infinities.
		if (x == 0 || Double.isNaN(x) || Double.isInfinite(x))
			return x;
		return new java.math.BigDecimal(x).round(new java.math.MathContext(digits)).doubleValue();
	}

	/** Rounds x to the given number of decimals. */
	public static double truncate(double x, int decimals) {
		if (Double.isNaN(x) || Double.isInfinite(x))
			return x;
		// new BigDecimal(x) takes the exact binary value, so 2.675 rounds to 2.67 at two decimals
		// despite HALF_UP.
		return new java.math.BigDecimal(x).setScale(decimals, java.math.RoundingMode.HALF_UP).doubleValue();
	}

	/** x rounded to the given number of decimals, as a String. */
	public static String tr(double x, int decimals) {
		return String.valueOf(truncate(x, decimals));
	}
}
