/*
 * Wraps one private SharedPreferences file, named by RE_UNION_SHARED_PREF, with static setters and
 * getters for string, int and boolean values. Every call opens that same file by name, so all keys
 * share one namespace, and each setter writes through commit.
 */
package nit.main.classes;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This class is used as storage option where it saves data and when it need to retrieve it gives back values.
 */
public class DataStorage {

    // Shared Preferences
    private static String RE_UNION_SHARED_PREF = "ReUnionSharedPref";

    /**
     * Setting the prefs data.
     **/
    public static void setPreferences(Context context, String key, String value) {

        SharedPreferences pref = context.getSharedPreferences(RE_UNION_SHARED_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString(key, value);
        // commit blocks until the value is written, so a getter called right after sees it.
        editor.commit();

    }

    public static void setPreferencesInteger(Context context, String key, int value) {

        SharedPreferences pref = context.getSharedPreferences(RE_UNION_SHARED_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putInt(key, value);
        editor.commit();

    }

    /**
     * Getting the prefs data.
     **/
    public static String getPreferences(Context context, String key) {

        SharedPreferences pref = context.getSharedPreferences(RE_UNION_SHARED_PREF, Context.MODE_PRIVATE);
        // A missing key yields an empty string rather than null, so a caller cannot tell an unset
        // key from a stored empty one.
        return pref.getString(key, "");
    }
    public static int getPreferencesInteger(Context context, String key) {

        SharedPreferences pref = context.getSharedPreferences(RE_UNION_SHARED_PREF, Context.MODE_PRIVATE);
        // A missing key yields 0, and reading a key stored as another type throws
        // ClassCastException.
        return pref.getInt(key,0);
    }
    /**
     * Setting the prefs data.
     **/
    public static void setPreferencesBoolean(Context context, String key, Boolean value) {

        SharedPreferences pref = context.getSharedPreferences(RE_UNION_SHARED_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        // The Boolean is unboxed here, so a null value throws NullPointerException.
        editor.putBoolean(key, value);
        editor.commit();

    }

    /**
     * Getting the prefs data.
     **/
    public static boolean getPreferencesBoolean(Context context, String key) {

        SharedPreferences pref = context.getSharedPreferences(RE_UNION_SHARED_PREF, Context.MODE_PRIVATE);
        return pref.getBoolean(key, false);
    }
}
