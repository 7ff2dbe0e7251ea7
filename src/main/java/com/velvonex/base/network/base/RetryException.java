package com.velvonex.base.network.base;

/**
 * Thrown by a RetryPolicy when its attempts have run out.
 */
public class RetryException extends Exception {
}
