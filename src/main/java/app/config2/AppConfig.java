/*
 * Fixed build settings for a release production build: identifiers, version code and name,
 * environment label, and base addresses for the web site, thumbnails and file sharing. Debug,
 * test-mode and logging flags are all off.
 */
package app.config2;

public final class AppConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 55;
  public static final String VERSION_NAME = "1.10.0";
  public static final boolean TEST_MODE = false;
  public static final String ENVIRONMENT_LABEL = "Prod";
  public static final String ANALYTICS_ID = "UA-000000000-0";
  public static final boolean LOG_ENABLED = false;
  public static final String WEB_URL = "https://app.example";
  public static final String THUMBNAIL_BASE_URL = "https://th.app.example";
  public static final String FILE_PROVIDER_AUTHORITY = "com.example.app.fileprovider";
}
