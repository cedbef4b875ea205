package be.ac.garvevex.ir.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.prefs.Preferences;

/**
 * Reads some environment properties
 */
public class Environment {

	/**
	 * Demo
	 */
	public static void main(String[] args) {
		System.out.println("From User preferences: " + userName());
		System.out.println("From System.Properties: ");
		System.out.println("Machine = " + thisMachineName());
		System.out.println("User    = " + systemUserName());
		printSystemProperties();
	}
	
	/**
	 * Entries are stored under the user root node, so every program using this class reads and
	 * writes the same keys.
	 */
	private static Preferences prefsData = Preferences.userRoot();
	
	/**
	 * This method stores a preference
	 */
	public static void setPreference(String key, String value) {
		prefsData.put(key, value);
	}

	/**
	 * This method returns the stored preference
	 */
	public static String getPreference(String key) {
		// Returns "" when the key is absent, so an empty stored value cannot be told apart from a
		// missing one.
		String value = prefsData.get(key, "");
		return value;
	}

	/**
	 * This method returns the stored preference
	 */
	public static String getPreference(String key, String defaultValue) {
		String value = prefsData.get(key, defaultValue);
		return value;
	}

	/**
	 * Stores the user name in the preferences
	 */
	public static void setUserName(String name) {
		prefsData.put("userName", name);
	}

	/**
	 * Returns the user name, if stored, otherwise an empty string
	 */
	public static String userName() {
		String name = prefsData.get("userName", "");
		return name;
	}
	
	/**
	 * Returns the user name, if stored, otherwise default
	 */
	public static String userName(String defaultName) {
		String name = prefsData.get("userName", defaultName);
		return name;
	}
	
	/**
	 * Prints several important system properties
	 */
	public static void printSystemProperties() {
		String[] props = new String[] {"os.name", "os.arch", "user.home",
				"user.name", "user.dir", "java.version", "java.compiler",
				"java.home"};
		for (String prop: props) 
			System.out.println(prop + " = " + System.getProperty(prop));		
	}
	
	/**
	 * Returns the current machines name, or an empty string if unknown
	 */
	public static String thisMachineName() {
		try {
			InetAddress addr = InetAddress.getLocalHost();
			return addr.getHostName();
		} catch (UnknownHostException uhe) {
			return ("");
		}
	}
	
	/**
	 * Returns the system user name. If that name starts with 'SYSTEM',
	 * the last part of the user's home directory is returned instead.
	 */
	public static String systemUserName() {
		String username = System.getProperty("user.name");
		// Used for processes running under a system account; the home directory is assumed to end
		// in the real user's name.
		if (username.startsWith("SYSTEM")) {
			String usersCurrntWorkingDir = System.getProperty("user.home");
			// Find last \ in path
			int idx = usersCurrntWorkingDir.lastIndexOf('\\');
			// Only '\' is searched, so on paths using '/' the index is -1 and the original name is
			// kept. An index of 0 is skipped too.
			if (idx > 0 && idx < usersCurrntWorkingDir.length()) 
				username = usersCurrntWorkingDir.substring(idx+1);
		}
		return username;
	}

	/**
	 * Returns the name of the class at the bottom of the current thread's stack
	 * 
	 * @param withPackageName
	 *            if you want to include the package name in the string, set to
	 *            true.
	 */
	public static String getMainClass(boolean withPackageName) {
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		// The last element is the bottom of the stack, which is the thread's entry point. For the
		// main thread that is main's class; on other threads it is whatever started that thread.
		StackTraceElement last = stack[stack.length - 1];
		String mainClass = last.getClassName();
		if (!withPackageName) {
			int idx = mainClass.lastIndexOf('.');
			// Classes in the default package have no '.', so the name is returned unchanged.
			if (idx > -1)
				mainClass = mainClass.substring(idx + 1, mainClass.length());
		}
		return mainClass;
	}
}
