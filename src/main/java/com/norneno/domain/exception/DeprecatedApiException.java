package com.norneno.domain.exception;

/**
 * Carries no message. The error processor forces an app update.
 */
public class DeprecatedApiException extends Exception {
}
