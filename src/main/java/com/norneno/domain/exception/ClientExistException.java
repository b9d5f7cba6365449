/*
 * Marker exception; the processor shows a message and then reopens the menu.
 */
package com.norneno.domain.exception;

public class ClientExistException extends Exception {
}
