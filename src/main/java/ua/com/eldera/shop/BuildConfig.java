package ua.com.eldera.shop;

/**
 * Build settings of the app module: build type and the country flavour (Ukrainian).
 */
public final class BuildConfig {
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ua";
  public static final boolean UA = true;
  public static final boolean UZ = false;
}
