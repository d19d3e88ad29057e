/*
 * Binds properties under the com.lc.tx prefix to a Spring bean. TxHelper hands this bean to a
 * TxService through init.
 */
package com.lc.tx.common.configure;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = "com.lc.tx")
public class TxConfig {

    private String[] scanBasePackages;

    public String[] getScanBasePackages() {
        return scanBasePackages;
    }

    public void setScanBasePackages(String[] scanBasePackages) {
        this.scanBasePackages = scanBasePackages;
    }
}
