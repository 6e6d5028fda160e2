package com.zenderix.fakelocationpro.util;

/**
 * Every call is discarded. Message strings are still built at call sites but go nowhere.
 */
public class Logger {

    // Logging is disabled; calls are no-ops.
    public static void log(String tag, String msg) {
    }
}
