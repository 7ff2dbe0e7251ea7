package com.velvonex.base.network.base;

/**
 * A request answered with HTTP 200. toString() is the body's JSON, which the JS bridges pass to
 * the page as the argument of its callback.
 */
public class ResponseSuccess extends ResponseComplete {
    @Override
    public String toString() {
        return String.valueOf(getResponseContent());
    }
}
