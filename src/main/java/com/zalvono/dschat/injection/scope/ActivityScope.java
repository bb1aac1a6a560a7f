/*
 * Runtime-retained javax.inject scope; bindings marked with it share one instance per component.
 */
package com.zalvono.dschat.injection.scope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityScope {
}
