/*
 * Holds one process-wide Volley request queue created by init; getRequestQueue throws
 * IllegalStateException until init has run, and a second init replaces the queue.
 */
package com.mellavio.juchang.model;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyManager {
  private VolleyManager() {
    // no instances
  }

  private static RequestQueue requestQueue;
  public static void init(Context context) {
    requestQueue = Volley.newRequestQueue(context);
  }
  public static RequestQueue getRequestQueue() {
    if (requestQueue != null) {
      return requestQueue;
    } else {
      throw new IllegalStateException("Not initialized");
    }
  }
}
