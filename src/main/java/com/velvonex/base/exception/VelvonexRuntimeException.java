package com.velvonex.base.exception;

/**
 * Thrown when the game calls the SDK in a state that does not allow the call (e.g. before init).
 */
public class VelvonexRuntimeException extends RuntimeException {
    public VelvonexRuntimeException(String message) {
        super(message);
    }
}
