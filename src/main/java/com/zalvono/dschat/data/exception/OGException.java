/*
 * Unchecked wrapper that passes a Throwable up as its cause. Its message is the cause's
 * toString(), or null when the cause is null.
 */
package com.zalvono.dschat.data.exception;

public class OGException extends RuntimeException {
  public OGException(Throwable throwable) {
    super(throwable);
  }
}
