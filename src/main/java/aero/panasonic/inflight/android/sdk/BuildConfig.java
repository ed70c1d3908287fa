package aero.panasonic.inflight.android.sdk;

public final class BuildConfig {
  public static final String APPLICATION_ID = "aero.panasonic.inflight.android.sdk";
  public static final String BUILD_TYPE = "rack";
  public static final boolean DEBUG = false;
  public static final String FLAVOR = "passenger";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "01.04.0.32";
  public static final String VERSION = "01.04.0.32";
  public static final boolean IS_EMULATOR_VERSION = false;
  public static final long BUILD_TIME = 1459995746191L;
}
