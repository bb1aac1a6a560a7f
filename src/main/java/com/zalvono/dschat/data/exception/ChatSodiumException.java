/*
 * Unchecked exception that passes only a message string to RuntimeException.
 */
package com.zalvono.dschat.data.exception;

public class ChatSodiumException extends RuntimeException {
  public ChatSodiumException(String message) {
    super(message);
  }
}
