/*
 * Holds what is needed to call a method later by reflection: the class used to look up the bean,
 * the method name, its parameter types and the argument values.
 */
package com.lc.tx.common.bean.entity;

public class TxInvocation {

    private final Class targetClass;

    private final String methodName;

    private final Class[] parameterTypes;

    /**
     * These are the argument values captured from the try call; the engine passes them to the
     * confirm or cancel method.
     */
    private final Object[] args;

    public TxInvocation(Class targetClass, String methodName, Class[] parameterTypes, Object[] args) {
        this.targetClass = targetClass;
        this.methodName = methodName;
        this.parameterTypes = parameterTypes;
        this.args = args;
    }

    public Class getTargetClass() {
        return targetClass;
    }

    public String getMethodName() {
        return methodName;
    }

    public Class[] getParameterTypes() {
        return parameterTypes;
    }

    public Object[] getArgs() {
        return args;
    }
}
