/*
 * Marker exception; the processor shows a message and then clears the basket.
 */
package com.norneno.domain.exception;

public class FindItemException extends Exception {
}
