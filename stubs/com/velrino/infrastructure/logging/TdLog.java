// Stand-in for the management server's TdLog: static logging calls, handed on to java.util.logging.
package com.velrino.infrastructure.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class TdLog {
    private static final Logger DEFAULT = Logger.getLogger(TdLog.class.getName());

    public static void info(CPLogger logger, String message, Object... args) {
        logger.logger.log(Level.INFO, message, args);
    }

    public static void info(String message, Object... args) {
        DEFAULT.log(Level.INFO, message, args);
    }

    public static void warn(CPLogger logger, String message, Object... args) {
        logger.logger.log(Level.WARNING, message, args);
    }

    public static void warn(String message, Object... args) {
        DEFAULT.log(Level.WARNING, message, args);
    }

    public static void error(String message) {
        DEFAULT.severe(message);
    }

    public static void error(CPLogger logger, Throwable thrown, String message) {
        logger.logger.log(Level.SEVERE, message, thrown);
    }
}
