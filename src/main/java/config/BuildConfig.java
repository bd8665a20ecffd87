package config;

/**
 * Build settings of the app's configuration: the country flavour the app is built for and its
 * feature flags. This build is the Ukrainian flavour.
 */
public final class BuildConfig {
  public static final boolean UA = true;
  public static final boolean PL = false;
  // The recipient form lists the last name first unless this is set.
  public static final boolean FIRST_NAME_FIRST = false;
  public static final boolean FF_ECOSYSTEM = false;
}
