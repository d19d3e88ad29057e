/*
 * Collects the request URLs of @Tcc methods on @FeignClient interfaces in the configured scan
 * packages and exposes them as the set against which TCC requests are recognised.
 */
package com.lc.tx.tcc.springcloud.service;

import com.lc.tx.common.configure.TxConfig;
import com.lc.tx.common.utils.ReflectionUtil;
import com.lc.tx.core.service.TxService;
import com.lc.tx.springcloud.utils.AnnotationUtil;
import com.lc.tx.tcc.annotation.Tcc;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.RequestMapping;

@Component("tccService")
public class TccService implements TxService {

    private static final Logger log = LoggerFactory.getLogger(TccService.class);

    /**
     * Static, so every instance shares one URL set; being a HashSet, a URL mapped by several
     * clients is stored once.
     */
    private static final Set<String> urls = new HashSet<>();
    private boolean init = false;

    @Override
    public void init(TxConfig txConfig) {
        // Calls after a completed scan on this instance return at once without scanning again.
        if(init) {
            return;
        }
        log.debug("Reflections for packages {}.", Arrays.toString(txConfig.getScanBasePackages()));
        //获取所有的tcc事务请求url
        List<RequestMapping> requestMappingList = ReflectionUtil.getTxMethod(FeignClient.class, Tcc.class, RequestMapping.class, txConfig.getScanBasePackages());
        // AnnotationUtil turns the collected RequestMapping annotations into the URL strings
        // stored here.
        urls.addAll(AnnotationUtil.getTxUrl(requestMappingList));
        init = true;

        log.debug("tx urls ==> {}.", urls);
    }

    @Override
    public Set<String> getUrls() {
        return urls;
    }
}
