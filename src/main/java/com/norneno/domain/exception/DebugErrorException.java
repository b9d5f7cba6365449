/*
 * Exception whose message is the server's error text, passed up through the exception's message.
 */
package com.norneno.domain.exception;

/**
 * Carries the server's error description. The error processor shows it and finishes.
 */
public class DebugErrorException extends Exception {

    public DebugErrorException(String message) {
        super(message);
    }
}
