/*
 * Stand-in for the Umeng social SDK (not served here): the error a failed sign-in reports.
 */
package com.umeng.socialize.exception;

/**
 * Why a sign-in failed.
 */
public class SocializeException extends Exception {
    public SocializeException(String message) {
        super(message);
    }
}
