/*
 * Unchecked exception that carries only a message; getMessage returns that message unchanged.
 */
package com.selrenix.network.request;

public class HttpErrorException extends RuntimeException {
    public HttpErrorException(String message) {
        super(message);
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
