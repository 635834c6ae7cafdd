package tadpole.medicationreminder;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "pill.reminder.medication.tracker.tadpole";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "medicationreminder";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
