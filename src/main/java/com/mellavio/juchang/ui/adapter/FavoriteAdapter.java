/*
 * Shows Liver users as rows with avatar, nickname, description and a follow icon, reusing recycled
 * rows through a FavoriteViewHolder kept as each view's tag. bindView fills a row and attaches two
 * listeners on each bind: FavoriteProfileClickListener on the avatar and
 * FavoriteFollowClickListener on the follow icon, both given this adapter and the row's user.
 * Those listeners read package fields here: the context to start activities, the request queue to
 * send follow requests, and the followed flag. The list is kept by reference, so a follow state a
 * listener sets on a Liver shows again when that row is rebound.
 */
package com.mellavio.juchang.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

public class FavoriteAdapter extends BaseAdapter {
    public static final String TAG = FavoriteAdapter.class.getSimpleName();

    /**
     * Set from the first parent getView sees; the cast requires that parent to be a ListView.
     */
    ListView listView;
    /**
     * The screen that built this adapter. FavoriteProfileClickListener starts activities through
     * it.
     */
    Context context;
    List<Liver> items = new ArrayList<Liver>();
    /**
     * Not per-row state: each bindView and each follow click overwrites it with a user's current
     * flag, so it holds only the last value read.
     */
    boolean followed = false;
    RequestQueue requestQueue;
    ImageLoader imageLoader;

    public FavoriteAdapter(Context context, List<Liver> items) {
        this.context = context;
        this.items = items;

        // The app's one request queue, so no queue is left running when the screen closes.
        requestQueue = VolleyManager.getRequestQueue();
        imageLoader = new ImageLoader(requestQueue, new BitmapMemoryCache());
    }

    @Override
    public int getCount() {
        // Zero rows while the list is null, so no row is ever requested.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        if (listView == null) {
            listView = (ListView) parent;
        }

        FavoriteViewHolder holder = null;

        // Children are looked up only for a newly inflated row; a recycled row brings its holder
        // in its tag.
        if (convertView == null) {
            holder = new FavoriteViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.setting_myfavorite_listview_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.tv_setting_favorite_item_title_name);
            holder.description = (TextView) convertView.findViewById(R.id.tv_setting_favorite_description);
            holder.profile = (NetworkImageView) convertView.findViewById(R.id.iv_setting_profile);
            holder.followIcon = (ImageView) convertView.findViewById(R.id.iv_setting_favorite_follow);

            convertView.setTag(holder);
        } else {
            holder = (FavoriteViewHolder) convertView.getTag();
        }

        bindView(holder, i);

        return convertView;
    }

    private void bindView(FavoriteViewHolder holder, int i) {
        final Liver user = items.get(i);
        // A null entry skips binding, so a recycled row keeps the previous user's texts, image and
        // listeners.
        if (user != null) {
            holder.name.setText(user.getNickname());
            holder.description.setText(user.getDescription());
            followed = user.isFollowed();

            if (followed) {
                holder.followIcon.setImageResource(R.drawable.ic_followed);
            } else {
                holder.followIcon.setImageResource(R.drawable.ic_follow);
            }

            // New listeners on every bind replace those of the row's previous user, so a click
            // acts on the user now shown.
            holder.profile.setOnClickListener(new FavoriteProfileClickListener(this, user));

            holder.followIcon.setOnClickListener(new FavoriteFollowClickListener(this, user, holder));

            // The avatar must be non-null, since toString is called on it. An empty avatar drops
            // the recycled row's earlier address, so its picture does not stay.
            String profile = user.getAvatar().toString();
            if (profile != null && !profile.equals("")) {
                holder.profile.setDefaultImageResId(R.drawable.profile_icon);
                // Unlike the loading placeholder, a failed load shows a different drawable.
                holder.profile.setErrorImageResId(R.drawable.icon);
                holder.profile.setImageUrl(profile, imageLoader);

            } else {
                holder.profile.setImageUrl(null, imageLoader);
            }
        }
    }


    class FavoriteViewHolder {
        NetworkImageView profile;
        TextView name;
        TextView description;
        ImageView followIcon;
    }
}
