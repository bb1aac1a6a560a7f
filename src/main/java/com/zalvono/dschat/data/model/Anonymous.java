/*
 * Empty interface with no methods; it serves only as a type tag.
 */
package com.zalvono.dschat.data.model;

public interface Anonymous {
}
