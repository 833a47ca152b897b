package com.mellavio.juchang.utils;

public interface RequestSource
{

    String getUrl();
    com.android.volley.s getRequest();
}
