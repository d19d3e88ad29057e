/*
 * Registers an AspectJ aspect whose TCC advice, inherited from AbstractTccTxTransactionAspect, is
 * handed the Spring Cloud interceptor through the constructor, so advised calls resolve their
 * context from HTTP headers.
 */
package com.lc.tx.tcc.springcloud.interceptor;

import com.lc.tx.tcc.core.intercepter.AbstractTccTxTransactionAspect;

import org.aspectj.lang.annotation.Aspect;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.Ordered;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class SpringCloudTccTransactionAspect extends AbstractTccTxTransactionAspect implements Ordered {

    @Autowired
    public SpringCloudTccTransactionAspect(SpringCloudTccTransactionInterceptor transactionInterceptor) {
        this.setTxTransactionInterceptor(transactionInterceptor);
    }
}
