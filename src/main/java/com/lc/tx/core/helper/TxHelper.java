/*
 * Looks up the named TxService and initializes it with TxConfig. It then tests whether the URL
 * path, with the query removed, ends with any of the service's URLs; for example,
 * /account/pay?amount=1 matches /account/pay.
 */
package com.lc.tx.core.helper;

import com.lc.tx.common.configure.TxConfig;
import com.lc.tx.core.service.TxService;

import org.apache.commons.lang3.StringUtils;

public class TxHelper {

    public static boolean isTx(String txServiceName, String url) {
        TxService txService = SpringBeanUtil.getInstance().getBean(txServiceName, TxService.class);
        txService.init(SpringBeanUtil.getInstance().getBean(TxConfig.class));
        String path = StringUtils.substringBefore(url, "?");
        return txService.getUrls().stream().anyMatch(path::endsWith);
    }
}
