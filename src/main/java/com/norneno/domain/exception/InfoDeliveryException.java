/*
 * Marker exception; the message shows the stored branch and district ids.
 */
package com.norneno.domain.exception;

public class InfoDeliveryException extends Exception {
}
