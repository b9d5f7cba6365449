package com.norneno.domain.exception;

/**
 * Carries no message. The error processor reports the user as blocked, with the stored user id,
 * and finishes.
 */
public class DeviceBlockedException extends Exception {
}
