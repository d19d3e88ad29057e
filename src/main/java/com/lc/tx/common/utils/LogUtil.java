/*
 * Builds log messages lazily: the supplier runs only when the level is enabled, and String.valueOf
 * turns a null result into the text null.
 */
package com.lc.tx.common.utils;

import java.util.function.Supplier;

import org.slf4j.Logger;

public class LogUtil {

    public static void debug(Logger logger, Supplier<Object> supplier) {
        if (logger.isDebugEnabled()) {
            logger.debug(String.valueOf(supplier.get()));
        }
    }

    public static void warn(Logger logger, Supplier<Object> supplier) {
        if (logger.isWarnEnabled()) {
            logger.warn(String.valueOf(supplier.get()));
        }
    }
}
