package app.config;

import android.os.Environment;

import java.io.File;

/**
 * Build environment, backend host, user-agent prefixes and the on-device folder layout.
 * <p>
 * The backend host is {@code www.bookstore.example} unless the Java system property
 * {@code backend.host} (host[:port], e.g. "127.0.0.1:18080") is set; then every host field below
 * and DomainProvider's domain use that value, and NetworkClient sends its requests to it over
 * plain http.
 */
public class AppPaths {
    /** Value of the system property "backend.host", or null when it is not set. */
    public static final String BACKEND_HOST = readBackendHost();

    // Build flavour.
    public static String FLAVORS_NAME = "Production";
    public static String flavorName = FLAVORS_NAME;
    public static String environment = FLAVORS_NAME;
    public static String env = FLAVORS_NAME;
    public static String buildType = "release";

    // Backend host (host[:port]) and the URLs built from it.
    public static String domainName = "uat.bookstore.example";
    public static String path = BACKEND_HOST != null ? BACKEND_HOST : "www.bookstore.example";
    public static String host = path;
    public static String serverHost = path;
    public static String webHost = path;
    public static String allowedHosts = path;
    public static String httpBaseUrl = "http://" + path;
    public static String httpsBaseUrl = "https://" + path;
    public static String baseUrl = (BACKEND_HOST != null ? "http://" : "https://") + path;
    public static String apiBaseUrl = baseUrl + "/api/mobile/retail/3.0/";

    // User agents.
    public static String userAgentPrefix = "CaldenorApp/";
    public static String alternateUserAgentPrefix = "CaldenorGT/";
    public static String gtUserAgentPrefix = alternateUserAgentPrefix;
    public static String userAgentName = "CaldenorApp/" + com.caldenor.beans.CommonBean.version;
    public static String altUserAgentName = "CaldenorGT/" + com.caldenor.beans.CommonBean.version;
    public static String userAgent = userAgentName;
    public static String testUserAgent = altUserAgentName;

    // Preference keys, intent actions and request codes.
    public static final String USER_PREFS_NAME = "setting";
    public static final String tokenKey = "notificationToken";
    public static final String REG_ID_KEY = "registrationId";
    public static final String ACTION = "com.caldenor.prisaria.refer";
    public static final String CLOSE_ACTION = "com.caldenor.prisaria.refer.close";
    public static final String FINISH_ACTION = "com.caldenor.prisaria.refer.finish";
    public static final int REQUEST_CODE_PICTURE = 1001;

    // Publisher lists for EPUB fonts and translation.
    public static String[] arrUseHuakangAsSystemDefaultPublisherId = new String[0];
    public static String[] arrBlockPublisherId = new String[0];
    public static String[] fontList = new String[]{"huakang", "system"};

    // Storage: StorageUtils rewrites the upper-case values when the storage changes.
    public static final String SD_PATH_KEYWORD = "sdcard1";
    public static final String EXT_SD_PATH_KEYWORD = "extSdCard";
    public static final String REMOVABLE_PATH_KEYWORD = "removable";
    public static final String appDirName = "Caldenor";
    public static final String APP_FOLDER = "/" + appDirName + "/";
    public static final String appFolder = APP_FOLDER;
    public static File storageRoot = Environment.getExternalStorageDirectory();
    public static File DEFAULT_STORAGE_DIR = storageRoot;
    public static File STORAGE_ROOT_DIR = storageRoot;
    public static String PRIMARY_STORAGE = storageRoot.getAbsolutePath();
    public static String SECONDARY_STORAGE = System.getenv("SECONDARY_STORAGE");
    public static String ROOT_PATH = PRIMARY_STORAGE + APP_FOLDER;
    public static String BOOKS_PATH = ROOT_PATH + "Books/";
    public static String BOOK_FILES_PATH = BOOKS_PATH;
    public static String BOOKS_DIR = ROOT_PATH + "Books";
    public static String TEMP_PATH = BOOKS_PATH + 24488 + "/" + ".temp/";
    public static int MOVE_FILE_TOTAL_COUNT = 0;
    public static File MOVE_SOURCE_DIR;
    public static File MOVE_TARGET_DIR;
    public static File copySourcePath;
    public static File copyTargetPath;
    public static int copyFileTotal = 1;

    public static String rootPath = ROOT_PATH;
    public static String basePath = ROOT_PATH;
    public static String baseDir = ROOT_PATH;
    public static String appDir = ROOT_PATH;
    public static String readerDir = ROOT_PATH;
    public static String shareDir = ROOT_PATH + "Share/";
    public static String searchCacheDir = ROOT_PATH + ".searchCache/";
    public static String bookFolder = "Books/";
    public static String bookDir = BOOKS_PATH;
    public static String bookDirPath = BOOKS_PATH;
    public static String localDir = BOOKS_PATH;
    public static String downloadDir = BOOKS_PATH;
    public static String documentDir = BOOKS_PATH;
    public static String dataDir = BOOKS_PATH;
    public static String productDir = BOOKS_PATH;
    // EPUBs as the download leaves them, unpacked (DownloadInfo takes a book found here as downloaded).
    public static String epubDir = BOOKS_PATH + ".extract/";
    public static String pictureDir = BOOKS_PATH;
    public static String coverDir = BOOKS_PATH;
    public static String previewDir = BOOKS_PATH;
    public static String thumbnailDir = BOOKS_PATH;
    public static String extractDir = BOOKS_PATH + ".extract/";
    public static String tempPath = TEMP_PATH;

    private static String readBackendHost() {
        String value = System.getProperty("backend.host");
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    public static boolean hasBackendHost() {
        return BACKEND_HOST != null;
    }

    /**
     * Points the host fields at the given domain (the proxyData "domain"). With backend.host set
     * the hosts stay on it.
     */
    public static void setHost(String domain) {
        if (domain == null || domain.isEmpty() || BACKEND_HOST != null || domain.equals(path)) return;
        path = domain;
        host = domain;
        serverHost = domain;
        httpBaseUrl = "http://" + domain;
        httpsBaseUrl = "https://" + domain;
        baseUrl = httpsBaseUrl;
        apiBaseUrl = baseUrl + "/api/mobile/retail/3.0/";
    }
}
