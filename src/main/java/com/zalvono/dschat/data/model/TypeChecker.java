/*
 * Single-method contract that lets a type report whether it is supported.
 */
package com.zalvono.dschat.data.model;

public interface TypeChecker {
     boolean isSupportedType();
}
