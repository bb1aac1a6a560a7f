/*
 * Unchecked marker exception with no message, cause or fields; its type alone carries meaning.
 */
package com.zalvono.dschat.data.exception;

public class ChannelKeyException extends RuntimeException {

}
