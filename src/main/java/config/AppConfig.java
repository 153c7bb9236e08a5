package config;

// Scripts and hosts of the main browser's pages
public final class AppConfig {
    // A script run on every finished page
    public static String startupScript = "";
    public static boolean skipDefaultScript;
    public static boolean includeExtraScript;
    // Comma separated hosts that load in place; empty loads every web link in place
    public static String externalHosts = "";
}
