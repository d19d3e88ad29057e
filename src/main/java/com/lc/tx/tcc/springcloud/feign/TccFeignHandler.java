/*
 * Intercepts calls on Feign client proxies: methods without @Tcc go straight to Feign's own method
 * handler, while @Tcc methods are sent the same way and then, if the thread holds a TCC
 * transaction context, are recorded as participants with the TccTransactionEngine. setHandlers
 * must be called before any invoke, which the Feign configuration's factory does. The thread-local
 * context is shared with TccFeignInterceptor, and both switch a LOCAL role to INLINE, so the role
 * checked after the call decides between nested registration and plain enlistment.
 */
package com.lc.tx.tcc.springcloud.feign;

import com.lc.tx.common.bean.entity.TxInvocation;
import com.lc.tx.common.enums.TxRoleEnum;
import com.lc.tx.core.helper.SpringBeanUtil;
import com.lc.tx.tcc.annotation.Tcc;
import com.lc.tx.tcc.common.bean.context.TccTxTransactionContext;
import com.lc.tx.tcc.common.bean.entity.TccTxParticipant;
import com.lc.tx.tcc.common.enums.TccActionEnum;
import com.lc.tx.tcc.core.concurrent.treadlocal.TccTxTransactionContextLocal;
import com.lc.tx.tcc.core.service.engine.TccTransactionEngine;

import feign.InvocationHandlerFactory;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TccFeignHandler implements InvocationHandler {

    private static final Logger log = LoggerFactory.getLogger(TccFeignHandler.class);

    /**
     * Feign's per-method dispatchers for the proxied interface, keyed by the interface Method;
     * supplied by setHandlers and read on every call not declared by Object.
     */
    private Map<Method, InvocationHandlerFactory.MethodHandler> handlers;

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // equals, hashCode and toString are answered by this handler itself rather than sent over
        // the network.
        if (Object.class.equals(method.getDeclaringClass())) {
            return method.invoke(this, args);
        }

        // 判断是否是tcc注解方法
        Tcc tcc = method.getAnnotation(Tcc.class);
        if(Objects.isNull(tcc)) {
            return handlers.get(method).invoke(args);
        }

        log.debug("== handler ==> tcc method.");
        log.debug("== handler ==> method <{}.{}>.", method.getDeclaringClass().getName(), method.getName());

        try {

            // 获取tccTransactionContext
            TccTxTransactionContext transactionContext = TccTxTransactionContextLocal.getInstance().get();
            // 重置transactionContext的role
            if(Objects.nonNull(transactionContext) && TxRoleEnum.LOCAL.getCode().equals(transactionContext.getRole())) {
                transactionContext.setRole(TxRoleEnum.INLINE.getCode());
            }

            // The engine is looked up from the Spring context on each call, because this handler
            // is created with new by the factory rather than injected.
            TccTransactionEngine transactionEngine = SpringBeanUtil.getInstance().getBean(TccTransactionEngine.class);

            // 执行方法调用
            Object result = handlers.get(method).invoke(args);

            // 没有事务上下文时无需注册参与者
            if (Objects.isNull(transactionContext)) {
                return result;
            }

            // 构建参与者
            TccTxParticipant participant = buildParticipant(tcc, method, args, transactionContext);

            // 注册参与者
            if (TxRoleEnum.INLINE.getCode().equals(transactionContext.getRole())) {
                transactionEngine.registerByNested(transactionContext.getTransId(), participant);
            } else {
               transactionEngine.enlistParticipant(participant);
            }

            return result;
        } catch (Throwable throwable) {
            throw throwable;
        }
    }

    /**
     * 构建参与者
     */
    private TccTxParticipant buildParticipant(Tcc tcc, Method method, Object[] args, TccTxTransactionContext transactionContext) {

        // 只支持TRYING事件
        if (Objects.isNull(transactionContext) || !TccActionEnum.TRYING.getCode().equals(transactionContext.getAction())) {
            return null;
        }

        // 获取类class
        Class clazz = method.getDeclaringClass();

        // 设置confirm调用对象
        TxInvocation confirmInvocation = null;
        String confirmMethodName = tcc.confirmMethod();
        // With no confirm method named, confirm replays the same remote method with the same
        // parameter types and the arguments of the try call.
        if(StringUtils.isBlank(confirmMethodName)) {
            confirmMethodName = method.getName();
            confirmInvocation = new TxInvocation(clazz, confirmMethodName, method.getParameterTypes(), args);
        }

        // 设置cancel调用对象
        TxInvocation cancelInvocation = null;
        String cancelMethodName = tcc.cancelMethod();
        // Cancel follows the same rule: a blank cancel method name means the try method itself is
        // replayed with the same arguments.
        if(StringUtils.isBlank(cancelMethodName)) {
            cancelMethodName = method.getName();
            cancelInvocation = new TxInvocation(clazz, cancelMethodName, method.getParameterTypes(), args);
        }
        TccTxParticipant participant = new TccTxParticipant(confirmInvocation, cancelInvocation);
        participant.setTransId(transactionContext.getTransId());

        return participant;
    }

    public void setHandlers(Map<Method, InvocationHandlerFactory.MethodHandler> handlers) {
        this.handlers = handlers;
    }
}
