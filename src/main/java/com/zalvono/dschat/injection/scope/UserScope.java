package com.zalvono.dschat.injection.scope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * user level scope.
 */
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface UserScope {}
