/*
 * Shows LiveVideo items as rows with title, watcher and praise counts, a time-ago label, a
 * duration and a preview image. When a row's ripple ends, LiverInfoRippleListener opens
 * VideoActivity. getView does all binding inline, and the row's look depends on the video's
 * status: LIVE rows show the live marker and hide the duration line, while all other rows show the
 * duration and hide the marker.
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
import com.mellavio.juchang.ui.model.LiveVideo;
import com.mellavio.juchang.utils.BitmapMemoryCache;
import com.mellavio.juchang.utils.CommonUtils;
import com.mellavio.juchang.utils.FavoriteManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of LiveVideo items, backed by a FavoriteManager of type LIVERINFO. The list handling
 * matches GlobalListAdapter: the list is null until the first append, and replaceItems copies the
 * caller's list.
 */
public class LiverInfoAdapter extends BaseAdapter {
    /**
     * Null until the first append or replace; getCount returns 0 meanwhile, so no row is asked
     * for.
     */
    private List<LiveVideo> items;
    /**
     * The screen that built this adapter; LiverInfoRippleListener starts activities through it.
     */
    Context context;
    /**
     * Changed only by addItems and updateItems; appendItems and replaceItems leave it alone and do
     * not refresh the view.
     */
    private FavoriteManager listCache;
    private ImageLoader imageLoader;
    private RequestQueue requestQueue;

    public LiverInfoAdapter(Context context) {
        this.context = context;
        // Without a context, requestQueue and imageLoader stay null. The queue is the app's one.
        if (context != null ) {
            this.requestQueue = VolleyManager.getRequestQueue();
            this.imageLoader = new ImageLoader(requestQueue, new BitmapMemoryCache());
        }

        this.listCache = new FavoriteManager(FavoriteManager.ListType.LIVERINFO);
    }

    public void addItems(List<LiveVideo> items) {
        // Rows are appended, then recorded in the manager, then the view is refreshed; a null list
        // throws from addAll first.
        appendItems(items);
        listCache.add(items);
        notifyDataSetChanged();
    }

    public void appendItems(List<LiveVideo> items) {
        if (this.items == null) {
            this.items = new ArrayList<LiveVideo>();
        }

        this.items.addAll(items);
    }

    public void updateItems(List<LiveVideo> items) {
        // an empty list clears everything; otherwise the list is replaced only when the cache reports changes
        if (items.size() == 0) {
            // With no rows yet the manager keeps its contents, but the view is still refreshed.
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
    public void replaceItems(List<LiveVideo> items) {
        if (this.items != null) {
            // The old list was built by this adapter, so emptying it touches no caller's list.
            this.items.clear();
        }

        this.items = new ArrayList<LiveVideo>(items);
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
        LiverInfoViewHolder holder = null;
        // Children are looked up only when a row is first inflated; a recycled row brings its
        // holder in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.liver_info_listview_item, null);

            holder = new LiverInfoViewHolder();
            holder.time = (TextView) convertView.findViewById(R.id.tv_liver_info_item_time);
            holder.title = (TextView) convertView.findViewById(R.id.tv_liver_info_item_title_name);

            holder.liveStatusIcon = (ImageView) convertView.findViewById(R.id.iv_liver_info_item_living_status);

            holder.watcherCount = (TextView) convertView.findViewById(R.id.tv_liver_info_watcher_count);
            holder.praiseCount = (TextView) convertView.findViewById(R.id.tv_liver_info_praise_count);
            holder.startTime = (TextView) convertView.findViewById(R.id.tv_liver_info_start_time);

            holder.watcherIcon = (ImageView) convertView.findViewById(R.id.iv_liver_info_item_watcher);
            holder.praiseIcon = (ImageView) convertView.findViewById(R.id.iv_liver_info_item_praise_heart);

            holder.keepTime = (TextView) convertView.findViewById(R.id.tv_liver_info_keep_time);
            holder.lineIcon = (ImageView) convertView.findViewById(R.id.iv_liver_info_line);
            convertView.setTag(holder);
        } else {
            holder = (LiverInfoViewHolder) convertView.getTag();
        }

        // These two are looked up on every call, for new and recycled rows alike, so the holder's
        // fields are overwritten each time.
        holder.background = (NetworkImageView) convertView.findViewById(R.id.iv_liver_info_item_background);
        holder.ripple = (RippleView) convertView.findViewById(R.id.rv_liver_info_background);

        LiveVideo video = items.get(i);

        // A null item skips all binding, so a recycled row keeps the previous video's texts and
        // image.
        if (video != null) {
            // A LIVE video shows the live marker and hides the time text. VOD and every other
            // status hide both, but still write the destroy time into the hidden text.
            if (video.getStatus() == LiveVideo.VideoStatus.LIVE) {
                holder.time.setVisibility(View.GONE);
                holder.liveStatusIcon.setVisibility(View.VISIBLE);
            } else if (video.getStatus() == LiveVideo.VideoStatus.VOD) {
                holder.liveStatusIcon.setVisibility(View.GONE);
                holder.time.setVisibility(View.GONE);
                holder.time.setText(String.valueOf(video.getDestroyAt()));
            } else {
                holder.liveStatusIcon.setVisibility(View.GONE);
                holder.time.setVisibility(View.GONE);
                holder.time.setText(String.valueOf(video.getDestroyAt()));
            }

            holder.title.setText(video.getTitle().toString());
            holder.watcherCount.setText(String.valueOf(video.getAllWatchers()));
            holder.praiseCount.setText(String.valueOf(video.getPraiseCount()));
            holder.startTime.setText(String.valueOf(video.getStartedAt()));
            long startedAt = video.getStartedAt();
            long stoppedAt = video.getStoppedAt();
            // Both values are seconds, as the time-ago sum below compares them with the clock in
            // seconds. The length is computed for every status but shown only for rows that are
            // not live.
            long lastTimeDur = stoppedAt - startedAt;
            if (video.getStatus() == LiveVideo.VideoStatus.LIVE) {
                holder.keepTime.setVisibility(View.GONE);
                holder.lineIcon.setVisibility(View.GONE);
            } else {
                holder.keepTime.setVisibility(View.VISIBLE);
                holder.lineIcon.setVisibility(View.VISIBLE);
                // Hours, minutes and seconds, each padded to two digits. For example, 3725 seconds
                // gives 3725 / 3600 = 1, 3725 % 3600 / 60 = 2 and 3725 % 60 = 5, so 01:02:05.
                // Hours are not capped, so 90000 seconds shows 25:00:00.
                holder.keepTime.setText(String.format("%02d:%02d:%02d", lastTimeDur / 3600, lastTimeDur % 3600 / 60, (lastTimeDur % 60)));
            }
            // Seconds since the video stopped (since it started while live), clamped at 0. For
            // example, now = 1000 and stoppedAt = 1100 gives 0, not -100. This overwrites the
            // startTime text set above.
            holder.startTime.setText(CommonUtils.formatTimeAgo(Math.max(0, (System.currentTimeMillis() / 1000
                    - (video.getStatus() == LiveVideo.VideoStatus.LIVE ? startedAt : stoppedAt)))));
            // The preview URL must be non-null, since toString is called on it. An empty URL
            // drops the recycled row's earlier address.
            String background = video.getPreviewUrl().toString();
            if (background != null && !background.equals("")) {
                // While loading, a plain color shows; a failed load shows a fixed drawable.
                holder.background.setDefaultImageResId(R.color.juchang_item_color);
                holder.background.setErrorImageResId(R.drawable.bg_london);
                holder.background.setImageUrl(background, imageLoader);
            } else {
                holder.background.setImageUrl(null, imageLoader);
            }
        }

        // Set on every call, outside the null check, so it replaces the listener of the recycled
        // row's earlier video.
        holder.ripple.setOnRippleCompleteListener(new LiverInfoRippleListener(this, video));

        return convertView;
    }

    class LiverInfoViewHolder {
        RippleView ripple;
        TextView time;
        TextView title;
        TextView watcherCount;
        TextView praiseCount;
        TextView startTime;
        TextView keepTime;
        ImageView liveStatusIcon;
        ImageView watcherIcon;
        ImageView praiseIcon;
        ImageView lineIcon;
        NetworkImageView background;
    }
}
