/*
 * Static helpers for text formatting: cutting a string down to its rightmost characters, padding a
 * string on the left or right to a width, writing bits as '1' and '0' characters, and converting
 * values between int and text. getBitString(byte) chains Integer.toBinaryString, cutLeft and
 * padLeft, so any byte comes out as exactly eight characters. main prints sample outputs of these
 * helpers.
 */
package be.ac.garvevex.ir.util;

public final class Strings {

	private static final char BIT_ONE = '1';
	private static final char BIT_ZERO = '0';
	/**
	 * Width of a byte's bit string, and the size of the demo bit array.
	 */
	private static final int BITS_IN_BYTE = 8;


	public static void main(String[] args) {
		boolean[] bits = new boolean[BITS_IN_BYTE];
		bits[2] = true;
		bits[4] = true;
		bits[5] = true;
		boolean[] testBits = bits;
		byte testByte = Byte.MIN_VALUE;
		String testString = "demo";
		char paddingChar = '-';

		System.out.println("getBitString on a boolean array:\t"
				+ getBitString(testBits));
		System.out.println("getBitString on a byte value:\t\t"
				+ getBitString(Byte.MIN_VALUE));
		System.out.println();

		// A target width equal to the length leaves the string unchanged, so these two lines print
		// "demo" as is.
		System.out.println("padLeft to actual length:\t\t"
				+ padLeft(testString, testString.length(), paddingChar));
		System.out.println("padRight to actual length:\t\t"
				+ padRight(testString, testString.length(), paddingChar));
		System.out.println();

		System.out.println("padLeft in a useful way:\t\t"
				+ padLeft(testString, 8, paddingChar));
		System.out.println("padRight in a useful way:\t\t"
				+ padRight(testString, 8, paddingChar));
	}

	/**
	 * Keeps the last maxWidth characters, e.g. "abcdef" with 3 gives "def"; a string no longer
	 * than maxWidth is returned as is, and widths below 1 are rejected.
	 */
	public static String cutLeft(String string, int maxWidth)
			throws NullPointerException, IllegalArgumentException {
		if (string == null) {
			throw new NullPointerException();
		}
		if (maxWidth < 1) {
			throw new IllegalArgumentException("maxWidth");
		}
		if (string.length() <= maxWidth) {
			return string;
		}
		return string.substring(string.length() - maxWidth);
	}

	public static String getBitString(boolean[] bits)
			throws NullPointerException, IllegalArgumentException {
		if (bits == null) {
			throw new NullPointerException();
		}
		if (bits.length < 1) {
			throw new IllegalArgumentException("bits");
		}
		// Index 0 becomes the leftmost character, so the demo array with bits 2, 4 and 5 set gives
		// "00101100".
		StringBuilder sb = new StringBuilder(bits.length);
		for (int i = 0; i < bits.length; i++) {
			sb.append(bits[i] ? BIT_ONE : BIT_ZERO);
		}
		return sb.toString();
	}

	public static String getBitString(byte bits) {
		// toBinaryString sign-extends a negative byte to 32 digits, e.g. -128 gives twenty-four
		// ones then "10000000", and cutLeft keeps the low eight "10000000"; a small positive value
		// such as 5 gives "101", which padLeft turns into "00000101".
		return padLeft(cutLeft(Integer.toBinaryString(bits), BITS_IN_BYTE),
				BITS_IN_BYTE, BIT_ZERO);
	}

	public static String padLeft(String string, int totalWidth)
			throws NullPointerException {
		return padLeft(string, totalWidth, ' ');
	}

	public static String padLeft(String string, int totalWidth, char paddingChar)
			throws NullPointerException, IllegalArgumentException {
		if (string == null) {
			throw new NullPointerException();
		}
		if (totalWidth < 1) {
			throw new IllegalArgumentException("totalWidth");
		}
		// Strings already at or beyond the width are returned whole, never truncated.
		if (string.length() >= totalWidth) {
			return string;
		}
		StringBuilder sb = new StringBuilder(totalWidth);
		// Adds totalWidth minus length padding characters in front, e.g. "demo" at width 8 with
		// '-' gives "----demo".
		for (int i = string.length(); i < totalWidth; i++) {
			sb.append(paddingChar);
		}
		sb.append(string);
		return sb.toString();
	}

	public static String padRight(String string, int totalWidth)
			throws NullPointerException {
		return padRight(string, totalWidth, ' ');
	}

	public static String padRight(String string, int totalWidth,
			char paddingChar) throws NullPointerException {
		if (string == null) {
			throw new NullPointerException();
		}
		// padRight has no width check, so a width of zero or less just returns the string
		// unchanged.
		if (string.length() >= totalWidth) {
			return string;
		}
		StringBuilder sb = new StringBuilder(totalWidth);
		sb.append(string);
		for (int i = string.length(); i < totalWidth; i++) {
			sb.append(paddingChar);
		}
		return sb.toString();
	}
	
	public static String intbytestring(int intx) {
         // The cast keeps only the low 8 bits, so 200 becomes -56 and 256 becomes 0; the result is
         // the decimal text of that signed byte.
         Byte x=(byte)intx;
         return x.toString();
	}
	
	public static int objecttoint(Object x){
		// Parses the object's text form as a decimal int, so a null x throws NullPointerException
		// and non-numeric text throws NumberFormatException.
		String xstr=x.toString();
        int xint = Integer.parseInt(xstr);
        return xint;
            
    }
}
