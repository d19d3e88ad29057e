/*
 * Lists the roles a call can play in a transaction, each stored as an integer code in the TCC
 * context.
 */
package com.lc.tx.common.enums;

public enum TxRoleEnum {

    // 发起者
    START(1),
    // 参与者
    LOCAL(2),
    // 参与者内嵌的调用
    INLINE(3),
    // 发起者内嵌的本地调用
    SPRING_CLOUD(4);

    private final Integer code;

    TxRoleEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
