/*
 * Routes each call to a @Tcc-annotated method through an injected TxTransactionInterceptor. The
 * interceptor must be set before any advised call, because the advice delegates to it directly.
 */
package com.lc.tx.tcc.core.intercepter;

import com.lc.tx.core.interceptor.TxTransactionInterceptor;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.springframework.core.Ordered;

public abstract class AbstractTccTxTransactionAspect {

    private TxTransactionInterceptor txTransactionInterceptor;

    public void setTxTransactionInterceptor(TxTransactionInterceptor txTransactionInterceptor) {
        this.txTransactionInterceptor = txTransactionInterceptor;
    }

    @Around("@annotation(com.lc.tx.tcc.annotation.Tcc)")
    public Object interceptTccMethod(ProceedingJoinPoint joinPoint) throws Throwable {
        return txTransactionInterceptor.interceptor(joinPoint);
    }

    /**
     * Returns Ordered.HIGHEST_PRECEDENCE, which is Integer.MIN_VALUE, the value that sorts first
     * in Spring ordering.
     */
    public int getOrder() {
        return Ordered.HIGHEST_PRECEDENCE;
    }
}
