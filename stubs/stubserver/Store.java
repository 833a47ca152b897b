/*
 * Stand-in for the app's server (part of stubserver.StubServer): its in-memory state (users,
 * sessions, follows, videos, comments, praise, audience, reports, feedback), loaded from
 * data.json at start, and the JSON shapes the app parses (Liver, LiveVideo, Comment).
 */
package stubserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's state. Tests may read it or seed it; every method locks the store.
 */
public class Store {

    public static final int PAGE_SIZE = 5;

    /** A user: a streamer of the data file, a signed-up account or a third-party sign-in. */
    public static class User {
        public int id;
        public String email;
        public String password;
        public String nickname;
        public String avatar = "/images/avatar.png";
        public String background = "/images/background.png";
        public String description = "";
        public String information = "";
        /** "mail", or the third-party app that signed the user in. */
        public String app = "mail";
        public String uuid;
        public final Set<Integer> idols = new LinkedHashSet<Integer>();
    }

    /** A video; status 0 live, 1 converting, 2 recording (LiveVideo.VideoStatus). */
    public static class Video {
        public int id;
        public int creatorId;
        public String title;
        public int status;
        public int praiseCount;
        public long startedAt;
        public long stoppedAt;
        public long destroyAt;
        public boolean deleted;
        public final Set<Integer> liveViewers = new LinkedHashSet<Integer>();
        public final Set<Integer> vodViewers = new LinkedHashSet<Integer>();
        /** Flat comment objects, as the channel publishes them. */
        public final List<JSONObject> comments = new ArrayList<JSONObject>();
    }

    public static class Report {
        public final int videoId;
        public final int userId;

        Report(int videoId, int userId) {
            this.videoId = videoId;
            this.userId = userId;
        }
    }

    public static class Feedback {
        public final int userId;
        public final String content;
        public final String email;

        Feedback(int userId, String content, String email) {
            this.userId = userId;
            this.content = content;
            this.email = email;
        }
    }

    public final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    public final Map<Integer, Video> videos = new LinkedHashMap<Integer, Video>();
    /** "e|st" of each signed-in session to its user id. */
    public final Map<String, Integer> sessions = new LinkedHashMap<String, Integer>();
    public final List<Report> reports = new ArrayList<Report>();
    public final List<Feedback> feedback = new ArrayList<Feedback>();
    /** The version file's entries; "version" is compared with the app's versionCode. */
    public String version = "1";
    public String apkName = "juchang-update.apk";
    public String force = "0";

    String baseUrl = "";
    private int nextUserId = 1;
    private final SecureRandom random = new SecureRandom();

    synchronized void load(File file) throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        JSONObject versionInfo = data.getJSONObject("version");
        version = versionInfo.getString("version");
        apkName = versionInfo.getString("name");
        force = versionInfo.getString("force");
        JSONArray streamers = data.getJSONArray("streamers");
        for (int i = 0; i < streamers.length(); i++) {
            JSONObject s = streamers.getJSONObject(i);
            User user = new User();
            user.id = s.getInt("id");
            user.email = s.getString("email");
            user.password = s.getString("password");
            user.nickname = s.getString("nickname");
            user.description = s.getString("description");
            user.information = s.getString("information");
            user.avatar = s.getString("avatar");
            user.background = s.getString("background");
            users.put(user.id, user);
            nextUserId = Math.max(nextUserId, user.id + 1);
        }
        JSONArray follows = data.getJSONArray("follows");
        for (int i = 0; i < follows.length(); i++) {
            users.get(follows.getJSONArray(i).getInt(0)).idols.add(follows.getJSONArray(i).getInt(1));
        }
        JSONArray list = data.getJSONArray("videos");
        for (int i = 0; i < list.length(); i++) {
            JSONObject v = list.getJSONObject(i);
            Video video = new Video();
            video.id = v.getInt("id");
            video.creatorId = v.getInt("creator");
            video.title = v.getString("title");
            video.status = v.getInt("status");
            video.praiseCount = v.getInt("praise_count");
            video.startedAt = v.getLong("started_at");
            video.stoppedAt = v.getLong("stopped_at");
            video.destroyAt = v.getLong("destroy_at");
            videos.put(video.id, video);
        }
    }

    public synchronized User user(int id) {
        return users.get(id);
    }

    public synchronized Video video(int id) {
        return videos.get(id);
    }

    public synchronized User userByMail(String email) {
        for (User user : users.values()) {
            if (email.equalsIgnoreCase(String.valueOf(user.email))) {
                return user;
            }
        }
        return null;
    }

    /** Adds a mail account; null when the mail is taken. */
    public synchronized User addUser(String email, String password, String nickname) {
        if (userByMail(email) != null) {
            return null;
        }
        User user = new User();
        user.id = nextUserId++;
        user.email = email;
        user.password = password;
        user.nickname = nickname;
        users.put(user.id, user);
        return user;
    }

    /** The user of a third-party app account, added at its first sign-in. */
    public synchronized User thirdPartyUser(String app, String uuid, String nickname, String avatar) {
        for (User user : users.values()) {
            if (app.equals(user.app) && uuid.equals(user.uuid)) {
                return user;
            }
        }
        User user = new User();
        user.id = nextUserId++;
        user.app = app;
        user.uuid = uuid;
        user.nickname = nickname;
        user.avatar = avatar;
        users.put(user.id, user);
        return user;
    }

    /** Opens a session for the user: its secure params {e, st}. */
    public synchronized String[] openSession(User user) {
        String e = Long.toHexString(random.nextLong());
        String st = String.valueOf(System.currentTimeMillis() / 1000);
        sessions.put(e + "|" + st, user.id);
        return new String[] {e, st};
    }

    /** The user whose session the secure params e / st / u name, or null. */
    public synchronized User sessionUser(String e, String st, String u) {
        Integer id = sessions.get(e + "|" + st);
        if (id == null || !String.valueOf(id).equals(u)) {
            return null;
        }
        return users.get(id);
    }

    /** Follows the target, or unfollows it if already followed; returns whether followed now. */
    public synchronized boolean toggleFollow(User user, int targetId) {
        if (!user.idols.remove(targetId)) {
            user.idols.add(targetId);
            return true;
        }
        return false;
    }

    /** The user's videos that are not deleted, newest first. */
    public synchronized List<Video> videosOf(int userId) {
        List<Video> list = new ArrayList<Video>();
        for (Video video : videos.values()) {
            if (video.creatorId == userId && !video.deleted) {
                list.add(video);
            }
        }
        list.sort((a, b) -> Long.compare(b.startedAt, a.startedAt));
        return list;
    }

    /** The videos of the streamers the user follows, newest first. */
    public synchronized List<Video> feedOf(User user) {
        List<Video> list = new ArrayList<Video>();
        for (int idol : user.idols) {
            list.addAll(videosOf(idol));
        }
        list.sort((a, b) -> Long.compare(b.startedAt, a.startedAt));
        return list;
    }

    /** Users with at least one video, by id. */
    public synchronized List<User> streamers() {
        List<User> list = new ArrayList<User>();
        for (User user : users.values()) {
            if (!videosOf(user.id).isEmpty()) {
                list.add(user);
            }
        }
        return list;
    }

    public synchronized List<User> fansOf(int userId) {
        List<User> list = new ArrayList<User>();
        for (User user : users.values()) {
            if (user.idols.contains(userId)) {
                list.add(user);
            }
        }
        return list;
    }

    // ---- JSON shapes ----

    String url(String path) {
        return path.startsWith("/") ? baseUrl + path : path;
    }

    /** Liver's basic shape ("user_id" ... "app"); followed is as the viewer sees it. */
    synchronized JSONObject basicUser(User user, User viewer) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("user_id", user.id);
        json.put("nickname", user.nickname);
        json.put("avatar", url(user.avatar));
        json.put("description", user.description);
        json.put("information", user.information);
        json.put("followed", viewer != null && viewer.idols.contains(user.id));
        json.put("app", user.app);
        return json;
    }

    /** Liver's shape with counts. */
    synchronized JSONObject userWithCounts(User user, User viewer) throws JSONException {
        JSONObject json = basicUser(user, viewer);
        int praise = 0;
        List<Video> own = videosOf(user.id);
        for (Video video : own) {
            praise += video.praiseCount;
        }
        json.put("background", url(user.background));
        json.put("fans_count", fansOf(user.id).size());
        json.put("praise_count", praise);
        json.put("video_count", own.size());
        json.put("idols_count", user.idols.size());
        return json;
    }

    /** Liver's shape with the last video (the streamers list); current_status 1 while live. */
    synchronized JSONObject userWithLastVideo(User user, User viewer) throws JSONException {
        List<Video> own = videosOf(user.id);
        boolean live = false;
        for (Video video : own) {
            live |= video.status == 0;
        }
        JSONObject lastVideo = new JSONObject();
        lastVideo.put("video_id", own.get(0).id);
        lastVideo.put("title", own.get(0).title);
        JSONObject json = new JSONObject();
        json.put("id", user.id);
        json.put("nickname", user.nickname);
        json.put("avatar", url(user.avatar));
        json.put("background", url(user.background));
        json.put("description", user.description);
        json.put("information", user.information);
        json.put("followed", viewer != null && viewer.idols.contains(user.id));
        json.put("last_video", lastVideo);
        json.put("current_status", live ? 1 : 0);
        return json;
    }

    /** LiveVideo's shape. */
    synchronized JSONObject video(Video video, User viewer) throws JSONException {
        String base = baseUrl + "/live/" + video.id;
        String rtmp = baseUrl.replaceFirst("^http", "rtmp") + "/live/" + video.id;
        JSONObject json = new JSONObject();
        json.put("video_id", video.id);
        json.put("title", video.title);
        json.put("faye_channel", "/videos/" + video.id);
        json.put("push_url", rtmp);
        json.put("rtmp_url", rtmp);
        json.put("hls_url", base + ".m3u8");
        json.put("share_url", baseUrl + "/share/" + video.id);
        json.put("hls_preview_url", base + "/preview.m3u8");
        json.put("preview_url", baseUrl + "/images/cover" + video.id + ".png");
        json.put("static_file", baseUrl + "/vod/" + video.id + ".mp4");
        json.put("praise_count", video.praiseCount);
        json.put("all_watchers", video.liveViewers.size() + video.vodViewers.size());
        json.put("now_watchers", video.liveViewers.size());
        json.put("live_watch_count", video.liveViewers.size());
        json.put("started_at", video.startedAt);
        json.put("stopped_at", video.stoppedAt);
        json.put("destroy_at", video.destroyAt);
        json.put("status", video.status);
        json.put("creator", basicUser(users.get(video.creatorId), viewer));
        return json;
    }

    /** {"videos":[...],"is_last":..} for one page (from 1). */
    synchronized JSONObject videoPage(List<Video> list, int page, User viewer) throws JSONException {
        JSONArray array = new JSONArray();
        int from = (page - 1) * PAGE_SIZE;
        for (int i = Math.max(0, from); i < Math.min(list.size(), from + PAGE_SIZE); i++) {
            array.put(video(list.get(i), viewer));
        }
        JSONObject json = new JSONObject();
        json.put("videos", array);
        json.put("is_last", from + PAGE_SIZE >= list.size());
        return json;
    }

    /** {"users":[...],"is_last":..} of the streamers, one page (from 1). */
    synchronized JSONObject streamerPage(int page, User viewer) throws JSONException {
        List<User> list = streamers();
        JSONArray array = new JSONArray();
        int from = (page - 1) * PAGE_SIZE;
        for (int i = Math.max(0, from); i < Math.min(list.size(), from + PAGE_SIZE); i++) {
            array.put(userWithLastVideo(list.get(i), viewer));
        }
        JSONObject json = new JSONObject();
        json.put("users", array);
        json.put("is_last", from + PAGE_SIZE >= list.size());
        return json;
    }

    /** The flat object of a comment, praise or join ("type"), as Comment.parseComment reads it. */
    synchronized JSONObject roomEvent(String type, User user, String text) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("user_id", String.valueOf(user.id));
        json.put("type", type);
        json.put("nickname", user.nickname);
        json.put("avatar", url(user.avatar));
        if (text != null) {
            json.put("comment", text);
        }
        json.put("time", System.currentTimeMillis() / 1000);
        return json;
    }
}
