/*
 * Scans packages for classes that carry one annotation. On their methods that carry a second
 * annotation, it looks up a third annotation through Spring's merged-annotation search and
 * collects every one it finds.
 */
package com.lc.tx.common.utils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.reflections.Reflections;
import org.springframework.core.annotation.AnnotatedElementUtils;

public class ReflectionUtil {

    public static <T extends Annotation> List<T> getTxMethod(Class<? extends Annotation> typeAnnotation, Class<? extends Annotation> methodAnnotation,
                                                             Class<T> resultAnnotation, String[] packages) {
        List<T> result = new ArrayList<>();
        // Reflections treats the package names as prefixes to scan; the cast spreads the array
        // into its varargs constructor.
        for (Class<?> type : new Reflections((Object[]) packages).getTypesAnnotatedWith(typeAnnotation)) {
            // getMethods returns only public methods, inherited ones included, so annotated
            // non-public methods are never collected.
            for (Method method : type.getMethods()) {
                if (method.isAnnotationPresent(methodAnnotation)) {
                    T annotation = AnnotatedElementUtils.findMergedAnnotation(method, resultAnnotation);
                    // A method that has the marker annotation but no resolvable result annotation
                    // is skipped.
                    if (Objects.nonNull(annotation)) {
                        result.add(annotation);
                    }
                }
            }
        }
        return result;
    }
}
