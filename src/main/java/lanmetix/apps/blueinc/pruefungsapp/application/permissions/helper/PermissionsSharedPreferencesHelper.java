/*
 * Keeps permission flags as strings in one private preferences file named after this class, and
 * reads them back as true, false or unset. The file handle is cached in a static field on first
 * use, so the first Activity passed decides it. Boolean writes go through saveString, and reads
 * are parsed by PermissionsBooleanHelper, falling back to the caller's default when the stored
 * text is neither true nor false.
 */
package lanmetix.apps.blueinc.pruefungsapp.application.permissions.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class PermissionsSharedPreferencesHelper {

    private static SharedPreferences prefs;

    private static SharedPreferences getSharedPreferences(Activity activity){
        if(prefs == null){
            prefs = activity.getSharedPreferences(PermissionsSharedPreferencesHelper.class.getSimpleName(), Context.MODE_PRIVATE);
        }

        return prefs;
    }

    public static String getString(String key, String value, Activity activity){
        String prop = getSharedPreferences(activity).getString(key, value);
        return prop;
    }

    /**
     * Returns before the write happens, since commit blocks only the new thread, so a read right
     * after this call may still see the old value.
     */
    public static void saveStringInNewThread(final String key, final String value, final Activity activity){
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = getSharedPreferences(activity).edit();
                editor.putString(key, value);
                editor.commit();
            }
        }).start();
    }

    public static void saveString(String key, String value, Activity activity){
        SharedPreferences.Editor editor = getSharedPreferences(activity).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void deleteString(String key, Activity activity){
        SharedPreferences.Editor editor = getSharedPreferences(activity).edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Example: stored "1" or "TRUE" gives true, "0" gives false, and a missing key or "yes" gives
     * defaultValue, which may itself be null.
     */
    public static Boolean isPropertyTrue(String key, Boolean defaultValue, Activity activity){
        String status = getString(key, null, activity);
        if(PermissionsBooleanHelper.isTrue(status)){
            return true;
        }else if(PermissionsBooleanHelper.isFalse(status)){
            return false;
        }else{
            return defaultValue;
        }
    }

    /**
     * Mirrors isPropertyTrue: "false" or "0" gives true, "true" or "1" gives false, and anything
     * else gives defaultValue.
     */
    public static Boolean isPropertyFalse(String key, Boolean defaultValue, Activity activity){
        String status = getString(key, null, activity);
        if(PermissionsBooleanHelper.isTrue(status)){
            return false;
        }else if(PermissionsBooleanHelper.isFalse(status)){
            return true;
        }else{
            return defaultValue;
        }
    }

    /**
     * A null status matches neither branch, so nothing is written and any earlier value stays;
     * true is always stored as the text "true".
     */
    public static void saveBoolean(String key, Boolean status, Activity activity){
        if(PermissionsBooleanHelper.isTrue(status)){
            saveString(key, "true", activity);
        }

        if(PermissionsBooleanHelper.isFalse(status)){
            saveString(key, "false", activity);
        }
    }
}
