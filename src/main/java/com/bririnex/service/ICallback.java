/*
 * Result channel for asynchronous calls, giving either the data or an error code with a message.
 */
package com.bririnex.service;

public interface ICallback<T>
{
    void onSuccess(T data);
    void onError(int code, String message);
}
