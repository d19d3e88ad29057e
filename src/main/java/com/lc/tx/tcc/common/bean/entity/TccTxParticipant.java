/*
 * Pairs the confirm and cancel invocations of one TCC method call. The engine runs one or the
 * other, depending on how the transaction ends.
 */
package com.lc.tx.tcc.common.bean.entity;

import com.lc.tx.common.bean.entity.TxInvocation;

public class TccTxParticipant {

    private String transId;

    /**
     * This is null when the annotation names no confirm method, and the engine then skips this
     * participant on confirm.
     */
    private final TxInvocation confirmInvocation;

    private final TxInvocation cancelInvocation;

    public TccTxParticipant(TxInvocation confirmInvocation, TxInvocation cancelInvocation) {
        this.confirmInvocation = confirmInvocation;
        this.cancelInvocation = cancelInvocation;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public TxInvocation getConfirmInvocation() {
        return confirmInvocation;
    }

    public TxInvocation getCancelInvocation() {
        return cancelInvocation;
    }
}
