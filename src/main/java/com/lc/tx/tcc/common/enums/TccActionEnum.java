/*
 * Lists the phases of a TCC transaction, stored as integer codes in the transaction context.
 */
package com.lc.tx.tcc.common.enums;

public enum TccActionEnum {

    TRYING(1),
    CONFIRMING(2),
    CANCELING(3);

    private final Integer code;

    TccActionEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
