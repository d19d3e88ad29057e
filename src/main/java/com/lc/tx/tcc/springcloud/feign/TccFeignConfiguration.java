/*
 * Supplies Feign with a per-client builder that adds TccFeignInterceptor to every request and
 * routes each proxied call through a TccFeignHandler, so remote calls carry and register TCC
 * transaction state; both beans exist only while com.lc.tx.tcc.enabled is true or unset.
 */
package com.lc.tx.tcc.springcloud.feign;

import com.lc.tx.springcloud.feign.FeignConfiguration;

import feign.Feign;
import feign.InvocationHandlerFactory;

import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Scope;

public class TccFeignConfiguration extends FeignConfiguration {

    @Bean
    @Scope(value = "prototype")
    @ConditionalOnExpression("${com.lc.tx.tcc.enabled:true}")
    public Feign.Builder feignBuilder() {
        return Feign.builder()
                .requestInterceptor(new TccFeignInterceptor())
                .invocationHandlerFactory(invocationHandlerFactory());
    }

    @Bean
    @ConditionalOnExpression("${com.lc.tx.tcc.enabled:true}")
    public InvocationHandlerFactory invocationHandlerFactory() {
        // Feign passes the dispatch map of each client method to this factory; the target is
        // unused, and each proxy gets its own TccFeignHandler.
        return (target, dispatch) -> {
            TccFeignHandler handler = new TccFeignHandler();
            handler.setHandlers(dispatch);
            return handler;
        };
    }

}
