/*
 * Shows a list of Liver users as rows with an avatar and a nickname. Each row's child views are
 * kept in an AudienceViewHolder stored as the view's tag, so a recycled row is only rebound and
 * not inflated again. Avatars load through a Volley ImageLoader built on the shared request queue
 * with a BitmapMemoryCache, so pictures already fetched can come from memory. The list passed to
 * the constructor is kept by reference, not copied.
 */
package com.mellavio.juchang.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.mellavio.juchang.R;
import com.mellavio.juchang.model.VolleyManager;
import com.mellavio.juchang.ui.model.Liver;
import com.mellavio.juchang.utils.BitmapMemoryCache;

import java.util.ArrayList;
import java.util.List;

public class AudienceAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with its argument, which may be null; getCount
     * treats null as zero rows.
     */
    private List<Liver> items = new ArrayList<Liver>();
    private Context context;
    private ImageLoader imageLoader;
    private RequestQueue requestQueue;
    private ListView listView;
    public AudienceAdapter(Context context, List<Liver> items) {
        this.context = context;
        this.items = items;

        // The app's one request queue, so no queue is left running when the room closes.
        requestQueue = VolleyManager.getRequestQueue();
        imageLoader = new ImageLoader(requestQueue, new BitmapMemoryCache());
    }

    @Override
    public int getCount() {
        // Zero rows while the list is null, so the list view never asks getItem or getView for a
        // row.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row's position serves as its id, so ids change whenever rows are added or removed
        // before it.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        AudienceViewHolder holder;
        // used cache
        if (convertView == null) {
            holder = new AudienceViewHolder();

            // Inflated with a null root, so layout parameters set on the layout's root element are
            // not applied by the inflater.
            convertView = LayoutInflater.from(context).inflate(R.layout.video_live_audience_listview_item, null);

            holder.profile = (NetworkImageView) convertView.findViewById(R.id.iv_video_live_audience_profile);
            holder.name = (TextView) convertView.findViewById(R.id.tv_video_audience_name);

            convertView.setTag(holder);
        } else {
           holder = (AudienceViewHolder) convertView.getTag();
        }
        Liver user = items.get(i);

        // Resets to the placeholder on every bind; a user with no avatar also drops the previous
        // user's address, so a recycled row does not load that picture again on layout.
        holder.profile.setImageResource(R.drawable.profile_icon);
        holder.name.setText(user.getNickname());

        String profile = user.getAvatar();

        // An address counts only when it is neither null nor empty; while loading and after a
        // failed load the same placeholder shows.
        if (profile != null && !profile.equals("")) {
            holder.profile.setDefaultImageResId(R.drawable.profile_icon);
            holder.profile.setErrorImageResId(R.drawable.profile_icon);
            holder.profile.setImageUrl(profile, imageLoader);

        } else {
            holder.profile.setDefaultImageResId(R.drawable.profile_icon);
            holder.profile.setImageUrl(null, imageLoader);
        }

        return convertView;
    }

    class AudienceViewHolder{
        NetworkImageView profile;
        TextView name;
    }
}
