package com.tortatix.pwrdsdk_base.annotaion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps a field to a view found by resource name (str_ID) and type; filled by ViewInjector.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewMapping {
    /**
     * Read through reflection at runtime, which is why retention is RUNTIME.
     */
    String str_ID();

    String type();
}
