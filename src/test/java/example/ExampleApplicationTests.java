/*
 * Runs the example on its real port and checks the order of try, confirm and cancel records across
 * the local order step and the remote pay step. It also checks which URLs receive the transaction
 * context header from the Feign interceptor. RECORDS is static and shared, so it is cleared before
 * each test.
 */
package example;

import com.lc.tx.tcc.common.bean.context.TccTxTransactionContext;
import com.lc.tx.tcc.core.concurrent.treadlocal.TccTxTransactionContextLocal;
import com.lc.tx.tcc.springcloud.feign.TccFeignInterceptor;

import feign.Request;
import feign.RequestTemplate;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import static example.ExampleController.RECORDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The fixed port matters because AccountClient's URL is built from server.port.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT)
class ExampleApplicationTests {

    @Autowired
    private ExampleController controller;

    @BeforeEach
    void clear() {
        RECORDS.clear();
    }

    @Test
    void orderConfirmsEveryParticipant() {
        controller.order(10);
        // An amount of 10 passes the check in order, so both participants confirm, with the
        // order's confirm recorded first.
        assertEquals(Arrays.asList("order try 10", "account try 10", "order confirm 10", "account confirm 10"), RECORDS);
    }

    @Test
    void failedOrderCancelsEveryParticipant() {
        // 200 is above 100, so order throws after pay has already run its try, and both tries are
        // cancelled in the same order.
        assertThrows(IllegalArgumentException.class, () -> controller.order(200));
        assertEquals(Arrays.asList("order try 200", "account try 200", "order cancel 200", "account cancel 200"), RECORDS);
    }

    @Test
    void contextHeaderOnlyOnTccUrls() {
        TccTxTransactionContext context = new TccTxTransactionContext();
        context.setTransId("1");
        // A context is placed on this thread before the interceptor is applied and removed at the
        // end.
        TccTxTransactionContextLocal.getInstance().set(context);
        // The header is expected on the pay URL, query string included, and not on the order URL.
        assertTrue(hasContextHeader("/account/pay?amount=1"));
        assertFalse(hasContextHeader("/order?amount=1"));
        TccTxTransactionContextLocal.getInstance().remove();
    }

    private boolean hasContextHeader(String url) {
        // Builds a resolved GET template for the URL, applies the interceptor to it, and reports
        // whether the context header was added.
        RequestTemplate template = new RequestTemplate().method(Request.HttpMethod.GET).uri(url).resolve(Collections.emptyMap());
        new TccFeignInterceptor().apply(template);
        return template.headers().containsKey("X-Lc_tcc_transaction_context");
    }
}
