/*
 * Stand-in for the Umeng social SDK (not served here): the entity its client calls report back.
 */
package com.umeng.socialize.bean;

/**
 * The social entity that a finished client call hands to its listener; the app reads nothing
 * from it.
 */
public class SocializeEntity {
}
