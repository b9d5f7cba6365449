/*
 * Marker exception; the processor shows a message and then finishes the activity.
 */
package com.norneno.domain.exception;

public class ClientNoFoundException extends Exception {
}
