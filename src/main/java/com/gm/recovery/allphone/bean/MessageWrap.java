/*
 * Wraps a single immutable message string; getInstance returns a new object on each call.
 */
package com.gm.recovery.allphone.bean;

public class MessageWrap {
    public final String message;

    public MessageWrap(String message) {
        this.message = message;
    }

    public static MessageWrap getInstance(String message) {
        return new MessageWrap(message);
    }
}
