package com.solmetec.turningpoint.injections;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Qualifier that marks the application-level context among injected values.
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface AppContext {}
