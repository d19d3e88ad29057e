/*
 * Shares a single Gson instance across callers rather than building one per use.
 */
package com.lc.tx.common.utils;

import com.google.gson.Gson;

public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static Gson getInstance() {
        return GSON;
    }
}
