/*
 * Runtime-retained qualifier; the SNS classes put it on their injected Context parameters.
 */
package com.zalvono.dschat.injection.qualifier;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface ApplicationContext {
}
