/*
 * Resolves the TCC transaction context for an advised method and hands it, with the join point, to
 * TccTransactionAspectService. A context sent by a remote caller in the
 * X-Lc_tcc_transaction_context header takes precedence; otherwise the context already held by the
 * current thread is reused. When neither exists, null is passed on.
 */
package com.lc.tx.tcc.springcloud.interceptor;

import com.lc.tx.common.enums.TxRoleEnum;
import com.lc.tx.common.utils.GsonUtil;
import com.lc.tx.common.utils.LogUtil;
import com.lc.tx.core.interceptor.TxTransactionInterceptor;
import com.lc.tx.tcc.common.bean.context.TccTxTransactionContext;
import com.lc.tx.tcc.core.concurrent.treadlocal.TccTxTransactionContextLocal;
import com.lc.tx.tcc.core.service.TccTransactionAspectService;

import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Component
public class SpringCloudTccTransactionInterceptor implements TxTransactionInterceptor {

    private static final Logger LOGGER = LoggerFactory.getLogger(SpringCloudTccTransactionInterceptor.class);

    private final TccTransactionAspectService transactionAspectService;

    @Autowired
    public SpringCloudTccTransactionInterceptor(TccTransactionAspectService transactionAspectService) {
        this.transactionAspectService = transactionAspectService;
    }

    @Override
    public Object interceptor(ProceedingJoinPoint joinPoint) throws Throwable {

        RequestAttributes requestAttributes = null;
        // currentRequestAttributes throws when the thread is not serving a web request, such as a
        // scheduled job; the failure is only logged and treated as having no request.
        try {
            requestAttributes = RequestContextHolder.currentRequestAttributes();
        } catch (Throwable ex) {
            LogUtil.warn(LOGGER, () -> "can not acquire request info:" + ex.getLocalizedMessage());
        }
        HttpServletRequest request = requestAttributes == null ? null : ((ServletRequestAttributes) requestAttributes).getRequest();
        String context = request == null ? null : request.getHeader("X-Lc_tcc_transaction_context");
        LogUtil.debug(LOGGER, () -> "request tcc context: " + context);

        TccTxTransactionContext transactionContext;
        // A header that is present and not blank wins over the thread-local context, since it
        // carries the caller's transaction state as it was sent.
        if(StringUtils.isNoneBlank(context)) {
            transactionContext = GsonUtil.getInstance().fromJson(context, TccTxTransactionContext.class);
        } else {
            transactionContext = TccTxTransactionContextLocal.getInstance().get();
            if(Objects.nonNull(transactionContext)) {
                // A thread-local context reached without a header belongs to a call made within
                // this service, and it is marked SPRING_CLOUD before the aspect service runs.
                transactionContext.setRole(TxRoleEnum.SPRING_CLOUD.getCode());
            }
        }
        return transactionAspectService.invoke(transactionContext, joinPoint);
    }
}
