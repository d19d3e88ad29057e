/*
 * Flattens the path arrays of several RequestMapping annotations into one list, keeping their
 * order and any duplicates; a mapping with an empty path adds nothing.
 */
package com.lc.tx.springcloud.utils;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.web.bind.annotation.RequestMapping;

public class AnnotationUtil {

    public static List<String> getTxUrl(List<RequestMapping> requestMappingList) {
        return requestMappingList.stream().flatMap(mapping -> Arrays.stream(mapping.path())).collect(Collectors.toList());
    }
}
