package com.mellavio.juchang.utils;

/**
 * Tells whether a value passes a check.
 */
public interface Predicate<T> {
    boolean test(T t);
}
