/*
 * Declares a class in the Feign package with no members or annotations.
 */
package com.lc.tx.springcloud.feign;

public class FeignConfiguration {
}
