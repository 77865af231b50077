/*
 * Holds the app version as a public, non-final static string.
 */
package app.version;

public class AppVersion {
    /**
     * 当前app版本
     */
    public static String version = "3.1.1";
}
