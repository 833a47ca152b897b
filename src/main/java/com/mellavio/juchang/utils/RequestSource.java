/*
 * Supplies a tag and a Volley request queue to code issuing requests for this source.
 */
package com.mellavio.juchang.utils;

public interface RequestSource
{

    String getTag();
    com.android.volley.RequestQueue getRequestQueue();
}
