/*
 * Contract for handling a throwable, such as the domain exceptions below.
 */
package com.norneno.domain.errorprocessor;

public interface IErrorProcessor {

    void processError(Throwable throwable);
}
