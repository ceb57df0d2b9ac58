/*
 * Offers one method per log level, each with an empty body, so every call returns at once and
 * writes nothing.
 */
package app.ui;

/**
 *
 * Log helpers; all output is disabled.
 */
public class LogUtils {
    private static final String TAG = "DEMOAPP";

    public static void logInfo(String str) {
    }

    public static void logDebug(String str) {
    }

    public static void logWarn(String str) {
    }

    public static void logError(String str) {
    }

    public static void logVerbose(String str) {
    }

}
