/*
 * Registers every Spring component under the com.lc.tx package, including the engine and the
 * aspect service, through component scanning.
 */
package com.lc.tx.tcc.springcloud;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan("com.lc.tx")
public class TccSpringCloudAutoConfiguration {
}
