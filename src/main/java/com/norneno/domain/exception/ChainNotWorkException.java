package com.norneno.domain.exception;

/**
 * Carries no message. The error processor reports the chain as not working and finishes.
 */
public class ChainNotWorkException extends Exception {
}
