/*
 * Carries a transaction's id, its current TCC action code and a role code. A thread-local copy
 * holds it while the aspect service handles a call.
 */
package com.lc.tx.tcc.common.bean.context;

public class TccTxTransactionContext {

    private String transId;

    /**
     * Holds a TccActionEnum code; the aspect service compares it with TRYING to decide between
     * running the method and finishing.
     */
    private Integer action;

    private Integer role;

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public Integer getAction() {
        return action;
    }

    public void setAction(Integer action) {
        this.action = action;
    }

    public Integer getRole() {
        return role;
    }

    public void setRole(Integer role) {
        this.role = role;
    }
}
