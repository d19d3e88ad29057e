/*
 * Declares a Feign client that calls this same application's /account/pay over HTTP on the
 * configured server port. It applies the TCC Feign configuration and marks the method @Tcc with no
 * confirm or cancel names.
 */
package example;

import com.lc.tx.tcc.annotation.Tcc;
import com.lc.tx.tcc.springcloud.feign.TccFeignConfiguration;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "account", url = "http://localhost:${server.port}", configuration = TccFeignConfiguration.class)
public interface AccountClient {

    @Tcc
    @RequestMapping("/account/pay")
    String pay(@RequestParam("amount") int amount);
}
