/*
 * Shows Liver users as rows with a background image, title, nickname and live marker, and keeps a
 * FavoriteManager of type GLOBAL beside the row list. addItems appends rows and records them in
 * the manager; updateItems either clears both, or replaces the rows with a copy when the manager's
 * update reports changes. appendItems and replaceItems change only the rows and do not refresh the
 * view, so a caller using them directly must call notifyDataSetChanged itself. When a row's ripple
 * ends, GlobalRippleListener opens LiverInfoActivity for that row's user.
 */
package com.mellavio.juchang.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.mellavio.juchang.R;
import com.mellavio.juchang.model.VolleyManager;
import com.mellavio.juchang.ui.model.Liver;
import com.mellavio.juchang.utils.BitmapMemoryCache;
import com.mellavio.juchang.utils.FavoriteManager;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

public class GlobalListAdapter extends BaseAdapter {

    private static final String TAG = GlobalListAdapter.class.getSimpleName();
    /**
     * Null until the first append or replace; getCount reports zero rows meanwhile.
     */
    private List<Liver> items;
    Context context;
    /**
     * Changed only by addItems and updateItems, which use it to decide whether an update replaces
     * the rows.
     */
    private FavoriteManager listCache;
    private ImageLoader imageLoader;
    private RequestQueue requestQueue;
    private XListView listView;

    public GlobalListAdapter(Context context) {
        this.context = context;
        this.items = null;

        if (context != null) {
            // Without a context, requestQueue and imageLoader stay null, and image loads get a
            // null loader. The queue is the app's one, so none is left running per screen.
            this.requestQueue = VolleyManager.getRequestQueue();
            this.imageLoader = new ImageLoader(requestQueue, new BitmapMemoryCache());
        }

        this.listCache = new FavoriteManager(FavoriteManager.ListType.GLOBAL);
    }

    /**
     * The same list goes to the rows and to the manager, and the view is refreshed last; a null
     * list throws from addAll before the manager sees it.
     */
    public void addItems(List<Liver> items) {
        appendItems(items);
        listCache.add(items);
        notifyDataSetChanged();
    }

    public void appendItems(List<Liver> items) {
        if (this.items == null) {
            this.items = new ArrayList<Liver>();
        }

        this.items.addAll(items);
    }

    public void updateItems(List<Liver> items) {
        // an empty list clears everything; otherwise the list is replaced only when the cache reports changes
        if (items.size() == 0) {
            // With no rows set yet the manager is not cleared, but the view is still refreshed.
            if (this.items != null) {
                listCache.clear();
                this.items.clear();
            }
            notifyDataSetChanged();
        } else if (listCache.update(items) > 0){
            replaceItems(items);
            notifyDataSetChanged();
        }
    }

    /**
     * The adapter keeps a copy, so the caller's list is neither emptied here nor changed by later
     * appends, and may be passed again.
     */
    public void replaceItems(List<Liver> items) {
        if (this.items != null) {
            // The old list was built by this adapter, either in appendItems or here, so emptying
            // it touches no caller's list.
            this.items.clear();
        }

        this.items = new ArrayList<Liver>(items);
    }

    @Override
    public int getCount() {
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
            // Keeps the first parent seen; the cast requires that parent to be an XListView.
            listView = (XListView) parent;
        }

        GlobalViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.juchang_global_listview_item_v2, null);

            holder = new GlobalViewHolder();
            holder.liveStatus = (ImageView) convertView.findViewById(R.id.iv_item_living_status_v2);
            holder.title = (TextView) convertView.findViewById(R.id.tv_item_title_name_v2);
            holder.username = (TextView) convertView.findViewById(R.id.tv_item_username_v2);
            holder.ripple = (RippleView) convertView.findViewById(R.id.rv_global_background);
            holder.background = (NetworkImageView) convertView.findViewById(R.id.iv_item_background_v2);

            convertView.setTag(holder);
        } else {
            holder = (GlobalViewHolder) convertView.getTag();
        }

        bindView(holder, i);

        return convertView;
    }

    private void bindView(GlobalViewHolder holder, int i) {

        Liver user = items.get(i);

        // A null entry skips binding, so a recycled row keeps its earlier contents and listeners.
        if (user != null) {
            // The marker shows only for LIVE; every other status hides it and frees its space.
            if (user.getStatus() == Liver.UserStatus.LIVE) {
                holder.liveStatus.setVisibility(View.VISIBLE);
            } else {
                holder.liveStatus.setVisibility(View.GONE);
            }

            // Information and nickname must be non-null, since toString is called on them.
            holder.title.setText(user.getInformation().toString());
            holder.username.setText(user.getNickname().toString());

            // The background must be non-null, since toString is called on it.
            String background = user.getBackground().toString();
            // With an empty background, the recycled row's earlier address is dropped.
            if (background != null && !background.equals("")) {
                // While loading, a plain color shows; a failed load shows a fixed drawable.
                holder.background.setDefaultImageResId(R.color.juchang_item_color);
                holder.background.setErrorImageResId(R.drawable.bg_london);
                holder.background.setImageUrl(background, imageLoader);
            } else {
                holder.background.setImageUrl(null, imageLoader);
            }

            holder.background.setOnClickListener(new GlobalItemClickListener(this));

            // A new ripple listener holding this row's current user replaces the one from the
            // row's earlier user.
            holder.ripple.setOnRippleCompleteListener(new GlobalRippleListener(this, user));
        }
    }

    class GlobalViewHolder {
        NetworkImageView background;
        TextView title;
        TextView username;
        ImageView liveStatus;
        RippleView ripple;
    }
}
