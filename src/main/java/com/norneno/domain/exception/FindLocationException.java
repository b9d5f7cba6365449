/*
 * Marker exception; the processor resets settings and then opens locations.
 */
package com.norneno.domain.exception;

public class FindLocationException extends Exception {
}
