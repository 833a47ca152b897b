/*
 * Feeds a list of videos to an XListView, drawing LIVE videos with one row layout and every other
 * status with a second. appendItems and replaceItems change only the list. addAndNotify and
 * refreshItems also update a favourites manager and ask the list to redraw. getView inflates or
 * recycles a row and caches its child views in a holder. It then binds the text, loads preview and
 * avatar images through two Volley image loaders sharing one request queue, and attaches per-item
 * listeners that open the video or its creator's profile.
 */
package com.mellavio.juchang.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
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

import me.maxwin.view.XListView;

public class VideoListAdapter extends BaseAdapter {
    // Tag Name

    private static final String TAG = VideoListAdapter.class.getSimpleName();

    /**
     * Package-visible so the click and ripple listeners can build their intents from it and start
     * activities; getView also inflates rows with it.
     */
    Context context;
    /**
     * Stays null until the first append or replace, and getCount reports 0 meanwhile; once set, it
     * is always a list the adapter created itself.
     */
    private List<LiveVideo> items;
    /**
     * ListView needs every value getItemViewType returns to be below this count; those values are
     * VideoStatus ordinals.
     */
    private final int viewTypeCount = 3;
    /**
     * Taken from the first getView parent, so the adapter must be attached to an XListView or the
     * cast fails.
     */
    private XListView listView;
    /**
     * Tracks the same videos as items through addAndNotify and refreshItems.
     */
    private FavoriteManager favoriteManager;

    /**
     * Package-visible, and null when the adapter was built without a context; profile and
     * background images each go through their own loader.
     */
    ImageLoader profileImageLoader;
    ImageLoader backgroundImageLoader;
    private RequestQueue requestQueue;
    private LruCache<String, Bitmap> memoryCache;

    /**
     * Image loaders are created only when a context is given; both share the app's one request
     * queue but keep separate memory caches.
     */
    public VideoListAdapter(Context context) {
        this.context = context;
        items = null;
        if (context != null) {
            requestQueue = VolleyManager.getRequestQueue();
            profileImageLoader = new ImageLoader(requestQueue, new BitmapMemoryCache());
            backgroundImageLoader = new ImageLoader(requestQueue, new BitmapMemoryCache());
        }
        // Made even without a context, so the list-changing methods still work then.
        favoriteManager = new FavoriteManager(FavoriteManager.ListType.FAVORITE);
    }

    /**
     * Appends to both the list and favoriteManager, then redraws; videos must not be null.
     */
    public void addAndNotify(List<LiveVideo> videos) {
        appendItems(videos);
        favoriteManager.add(videos);
        notifyDataSetChanged();
    }

    /**
     * Adds without redrawing or touching favoriteManager, so callers must notify themselves;
     * addAndNotify does both. A null argument throws from addAll.
     */
    public void appendItems(List<LiveVideo> videos) {



        if (items == null) {
            items = new ArrayList<LiveVideo>();
        }
        items.addAll(videos);
    }

    /**
     * An empty videos list clears the list and the favourites when a list exists, and redraws
     * either way. Otherwise the new list is shown only when favoriteManager.update returns a
     * positive count; a result of 0 keeps the current rows and skips the redraw.
     */
    public void refreshItems(List<LiveVideo> videos) {
        if (videos.size() == 0) {
            if (items != null) {
                favoriteManager.clear();
                items.clear();
            }
            notifyDataSetChanged();

            return;
        }

        if (favoriteManager.update(videos) > 0) {
            replaceItems(videos);
            notifyDataSetChanged();
        }
    }

    /**
     * The old list is cleared before being dropped. The adapter then keeps a copy of the caller's
     * list, so later appends leave the caller's list as it was and it may be passed again.
     */
    public void replaceItems(List<LiveVideo> videos) {
        // items is never the caller's list, so clearing it here cannot empty the argument before
        // the copy is made.
        if (items != null)
            items.clear();
        items = new ArrayList<LiveVideo>(videos);
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Any status other than LIVE, VOD included, gets the VOD row type; getView maps the
        // returned ordinal back to a VideoStatus.
        LiveVideo item = items.get(position);
        if (item.getStatus() == LiveVideo.VideoStatus.LIVE) {
            return LiveVideo.VideoStatus.LIVE.ordinal();
        } else if (item.getStatus() == LiveVideo.VideoStatus.VOD) {
            return LiveVideo.VideoStatus.VOD.ordinal();
        } else {
            return LiveVideo.VideoStatus.VOD.ordinal();
        }
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Assumes a list exists; ListView calls this only for positions below getCount, which is 0
        // without one.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift whenever items change.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // viewType is LIVE if convertView is referencing holder of
        // LIVE, VOD if it references holder of VOD
        if (listView == null) {
            listView = (XListView) parent;
        }

        LiveViewHolder holder = null;
        VodViewHolder vodHolder = null;
        // Only LIVE and VOD can come out of this lookup, so the switches below need no other case.
        LiveVideo.VideoStatus viewType = LiveVideo.VideoStatus.values()[getItemViewType(position)];
        LiveVideo item = items.get(position);

        // if item is null, don't show it.

        if (item == null) {
            return convertView;
        }

        // New row: inflate the layout for its type, look up the child views once, and keep them in
        // a holder stored as the view's tag.
        if (convertView == null) {
            {
                switch (viewType) {
                    case LIVE:
                        convertView = LayoutInflater.from(context).inflate(
                                R.layout.juchang_global_listview_item, null);

                        holder = new LiveViewHolder();

                        holder.livingStatusIcon = (ImageView) convertView
                                .findViewById(R.id.iv_item_living_status);
                        holder.timeText = (TextView) convertView.findViewById(R.id.tv_item_time);
                        holder.titleText = (TextView) convertView.findViewById(R.id.tv_item_title_name);
                        holder.usernameText = (TextView) convertView
                                .findViewById(R.id.tv_item_username);
                        holder.watcherCountText = (TextView) convertView
                                .findViewById(R.id.tv_watcher_count);
                        holder.praiseCountText = (TextView) convertView
                                .findViewById(R.id.tv_praise_count);
                        holder.startTimeText = (TextView) convertView.findViewById(R.id.tv_start_time);
                        holder.watcherIcon = (ImageView) convertView.findViewById(R.id.iv_item_watcher);
                        holder.praiseIcon = (ImageView) convertView
                                .findViewById(R.id.iv_item_praise_heart);

                        convertView.setTag(holder);

                        break;

                    case VOD:
                        convertView = LayoutInflater.from(context).inflate(
                                R.layout.juchang_favorite_listview_item, null);
                        vodHolder = new VodViewHolder();
                        vodHolder.livingStatusIcon = (ImageView) convertView
                                .findViewById(R.id.iv_favorite_item_living_status);
                        vodHolder.replayStatusIcon = (ImageView) convertView.
                                findViewById(R.id.iv_favorite_item_replay_status);
                        vodHolder.titleText = (TextView) convertView
                                .findViewById(R.id.tv_favorite_item_title_name);
                        vodHolder.usernameText = (TextView) convertView
                                .findViewById(R.id.tv_favorite_item_username);
                        vodHolder.praiseCountText= (TextView) convertView
                                .findViewById(R.id.tv_favorite_praise_count);
                        vodHolder.praiseIcon = (ImageView) convertView
                                .findViewById(R.id.iv_item_praise_heart);

                        convertView.setTag(vodHolder);

                        break;
                }
            }
        } else {
            {
                switch (viewType) {
                    case LIVE:
                        // ListView recycles a row only into the same view type, so the tag always
                        // matches viewType and the cast holds.
                        holder = (LiveViewHolder) convertView.getTag();
                        break;
                    case VOD:
                        vodHolder = (VodViewHolder) convertView.getTag();
                        break;
                }
            }

        }

    /*------------- after all the view is inflated, these codes will show data in it-----------*/
        {
            // Binds data into whichever holder was set above for this viewType.
            String backgroundUrl, profileUrl;
            switch (viewType) {
                // LIVE row. The start-time text shows seconds since getStartedAt, floored at 0 so
                // a future timestamp never goes negative; e.g. now 1,000,100 s and started at
                // 1,000,000 gives 100.
                case LIVE:
                    // 直播状态图标
                    holder.livingStatusIcon.setImageResource(R.drawable.live_online);
                    holder.livingStatusIcon.setVisibility(View.VISIBLE);
                    // 设置title标题
                    holder.titleText.setText(item.getTitle().toString());
                    // 设置用户名
                    holder.usernameText.setText(item.getCreator().getNickname());

                    // 设置观看人数
                    holder.watcherCountText.setText(""
                            + item.getAllWatchers());
                    // 设置赞人数
                    holder.praiseCountText.setText(""
                            + item.getPraiseCount());
                    // 设置开始时间
                    holder.startTimeText.setText(CommonUtils.formatTimeAgo(Math.max(0, System
                            .currentTimeMillis() / 1000 - item.getStartedAt())));

                    backgroundUrl = item.getPreviewUrl().toString();
                    profileUrl = item.getCreator().getAvatar().toString();
                    // These three views are looked up on every bind, not at inflation, so these
                    // holder fields are refreshed each time.
                    holder.backgroundImage = (NetworkImageView) convertView.findViewById(R.id.iv_item_background);
                    holder.rippleView = (RippleView) convertView.findViewById(R.id.rv_favorite_background);
                    holder.profileImage = (NetworkImageView) convertView.findViewById(R.id.iv_item_profile);

                    // Without a URL the view drops the earlier address and shows its default, so
                    // a recycled row does not keep its earlier image.
                    if ((backgroundUrl != null) && !backgroundUrl.equals("")) {
                        // The default image shows while loading and the error image shows if the
                        // request fails; both are set before setImageUrl, which starts the load.
                        holder.backgroundImage.setDefaultImageResId(R.color.juchang_item_color);
                        holder.backgroundImage.setErrorImageResId(R.drawable.bg_london);
                        holder.backgroundImage.setImageUrl(backgroundUrl, backgroundImageLoader);
                    } else {
                        holder.backgroundImage.setImageUrl(null, backgroundImageLoader);
                    }

                    if ((profileUrl != null) && !profileUrl.equals("")) {
                        holder.profileImage.setDefaultImageResId(R.drawable.profile_icon);
                        holder.profileImage.setErrorImageResId(R.drawable.icon);
                        holder.profileImage.setImageUrl(profileUrl, profileImageLoader);
                    } else {
                        holder.profileImage.setImageUrl(null, profileImageLoader);
                    }

                    // Fresh listeners on each bind capture the current item, so a recycled row
                    // never opens the video it showed before; each set call replaces the earlier
                    // listener.
                    holder.backgroundImage.setOnClickListener(new BackgroundClickListener(this));

                    holder.rippleView.setOnRippleCompleteListener(new LiveRippleListener(this, item));

                    holder.profileImage.setOnClickListener(new LiveProfileClickListener(this, item));

                    break;

                // VOD rows hide both status icons and show only the title, the creator's name and
                // the praise count.
                case VOD:
                    // 设置直播状态图标
                    vodHolder.livingStatusIcon.setVisibility(View.GONE);
                    // 设置回放图标
                    vodHolder.replayStatusIcon.setVisibility(View.GONE);
                    // 设置title标题
                    vodHolder.titleText.setText(item.getTitle().toString());
                    // 设置用户昵称
                    vodHolder.usernameText.setText(item.getCreator().getNickname().toString());
                    // String.valueOf keeps setText on its CharSequence overload; a bare int would
                    // be read as a resource id.
                    vodHolder.praiseCountText.setText(String.valueOf(item.getPraiseCount()));

                    backgroundUrl = item.getPreviewUrl().toString();
                    profileUrl =  item.getCreator().getAvatar().toString();
                    vodHolder.backgroundImage = (NetworkImageView) convertView.findViewById(R.id.iv_favorite_item_background);
                    vodHolder.rippleView = (RippleView) convertView.findViewById(R.id.rv_favorite_background);
                    vodHolder.profileImage = (NetworkImageView) convertView.findViewById(R.id.iv_favorite_item_profile);

                    // Uses the same loaders, default and error images, and empty-URL handling as
                    // LIVE rows.
                    if ((backgroundUrl != null) && !backgroundUrl.equals("")) {
                        vodHolder.backgroundImage.setDefaultImageResId(R.color.juchang_item_color);
                        vodHolder.backgroundImage.setErrorImageResId(R.drawable.bg_london);
                        vodHolder.backgroundImage.setImageUrl(backgroundUrl, backgroundImageLoader);
                    } else {
                        vodHolder.backgroundImage.setImageUrl(null, backgroundImageLoader);
                    }

                    if ((profileUrl != null) && !profileUrl.equals("")) {
                        vodHolder.profileImage.setDefaultImageResId(R.drawable.profile_icon);
                        vodHolder.profileImage.setErrorImageResId(R.drawable.icon);
                        vodHolder.profileImage.setImageUrl(profileUrl, profileImageLoader);

                    } else {
                        vodHolder.profileImage.setImageUrl(null, profileImageLoader);
                    }

                    // These open the same activities as in LIVE rows; no background click listener
                    // is set here.
                    vodHolder.rippleView.setOnRippleCompleteListener(new VodRippleListener(this, item));

                    vodHolder.profileImage.setOnClickListener(new VodProfileClickListener(this, item));

                    break;
            }
        }
        return convertView;
    }

    /**
     * Child views of a LIVE row, filled at inflation; the image and ripple fields are refilled on
     * every bind.
     */
    static class LiveViewHolder {
        RippleView rippleView;
        TextView timeText;
        TextView titleText;
        TextView usernameText;
        TextView watcherCountText;
        TextView praiseCountText;
        TextView startTimeText;
        ImageView watcherIcon;
        ImageView praiseIcon;
        ImageView livingStatusIcon;
        NetworkImageView backgroundImage;
        NetworkImageView profileImage;
    }

    /**
     * VOD counterpart, set up the same way.
     */
    static class VodViewHolder {
        RippleView rippleView;
        TextView titleText;
        TextView usernameText;
        TextView praiseCountText;
        ImageView praiseIcon;
        ImageView livingStatusIcon;
        ImageView replayStatusIcon;
        NetworkImageView backgroundImage;
        NetworkImageView profileImage;
    }
}
