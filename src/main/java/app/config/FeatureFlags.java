package app.config;

/**
 * Edition switches derived from the build environment. The partner (PriviRen / GT) edition uses
 * a fixed configuration instead of /proxyData, its own user agent, icons, titles and colours.
 */
public class FeatureFlags {
    public static String environment = AppPaths.environment;

    /** True for the partner edition ("PriviRen", "PriviRen_Omed", "PriviRen_Uat", ...). */
    public static boolean isEnabled() {
        return environment != null && environment.startsWith("PriviRen");
    }

    public static boolean isPriviRen() { return isEnabled(); }
    public static boolean isGtEdition() { return isEnabled(); }
    public static boolean isGtBuild() { return isEnabled(); }
    public static boolean isGtMode() { return isEnabled(); }
    public static boolean isGtVersion() { return isEnabled(); }
    public static boolean isGtDigest() { return isEnabled(); }
    public static boolean isGtServiceEnabled() { return isEnabled(); }
    public static boolean isCarrierEdition() { return isEnabled(); }
    public static boolean isCarrierBuild() { return isEnabled(); }
    public static boolean useAlternateUserAgent() { return isEnabled(); }
    public static boolean useServiceMailTitle() { return isEnabled(); }
    public static boolean useMemberDimension() { return isEnabled(); }
    public static boolean isDialogSuppressed() { return isEnabled(); }
}
