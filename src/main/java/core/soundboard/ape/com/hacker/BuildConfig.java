package core.soundboard.ape.com.hacker;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.redstaff.apps.wifi2016";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "wifihacker2016Gplay";
  public static final String FLAVOR_app = "wifihacker2016";
  public static final String FLAVOR_market = "gplay";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
