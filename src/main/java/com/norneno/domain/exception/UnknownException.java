/*
 * Optional-message exception; the processor shows a generic error and then finishes the activity.
 */
package com.norneno.domain.exception;

public class UnknownException extends Exception {

    public UnknownException() {
    }

    public UnknownException(String detailMessage) {
        super(detailMessage);
    }
}
