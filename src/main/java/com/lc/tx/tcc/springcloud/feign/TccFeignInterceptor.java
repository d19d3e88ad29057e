/*
 * Adds the current thread's TCC transaction context as a JSON header on outgoing Feign requests
 * whose URL TxHelper classifies as a TCC request under the name tccService, the bean name of
 * TccService. Requests to other URLs are left unchanged. On the receiving side,
 * SpringCloudTccTransactionInterceptor reads the same header back.
 */
package com.lc.tx.tcc.springcloud.feign;

import com.lc.tx.common.enums.TxRoleEnum;
import com.lc.tx.common.utils.GsonUtil;
import com.lc.tx.core.helper.TxHelper;
import com.lc.tx.tcc.common.bean.context.TccTxTransactionContext;
import com.lc.tx.tcc.core.concurrent.treadlocal.TccTxTransactionContextLocal;

import feign.RequestInterceptor;
import feign.RequestTemplate;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;

@Configuration
public class TccFeignInterceptor implements RequestInterceptor {

    private static final Logger log = LoggerFactory.getLogger(TccFeignInterceptor.class);

    @Override
    public void apply(RequestTemplate requestTemplate) {

        String requestUrl = requestTemplate.request().url();
        // The URL check runs first, so non-TCC calls skip the thread-local lookup and the header
        // work.
        if(!TxHelper.isTx("tccService", requestUrl)) {
            return;
        }

        log.debug("== tcc request template url ==> {}.", requestUrl);
        log.debug("== tcc feign interceptor Thread ID: " + Thread.currentThread().getId());

        log.debug("<=========================== start tcc request template header ===========================>");
        // 获取tccTransactionContext
        TccTxTransactionContext transactionContext = TccTxTransactionContextLocal.getInstance().get();
        // 重置transactionContext的role
        if(Objects.nonNull(transactionContext) && TxRoleEnum.LOCAL.getCode().equals(transactionContext.getRole())) {
            transactionContext.setRole(TxRoleEnum.INLINE.getCode());
        }
        // 将transactionContext写入到request header
        String contextStr = GsonUtil.getInstance().toJson(transactionContext);
        log.debug("== set tcc transaction header name:{} value:{}.", "X-Lc_tcc_transaction_context", contextStr);
        // This header name must match the one read by SpringCloudTccTransactionInterceptor, or the
        // callee will not find the caller's context.
        requestTemplate.header("X-Lc_tcc_transaction_context", contextStr);
        log.debug("<=========================== end tcc request template header ===========================>");
    }
}
