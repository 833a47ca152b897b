/*
 * Fetches a video's viewer data in the background and turns it into a four-item list, which is
 * handed to the callback on the UI thread. fetchInfo returns the raw JSON, or null when no id is
 * given or the sleep is interrupted. parseCounts reads the vod and live objects, each holding a
 * count and a users array. parseUsers turns each of those arrays into a list of Liver.
 */
package com.mellavio.juchang.ui.task;

import android.os.AsyncTask;

import com.mellavio.juchang.ui.model.Liver;
import com.mellavio.juchang.utils.Callback;
import com.mellavio.juchang.utils.JuchangApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewerCountTask extends AsyncTask<Integer, Void, String> {

    private Callback<List<Object>> callback;

    public ViewerCountTask(Callback<List<Object>> callback) {
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Integer... params) {
        return fetchInfo(params);
    }

    @Override
    protected void onPostExecute(String json) {
        deliverResult(json);
    }

    protected String fetchInfo(Integer... params) {
        // Only the first id is used; extra ids are ignored.
        if (params != null && params.length > 0) {
            try {
                Thread.sleep(1);
                return JuchangApi.fetchVideoUsers(params[0]);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    protected void deliverResult(String json) {
        // The callback receives null when the fetch or the parse failed.
        callback.accept(parseCounts(json));
    }

    /**
     * The list order is fixed: 0 vod count, 1 live count, 2 vod users, 3 live users. It is null
     * when json is null or any of these keys is missing.
     */
    private List<Object> parseCounts(String json) {
        List<Object> list = null;
        if (json != null) {
            list = new ArrayList<>();

            try {
                JSONObject jsonData = new JSONObject(json);
                JSONObject vod = jsonData.getJSONObject("vod");
                JSONObject live = jsonData.getJSONObject("live");
                list.add(0, vod.getInt("count"));
                list.add(1, live.getInt("count"));
                list.add(2, parseUsers(vod.getJSONArray("users")));
                list.add(3, parseUsers(live.getJSONArray("users")));
            } catch (JSONException e) {
                e.printStackTrace();
                // Any JSON error, such as a wrong type, discards the partly filled list.
                list = null;
            }
        }
        return list;
    }

    /**
     * Returns null as soon as parseLiver rejects one entry: [a, b, bad] gives null, so a users
     * slot can be null inside a non-null outer list. An empty array gives an empty list.
     */
    private List<Liver> parseUsers(JSONArray array) {
        List<Liver> list = new ArrayList<>();
        try {
            for (int i = 0; i < array.length(); ++i) {
                Liver liver = Liver.parseLiver(array.getJSONObject(i));
                if (liver != null) {
                    list.add(liver);
                } else {
                    list = null;
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // list is non-null here: getJSONObject can throw only at the start of an iteration,
            // and list is set to null only right before break.
            list.clear();
        }
        return list;
    }

}
