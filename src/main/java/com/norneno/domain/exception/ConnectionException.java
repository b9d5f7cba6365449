/*
 * Marker exception; the processor shows a message and then opens locations.
 */
package com.norneno.domain.exception;

public class ConnectionException extends Exception {
}
