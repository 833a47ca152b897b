package com.mellavio.juchang.utils;

/**
 * Receives one result.
 */
public interface Callback<T> {
    void accept(T t);
}
