/*
 * Result callback: onSuccess with the typed value, or onFailure with a readable message.
 */
package com.galratro.core.interfaces;

public interface UnionCallBack<T> {

    void onSuccess(T t);

    void onFailure(String message);
}
