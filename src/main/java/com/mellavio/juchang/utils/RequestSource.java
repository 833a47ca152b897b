package com.mellavio.juchang.utils;

public interface RequestSource
{

    String getUrl();
    com.android.volley.RequestQueue getRequest();
}
