/*
 * Gives the report request the dialog's request queue and a null tag, reaching the dialog through
 * the owning ReportClickListener.
 */
package com.mellavio.juchang.ui.layout;

import com.mellavio.juchang.utils.RequestSource;

class ReportRequestSource implements RequestSource {
    final ReportClickListener owner;

    ReportRequestSource(ReportClickListener owner) {
        this.owner = owner;
    }

    public String getTag() {
        return null;
    }

    public com.android.volley.RequestQueue getRequestQueue() {
        return this.owner.dialog.requestQueue;
    }
}
