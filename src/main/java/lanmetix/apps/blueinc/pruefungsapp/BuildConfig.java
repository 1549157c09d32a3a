package lanmetix.apps.blueinc.pruefungsapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "lanmetix.apps.blueinc.sanitaeter";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 67;
  public static final String VERSION_NAME = "1.0";
  // Field from the product flavor: fachwissen_rettungsdienst
  public static final String FLAVOR = "fachwissen_rettungsdienst";
}
