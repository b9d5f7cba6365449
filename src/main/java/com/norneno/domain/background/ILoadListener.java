/*
 * The callback pair through which NorneNoController reports each call: one of the two methods
 * fires for each result.
 */
package com.norneno.domain.background;

/**
 * Result of one NorneNoController call. Activities and fragments get it on the main thread.
 */
public interface ILoadListener<T> {

    /**
     * A network failure arrives as a RoboSpice SpiceException, an error reply as the domain
     * exception its ServerError names.
     */
    void onFailure(Exception exception);

    void onSuccess(T answer);
}
