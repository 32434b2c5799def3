package com.google.gson.annotations;

import com.google.gson.TypeAdapter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for specified type adapter instances.
 */
@Target({ElementType.TYPE, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Adapt {
    /**
     * Specifies a particular subclass of {@link com.google.gson.TypeAdapter} to use
     * rather than an auto-generated type adapter.
     */
    Class<? extends TypeAdapter<?>> value();
}
