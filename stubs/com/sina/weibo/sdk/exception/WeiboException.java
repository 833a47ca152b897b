/*
 * Stand-in for the Weibo SDK (not served here): the error a failed Weibo call reports.
 */
package com.sina.weibo.sdk.exception;

/**
 * Why a Weibo call failed.
 */
public class WeiboException extends RuntimeException {
}
