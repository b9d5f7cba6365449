package com.norneno.domain.exception;

/**
 * Marker exception; the processor shows a message and then finishes the activity.
 */
public class WorkTimeException extends Exception {
}
