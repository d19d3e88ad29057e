/*
 * Keeps the Spring ApplicationContext in a static field so code outside Spring wiring, such as the
 * TCC engine, can look up beans. Spring sets the field on the bean it creates, while callers go
 * through a separate static instance. Both work because the field is static, but lookups need the
 * context to have been set first.
 */
package com.lc.tx.core.helper;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component
public class SpringBeanUtil implements ApplicationContextAware {

    private static final SpringBeanUtil INSTANCE = new SpringBeanUtil();

    private static ApplicationContext applicationContext;

    public static SpringBeanUtil getInstance() {
        return INSTANCE;
    }

    @Override
    public void setApplicationContext(ApplicationContext context) {
        applicationContext = context;
    }

    public <T> T getBean(Class<T> type) {
        return applicationContext.getBean(type);
    }

    public <T> T getBean(String name, Class<T> type) {
        return applicationContext.getBean(name, type);
    }
}
