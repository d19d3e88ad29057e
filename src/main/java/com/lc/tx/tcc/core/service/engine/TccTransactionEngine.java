/*
 * Tracks TCC participants and runs their confirm or cancel methods. An initiator's participants
 * live in a thread-local list that begin opens, enlistParticipant extends and finish(boolean)
 * clears. On the participant side, lists are keyed by transaction id in a shared map until
 * finish(String, boolean) or remove drops them. Finishing calls each stored method by reflection
 * on the Spring bean of its declaring class, in the order the participants were added.
 */
package com.lc.tx.tcc.core.service.engine;

import com.lc.tx.common.bean.entity.TxInvocation;
import com.lc.tx.core.helper.SpringBeanUtil;
import com.lc.tx.tcc.common.bean.entity.TccTxParticipant;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Component;

@Component
public class TccTransactionEngine {

    // 发起者在当前线程的事务参与者
    private static final ThreadLocal<List<TccTxParticipant>> CURRENT = new ThreadLocal<>();

    // 参与者的事务记录，confirm或cancel后移除
    private final Map<String, List<TccTxParticipant>> records = new ConcurrentHashMap<>();

    public void begin(TccTxParticipant participant) {
        // Replaces any list already on this thread; the copy-on-write list stays mutable, unlike
        // the singleton it is built from.
        CURRENT.set(new CopyOnWriteArrayList<>(Collections.singletonList(participant)));
    }

    public boolean isBegin() {
        return Objects.nonNull(CURRENT.get());
    }

    public void enlistParticipant(TccTxParticipant participant) {
        if (Objects.nonNull(participant)) {
            // Requires begin to have run on this thread; a null participant is ignored.
            CURRENT.get().add(participant);
        }
    }

    public void registerByNested(String transId, TccTxParticipant participant) {
        if (Objects.nonNull(participant)) {
            // Creates the id's list on first use, atomically with respect to other threads using
            // the map.
            records.computeIfAbsent(transId, key -> new CopyOnWriteArrayList<>()).add(participant);
        }
    }

    // 发起者：按加入顺序执行所有参与者的confirm或cancel
    public void finish(boolean confirm) throws Exception {
        try {
            // The thread-local is cleared even when a confirm or cancel throws, so isBegin returns
            // false afterwards.
            execute(CURRENT.get(), confirm);
        } finally {
            CURRENT.remove();
        }
    }

    // 参与者：执行并移除transId的事务记录
    public void finish(String transId, boolean confirm) throws Exception {
        // Removing before executing means each recorded list runs at most once; an unknown or
        // already finished id does nothing.
        List<TccTxParticipant> participants = records.remove(transId);
        if (Objects.nonNull(participants)) {
            execute(participants, confirm);
        }
    }

    public void remove(String transId) {
        records.remove(transId);
    }

    private void execute(List<TccTxParticipant> participants, boolean confirm) throws Exception {
        for (TccTxParticipant participant : participants) {
            TxInvocation invocation = confirm ? participant.getConfirmInvocation() : participant.getCancelInvocation();
            if (Objects.nonNull(invocation)) {
                // The bean is looked up by type, so that type must resolve to a single bean.
                // getMethod finds only public methods, and a method that throws surfaces as
                // InvocationTargetException, which stops the remaining participants.
                Object bean = SpringBeanUtil.getInstance().getBean(invocation.getTargetClass());
                invocation.getTargetClass().getMethod(invocation.getMethodName(), invocation.getParameterTypes()).invoke(bean, invocation.getArgs());
            }
        }
    }
}
