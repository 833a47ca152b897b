package com.mellavio.juchang.utils;

import com.mellavio.juchang.ui.model.LiveVideo;
import com.mellavio.juchang.ui.model.Liver;

import java.util.ArrayList;
import java.util.List;

/**
 * Remembers what a list adapter shows, one fingerprint per row, so that a refresh can tell how
 * many rows changed. A row's fingerprint holds what its row shows: for videos the id, status,
 * title, counts, preview and creator; for streamers the id, status, names and background.
 */
public class FavoriteManager {

    /**
     * Which adapter's rows are tracked: FAVORITE and LIVERINFO hold videos, GLOBAL streamers.
     */
    public enum ListType {
        FAVORITE, GLOBAL, LIVERINFO
    }

    private final ListType type;
    private final List<String> rows = new ArrayList<String>();

    public FavoriteManager(ListType type) {
        this.type = type;
    }

    /**
     * Records appended rows, as a load-more page adds them below the others.
     */
    public void add(List<?> items) {
        for (Object item : items) {
            rows.add(fingerprint(item));
        }
    }

    /**
     * Replaces the recorded rows by items and returns how many rows differ: each position whose
     * row changed, plus the rows added or dropped at the end. 0 means the list shows the same.
     */
    public int update(List<?> items) {
        List<String> fresh = new ArrayList<String>();
        for (Object item : items) {
            fresh.add(fingerprint(item));
        }
        int common = Math.min(rows.size(), fresh.size());
        int changed = Math.abs(rows.size() - fresh.size());
        for (int i = 0; i < common; i++) {
            if (!rows.get(i).equals(fresh.get(i))) {
                changed++;
            }
        }
        rows.clear();
        rows.addAll(fresh);
        return changed;
    }

    public void clear() {
        rows.clear();
    }

    private String fingerprint(Object item) {
        if (item == null) {
            return "";
        }
        if (type == ListType.GLOBAL) {
            return fingerprint((Liver) item);
        }
        LiveVideo video = (LiveVideo) item;
        return video.getVideoId() + "|" + video.getStatus() + "|" + video.getTitle() + "|"
                + video.getPraiseCount() + "|" + video.getAllWatchers() + "|"
                + video.getPreviewUrl() + "|" + video.getStartedAt() + "|" + video.getStoppedAt()
                + "|" + fingerprint(video.getCreator());
    }

    private String fingerprint(Liver user) {
        if (user == null) {
            return "";
        }
        return user.getId() + "|" + user.getStatus() + "|" + user.getNickname() + "|"
                + user.getInformation() + "|" + user.getAvatar() + "|" + user.getBackground();
    }
}
