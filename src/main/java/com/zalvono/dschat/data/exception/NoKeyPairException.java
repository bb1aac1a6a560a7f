/*
 * Unchecked exception that carries a Base64ChatKeyPair in a final field, so a handler can read the
 * pair back through base64KeyPair().
 */
package com.zalvono.dschat.data.exception;

import com.zalvono.dschat.data.key.Base64ChatKeyPair;

public class NoKeyPairException extends RuntimeException {
  private final Base64ChatKeyPair base64KeyPair;

  public NoKeyPairException(Base64ChatKeyPair base64KeyPair) {
    this.base64KeyPair = base64KeyPair;
  }

  public Base64ChatKeyPair base64KeyPair() {
    return base64KeyPair;
  }
}
