/*
 * Unchecked exception holding an old and a new UUID string, stored as given and read back through
 * the accessors.
 */
package com.zalvono.dschat.data.exception;

public class DbUuidException extends RuntimeException {

    private String oldUuid;
    private String newUuid;

    public DbUuidException(String oldUuid, String newUuid) {
        this.oldUuid = oldUuid;
        this.newUuid = newUuid;
    }

  public String oldUuid() {
    return oldUuid;
  }

  public String newUuid() {
    return newUuid;
  }
}
