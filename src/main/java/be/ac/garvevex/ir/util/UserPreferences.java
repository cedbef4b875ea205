/*
 * Static wrappers around the Java Preferences user root node that read and store string settings.
 * A missing key reads back as the empty string, which the two location getters treat as unset and
 * answer with the hard-coded default fields instead.
 */
package be.ac.garvevex.ir.util;

import java.util.prefs.Preferences;

public class UserPreferences
{
    /**
     * One shared user-root node; every key is stored directly on it.
     */
    private static Preferences prefsData = Preferences.userRoot();

    //Only static access, so use a private constructor
    private UserPreferences()
    {
    }

  /*
   * This is a commodity function used for just accessing the user preferences.
   */

    public static String getUserPreference(String preference)
    {
        return prefsData.get(preference,"");
    }

    public static void saveUserPreference(String preference,String value)
    {
        prefsData.put(preference, value);
    }

    public static String FILE_SAVE_LOCATION = "/home/user/java/javasim/experiments/DetermData";
    public static String FILE_OPEN_LOCATION = "/home/user/java/javasim/experiments/DetermData";

    public static String getFileSaveLocation()
    {
        String loc = prefsData.get("fileSaveLocation","");
        // An empty stored value counts as unset, so the static default is returned.
        if (loc.equals("")) {return FILE_SAVE_LOCATION;}
        else return loc;
    }

    public static void saveFileSaveLocation(String fileSaveLocation)
    {
        prefsData.put("fileSaveLocation", fileSaveLocation);
        String loc = prefsData.get("fileSaveLocation","");
        // The value is read back after storing; if it reads back empty, for example when "" was
        // passed, the static default is overwritten with the argument instead.
        if (loc.equals("")) FILE_SAVE_LOCATION = fileSaveLocation;
    }

    public static String getFileOpenLocation()
    {
        String loc = prefsData.get("fileOpenLocation","");
        if (loc.equals("")) {return FILE_OPEN_LOCATION;}
        else return loc;
    }

    public static void saveFileOpenLocation(String fileOpenLocation)
    {
        prefsData.put("fileOpenLocation", fileOpenLocation);
        String loc = prefsData.get("fileOpenLocation","");
        if (loc.equals("")) FILE_OPEN_LOCATION = fileOpenLocation;
    }
}
