/*
 * Defines the contract for wrapping an intercepted method call with transaction handling.
 */
package com.lc.tx.core.interceptor;

import org.aspectj.lang.ProceedingJoinPoint;

public interface TxTransactionInterceptor {

    Object interceptor(ProceedingJoinPoint joinPoint) throws Throwable;
}
