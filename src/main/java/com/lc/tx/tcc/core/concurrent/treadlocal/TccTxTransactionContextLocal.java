/*
 * Provides one shared thread-local slot for the current thread's TCC context. The aspect service
 * sets it for a call and removes it in a finally block.
 */
package com.lc.tx.tcc.core.concurrent.treadlocal;

import com.lc.tx.tcc.common.bean.context.TccTxTransactionContext;

public class TccTxTransactionContextLocal extends ThreadLocal<TccTxTransactionContext> {

    private static final TccTxTransactionContextLocal INSTANCE = new TccTxTransactionContextLocal();

    public static TccTxTransactionContextLocal getInstance() {
        return INSTANCE;
    }
}
