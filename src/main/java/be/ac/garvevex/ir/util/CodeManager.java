package be.ac.garvevex.ir.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Maps the string values of each variable to integer codes 0..k-1, in the order in which they
 * are first seen. Subclasses store the codes (in a database or a file) by overriding addNewValue
 * and load stored codes with addValueCode.
 */
public class CodeManager {

	/**
	 * The TreeMap keeps variables sorted by name for print(); each inner map maps a value to its
	 * code.
	 */
	private final Map<String, Map<String, Integer>> codes = new TreeMap<String, Map<String, Integer>>();

	/** Gives val the next unused code of var and returns it. */
	protected Integer addNewValue(String var, String val) {
		Map<String, Integer> varCodes = codes.get(var);
		// The next code is one above the largest in use, not the count of values, so gaps are
		// never filled. E.g. codes {0, 5} give 6.
		int code = 0;
		if (varCodes != null)
			for (int c : varCodes.values())
				code = Math.max(code, c + 1);
		addValueCode(var, val, code);
		return code;
	}

	/** Registers a known code of a value. */
	protected void addValueCode(String var, String val, int code) {
		Map<String, Integer> varCodes = codes.get(var);
		if (varCodes == null)
			codes.put(var, varCodes = new HashMap<String, Integer>());
		// The code of a value that is already known is overwritten.
		varCodes.put(val, code);
	}

	/** The code of val for var, a new one if val was not seen before. */
	public Integer code(String var, String val) {
		Map<String, Integer> varCodes = codes.get(var);
		Integer code = (varCodes == null) ? null : varCodes.get(val);
		return (code == null) ? addNewValue(var, val) : code;
	}

	/** The values of var ordered by code, or null for an unknown variable. */
	public String[] categories(String var) {
		Map<String, Integer> varCodes = codes.get(var);
		if (varCodes == null)
			return null;
		ArrayList<String> values = new ArrayList<String>(varCodes.keySet());
		// Sorted by code. With gaps in the codes, the array index differs from the code.
		values.sort((a, b) -> varCodes.get(a) - varCodes.get(b));
		return values.toArray(new String[0]);
	}

	/** Prints every mapping as variable:value=code. */
	public void print() {
		for (String var : codes.keySet())
			for (String val : categories(var))
				System.out.println(var + ":" + val + "=" + codes.get(var).get(val));
	}
}
