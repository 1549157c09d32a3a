/*
 * Reads loosely typed flags as booleans, matching strings without regard to case, with a third
 * state: for null or any other text, both isTrue and isFalse return false.
 */
package lanmetix.apps.blueinc.pruefungsapp.application.permissions.helper;

public class PermissionsBooleanHelper {

    public static boolean isTrue(String prop){
        return (prop != null && prop.equalsIgnoreCase("true")) || (prop != null && prop.equalsIgnoreCase("1"));
    }

    public static boolean isFalse(String prop){
        return (prop != null && prop.equalsIgnoreCase("false")) || (prop != null && prop.equalsIgnoreCase("0"));
    }

    public static boolean isTrue(Boolean prop){
        return prop != null && prop;
    }

    public static boolean isFalse(Boolean prop){
        return prop != null && !prop;
    }
}
