package com.solreren.az.utils;

/**
 * Receives the result of an asynchronous load, e.g. a decoded Bitmap.
 */
public interface IResult<T> {

    void onResult(T result);
}
