/*
 * Requires implementers to supply a name string through recipientName().
 */
package com.zalvono.dschat.data.model;

public interface Recipient {
    String recipientName();
}
