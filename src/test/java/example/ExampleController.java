/*
 * Provides example endpoints for a two-step TCC flow: order records its try, calls pay through
 * Feign, then fails when the amount exceeds 100. Each step names confirm and cancel methods that
 * only append to a shared record list.
 */
package example;

import com.lc.tx.tcc.annotation.Tcc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ExampleController {

    /**
     * A copy-on-write list is used because entries can come from the request thread serving pay as
     * well as from the caller of order.
     */
    public static final List<String> RECORDS = new CopyOnWriteArrayList<>();

    @Autowired
    private AccountClient accountClient;

    @Tcc(confirmMethod = "confirmOrder", cancelMethod = "cancelOrder")
    @RequestMapping("/order")
    public String order(@RequestParam("amount") int amount) {
        record("order try " + amount);
        accountClient.pay(amount);
        // The failure comes after pay has already run, so pay's try must be undone by cancel; for
        // example, 200 throws while 10 returns.
        if (amount > 100) {
            throw new IllegalArgumentException("amount > 100");
        }
        return "ordered " + amount;
    }

    /**
     * Takes the same int parameter as order, because the reflective call reuses order's parameter
     * types and arguments.
     */
    public void confirmOrder(int amount) {
        record("order confirm " + amount);
    }

    public void cancelOrder(int amount) {
        record("order cancel " + amount);
    }

    @Tcc(confirmMethod = "confirmPay", cancelMethod = "cancelPay")
    @RequestMapping("/account/pay")
    public String pay(@RequestParam("amount") int amount) {
        record("account try " + amount);
        return "paid " + amount;
    }

    public void confirmPay(int amount) {
        record("account confirm " + amount);
    }

    public void cancelPay(int amount) {
        record("account cancel " + amount);
    }

    private static void record(String line) {
        System.out.println(line);
        RECORDS.add(line);
    }
}
