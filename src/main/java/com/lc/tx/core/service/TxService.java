/*
 * A service is initialized from TxConfig and then asked for its set of URLs.
 */
package com.lc.tx.core.service;

import com.lc.tx.common.configure.TxConfig;

import java.util.Set;

public interface TxService {

    void init(TxConfig txConfig);

    Set<String> getUrls();
}
