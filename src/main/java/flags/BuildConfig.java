package flags;

/**
 * Build-type flags: this is a release build, neither a debug nor a test one.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean TEST = false;
}
