/*
 * Runtime-retained javax.inject qualifier that tells apart two bindings of the same type.
 */
package com.zalvono.dschat.injection.qualifier;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityContext {
}
