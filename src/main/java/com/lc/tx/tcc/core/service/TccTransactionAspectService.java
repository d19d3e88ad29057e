/*
 * Decides which TCC role each intercepted @Tcc call plays, based on the incoming context and the
 * engine's thread state. With no context, the call starts a transaction: it runs the method as the
 * try step, then confirms or cancels every enlisted participant. With a context while a
 * transaction is open on this thread, the call simply joins it. Otherwise the context's action
 * decides: either run the try step and record the participant under its id, or finish the recorded
 * participants without running the method.
 */
package com.lc.tx.tcc.core.service;

import com.lc.tx.common.bean.entity.TxInvocation;
import com.lc.tx.common.enums.TxRoleEnum;
import com.lc.tx.tcc.annotation.Tcc;
import com.lc.tx.tcc.common.bean.context.TccTxTransactionContext;
import com.lc.tx.tcc.common.bean.entity.TccTxParticipant;
import com.lc.tx.tcc.common.enums.TccActionEnum;
import com.lc.tx.tcc.core.concurrent.treadlocal.TccTxTransactionContextLocal;
import com.lc.tx.tcc.core.service.engine.TccTransactionEngine;

import java.lang.reflect.Method;
import java.util.Objects;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TccTransactionAspectService {

    private final TccTransactionEngine transactionEngine;

    @Autowired
    public TccTransactionAspectService(TccTransactionEngine transactionEngine) {
        this.transactionEngine = transactionEngine;
    }

    public Object invoke(TccTxTransactionContext context, ProceedingJoinPoint joinPoint) throws Throwable {
        // The cast holds because @Tcc can only target methods, so the signature is always a method
        // signature.
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        Tcc tcc = method.getAnnotation(Tcc.class);
        // Both invocations reuse the intercepted method's declaring class, parameter types and
        // argument values, so confirm and cancel methods must take the same parameters.
        TccTxParticipant participant = new TccTxParticipant(buildInvocation(tcc.confirmMethod(), method, joinPoint.getArgs()),
                buildInvocation(tcc.cancelMethod(), method, joinPoint.getArgs()));
        // 发起者内嵌的本地调用：加入当前事务
        if (Objects.nonNull(context) && transactionEngine.isBegin()) {
            // The participant joins the thread's open list and the method runs without touching
            // the thread-local; the outer start will confirm or cancel it.
            transactionEngine.enlistParticipant(participant);
            return joinPoint.proceed();
        }
        try {
            // With no incoming context, this call is the initiator.
            if (Objects.isNull(context)) {
                return start(participant, joinPoint);
            }
            // Exposes the incoming context to code the method calls on this thread; the finally
            // block clears it.
            TccTxTransactionContextLocal.getInstance().set(context);
            // 参与者try：记录参与者，直到confirm或cancel
            if (TccActionEnum.TRYING.getCode().equals(context.getAction())) {
                // Confirm and cancel are stored under the transaction id until a later call with
                // the same id finishes them, and the role becomes LOCAL.
                transactionEngine.registerByNested(context.getTransId(), participant);
                context.setRole(TxRoleEnum.LOCAL.getCode());
                try {
                    return joinPoint.proceed();
                } catch (Throwable ex) {
                    // A failed try discards every participant recorded under this id, not just
                    // this one, and then the error propagates.
                    transactionEngine.remove(context.getTransId());
                    throw ex;
                }
            }
            // 参与者confirm或cancel：不再执行方法本身
            transactionEngine.finish(context.getTransId(), TccActionEnum.CONFIRMING.getCode().equals(context.getAction()));
            // Any action code other than CONFIRMING was just treated as cancel; null is returned
            // in place of the method's result.
            return null;
        } finally {
            // Runs on every path, including start, so no context outlives this call on the thread.
            TccTxTransactionContextLocal.getInstance().remove();
        }
    }

    // 发起者：try成功则confirm所有参与者，失败则cancel所有参与者
    private Object start(TccTxParticipant participant, ProceedingJoinPoint joinPoint) throws Throwable {
        // Starts a fresh transaction with a random UUID as its id, in the TRYING action and START
        // role, visible through the thread-local before the method runs.
        TccTxTransactionContext context = new TccTxTransactionContext();
        context.setTransId(UUID.randomUUID().toString());
        context.setAction(TccActionEnum.TRYING.getCode());
        context.setRole(TxRoleEnum.START.getCode());
        TccTxTransactionContextLocal.getInstance().set(context);
        // Opens the thread's participant list with this call first, so it is confirmed or
        // cancelled before any nested participants enlisted later.
        transactionEngine.begin(participant);
        Object result;
        try {
            result = joinPoint.proceed();
        } catch (Throwable ex) {
            // The action is updated before cancelling, and the try's error is rethrown afterwards;
            // if a cancel method throws, that exception propagates instead.
            context.setAction(TccActionEnum.CANCELING.getCode());
            transactionEngine.finish(false);
            throw ex;
        }
        // Confirm runs only after the method returned normally, and the result is returned once
        // all confirms have finished.
        context.setAction(TccActionEnum.CONFIRMING.getCode());
        transactionEngine.finish(true);
        return result;
    }

    private TxInvocation buildInvocation(String methodName, Method method, Object[] args) {
        // A null, empty or whitespace name gives null; for example, @Tcc with no arguments yields
        // a participant whose two invocations are both null.
        return StringUtils.isBlank(methodName) ? null : new TxInvocation(method.getDeclaringClass(), methodName, method.getParameterTypes(), args);
    }
}
