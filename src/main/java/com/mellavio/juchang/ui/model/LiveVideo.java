/*
 * Holds one video's metadata and parses it from server JSON. parseVideosJson accepts either an
 * object wrapping a videos array or a bare array, choosing by the first character; both paths end
 * in parseVideoArray, which builds each element with parseVideo. Any element that fails makes the
 * whole list null rather than partial. parseVideo reads a fixed set of required keys, maps status
 * by ordinal onto VideoStatus and hands the nested creator to Liver.parseLiver; fields it never
 * reads keep their defaults until a caller sets them.
 */
package com.mellavio.juchang.ui.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveVideo extends BaseModel implements Serializable{
    /**
     * Changing this value makes LiveVideo objects serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = -3572393432377344390L;

    /**
     * parseVideo maps the integer status onto this enum by position, so 0 is LIVE, 1 CONVERTING
     * and 2 VOD; reordering the constants changes how every parsed status reads.
     */
    public enum VideoStatus {
        LIVE, CONVERTING, VOD
    }

    private int videoId;
    private String title; //视频标题

    private String coverUrl;

    private String replayUrl;
    /**
     * Written only through setCreatorStatus; parseVideo leaves it null.
     */
    private Liver.UserStatus creatorStatus;

    private String chatChannel;

    private boolean replayEnabled;
    private String thumbnail;
    private String webUrl;
    private String playUrl;
    private String coverImage;


    private VideoStatus status;

    private int flag;

    private boolean enabled;            //是否启用
    private String fayeChannel;
    private String pushUrl;
    private String rtmpUrl;
    private String hlsUrl;
    private String shareUrl;
    private String hlsPreviewUrl;
    private String previewUrl;
    private String staticFile;
    private int praiseCount;
    private int allWatchers;
    private int maxWatchers;
    private int nowWatchers;
    private int liveWatchCount;
    private long startedAt;
    private long stoppedAt;
    private long updatedAt;
    private long destroyAt;
    private int position;
    private String remark;
    private String note;
    /**
     * Assigned only inside parseVideo, since there is no setter, so a video made with new keeps it
     * null.
     */
    private Liver creator;


    public static long getSerialVersionUID(){
        return serialVersionUID;
    }

    public int getFlag(){
        return this.flag;
    }
    public void setFlag(int flag){
        this.flag = flag;
    }

    /**
     * Only exactly 1 counts as set; 0, 2 or -1 all give false.
     */
    public boolean isFlagSet(){
        return flag == 1;
    }

    public boolean isEnabled(){
        return this.enabled;
    }

    public void setEnabled(boolean enable){
        this.enabled = enable;
    }

    public String getFayeChannel(){
        return this.fayeChannel;
    }
    public void setFayeChannel(String channel) {this.fayeChannel = channel;}

    public String getPushUrl(){
        return this.pushUrl;
    }
    public void setPushUrl(String url){
        this.pushUrl = url;
    }

    public String getRtmpUrl(){
        return this.rtmpUrl;
    }
    public void setRtmpUrl(String url){
        this.rtmpUrl = url;
    }

    public String getHlsUrl(){
        return this.hlsUrl;
    }
    public void setHlsUrl(String url){
        this.hlsUrl = url;
    }

    public String getShareUrl(){
        return this.shareUrl;
    }
    public void setShareUrl(String url){
        this.shareUrl = url;
    }

    public String getHlsPreviewUrl(){
        return this.hlsPreviewUrl;
    }
    public void setHlsPreviewUrl(String url){
        this.hlsPreviewUrl = url;
    }

    public String getPreviewUrl(){
        return this.previewUrl;
    }
    public void setPreviewUrl(String url){
        this.previewUrl = url;
    }

    public int getPraiseCount(){
        return this.praiseCount;
    }
    public void setPraiseCount(int count){
        this.praiseCount = count;
    }

    public int getAllWatchers(){
        return this.allWatchers;
    }
    public void setAllWatchers(int count){
        this.allWatchers = count;
    }

    /**
     * maxWatchers has no JSON key in parseVideo, so a parsed video reports 0 until setMaxWatchers
     * runs.
     */
    public int getMaxWatchers(){
        return this.maxWatchers;
    }
    public void setMaxWatchers(int count){
        this.maxWatchers = count;
    }

    public int getNowWatchers(){
        return this.nowWatchers;
    }
    public void setNowWatchers(int count){
        this.nowWatchers = count;
    }

    /**
     * liveWatchCount and nowWatchers come from separate keys, live_watch_count and now_watchers.
     */
    public int getLiveWatchCount(){
        return this.liveWatchCount;
    }
    public void setLiveWatchCount(int count){
        this.liveWatchCount = count;
    }

    /**
     * The timestamps are copied from JSON as raw longs with no unit conversion.
     */
    public long getStartedAt(){
        return this.startedAt;
    }
    public void setStartedAt(long time){
        this.startedAt = time;
    }

    public long getStoppedAt(){
        return this.stoppedAt;
    }

    public void setStoppedAt(long time){
        this.stoppedAt = time;
    }

    /**
     * updatedAt is not parsed and stays 0 on a parsed video.
     */
    public long getUpdatedAt(){
        return this.updatedAt;
    }
    public void setUpdatedAt(long time){
        this.updatedAt = time;
    }

    public long getDestroyAt(){
        return this.destroyAt;
    }
    public void setDestroyAt(long time){
        this.destroyAt = time;
    }

    public int getPosition(){
        return this.position;
    }
    public void setPosition(int position){
        this.position = position;
    }

    public String getRemark(){
        return this.remark;
    }
    public void setRemark(String remark){
        this.remark = remark;
    }

    public String getNote(){
        return this.note;
    }
    public void setNote(String note){
        this.note = note;
    }

    /**
     * Null on a video made with new until setStatus runs; a successful parseVideo always sets it.
     */
    public VideoStatus getStatus(){
        return this.status;
    }
    public void setStatus(VideoStatus status){
        this.status = status;
    }

    public int getVideoId(){
        return this.videoId;
    }
    public void setVideoId(int id) {this.videoId = id;}

    public String getCoverUrl(){
        return this.coverUrl;
    }
    public void setCoverUrl(String url){ this.coverUrl = url;}

    public String getReplayUrl(){
        return this.replayUrl;
    }
    public void setReplayUrl(String url) { this.replayUrl = url;}

    public String getTitle(){
        return this.title;
    }
    public void setTitle(String title) {this.title = title;}

    public Liver.UserStatus getCreatorStatus(){
        return this.creatorStatus;
    }
    public void setCreatorStatus(Liver.UserStatus status){
        this.creatorStatus = status;
    }

    public String getStaticFile(){
        return this.staticFile;
    }
    public void setStaticFile(String file){ this.staticFile = file;}

    public boolean isReplayEnabled(){
        return this.replayEnabled;
    }

    public void setReplayEnabled(boolean enable){
        this.replayEnabled = enable;
    }

    /**
     * Backed by the thumbnail field, which parseVideo never fills.
     */
    public String getThumbnailUrl(){
        return this.thumbnail;
    }
    public void setThumbnailUrl(String url){ this.thumbnail = url;}

    public String getWebUrl(){
        return this.webUrl;
    }
    public void setWebUrl(String url) {this.webUrl = url;}

    public String getChatChannel(){
        return this.chatChannel;
    }
    public void setChatChannel(String channel){
        this.chatChannel = channel;
    }

    public String getPlayUrl(){
        return this.playUrl;
    }
    public void setPlayUrl(String url){ this.playUrl = url;}


    public String getCoverImage(){return this.coverImage;}
    public void setCoverImage(String image) {this.coverImage = image;}

    public Liver getCreator(){ return this.creator;}

    // {"videos": [...]} or [...]
    public static List<LiveVideo> parseVideosJson(String jsonStr) {
        // Returns null for null or empty text, for text whose first character is neither { nor [,
        // including leading whitespace such as " [..]", and for malformed JSON.
        List<LiveVideo> list = null;
        if (jsonStr != null && jsonStr.length() > 0) {
            JSONObject jsonObj = null;
            JSONArray jsonArr = null;
            try {
                // '{' expects an object holding a videos array; '[' expects the array itself.
                if (jsonStr.charAt(0) == '{') {
                    jsonObj = new JSONObject(jsonStr);
                    list = parseVideos(jsonObj);
                } else if (jsonStr.charAt(0) == '[') {
                    jsonArr = new JSONArray(jsonStr);
                    list = parseVideoArray(jsonArr);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static List<LiveVideo> parseVideos(JSONObject jsonObj) {
        // Returns null for a null object or one without a videos array; the lookup's exception is
        // caught and logged.
        List<LiveVideo> list = null;
        if (jsonObj != null) {
            try {
                JSONArray jsarr = jsonObj.getJSONArray("videos");
                list = parseVideoArray(jsarr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static List<LiveVideo> parseVideoArray(JSONArray jsonArr) {
        // Null only for a null array or a failed element; an empty array gives an empty list.
        List<LiveVideo> list = null;
        if (jsonArr != null) {
            try {
                list = new ArrayList<LiveVideo>();
                JSONObject curJsonObj;
                LiveVideo video;
                for (int i = 0; i < jsonArr.length(); ++i){
                    curJsonObj = jsonArr.getJSONObject(i);
                    video = parseVideo(curJsonObj);
                    // A rejected element ends the loop with null even when earlier elements
                    // parsed; for example, five videos with the third missing title give null.
                    if (video == null)
                        return null;
                    else
                        list.add(video);
                }
            } catch (JSONException e) {
                // A non-object element throws from getJSONObject and also yields null.
                list = null;
                e.printStackTrace();
            }
        }
        return list;
    }

    // {"xx":"yy"}
    public static LiveVideo parseVideoJson(String jsonStr) {
        // Unlike parseVideosJson there is no first-character check; text that is not an object
        // fails in the JSONObject constructor and returns null.
        LiveVideo video = null;
        if (jsonStr != null && jsonStr.length() > 0) {
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(jsonStr);
                video = parseVideo(jsonObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return video;
    }

    public static LiveVideo parseVideo(JSONObject jsonObj) {
        // Null for a null object. Otherwise each key below is required, and a missing or mistyped
        // one sends the half-filled video to the catch, which returns null.
        LiveVideo video = null;
        if (jsonObj != null) {
            try {
                // Not read here: coverUrl, replayUrl, creatorStatus, chatChannel, replayEnabled,
                // thumbnail, webUrl, playUrl, coverImage, flag, enabled, maxWatchers, updatedAt,
                // position, remark and note.
                video = new LiveVideo();
                video.setVideoId(jsonObj.getInt("video_id"));
                video.setTitle(jsonObj.getString("title"));
                video.setFayeChannel(jsonObj.getString("faye_channel"));
                video.setPushUrl(jsonObj.getString("push_url"));
                video.setRtmpUrl(jsonObj.getString("rtmp_url"));
                video.setHlsUrl(jsonObj.getString("hls_url"));
                video.setShareUrl(jsonObj.getString("share_url"));
                video.setHlsPreviewUrl(jsonObj.getString("hls_preview_url"));
                video.setPreviewUrl(jsonObj.getString("preview_url"));
                video.setStaticFile(jsonObj.getString("static_file"));
                video.setPraiseCount(jsonObj.getInt("praise_count"));
                video.setAllWatchers(jsonObj.getInt("all_watchers"));
                video.setNowWatchers(jsonObj.getInt("now_watchers"));
                video.setLiveWatchCount(jsonObj.getInt("live_watch_count"));
                video.setStartedAt(jsonObj.getLong("started_at"));
                video.setStoppedAt(jsonObj.getLong("stopped_at"));
                video.setDestroyAt(jsonObj.getLong("destroy_at"));
                video.setStatus(VideoStatus.values()[jsonObj.getInt("status")]);
                // creator must be an object. Liver.parseLiver picks its format by whether an id
                // key is present, and a null it returns is stored as is, leaving the video valid
                // with no creator.
                JSONObject creatorObj = jsonObj.getJSONObject("creator");
                video.creator = Liver.parseLiver(creatorObj);
            } catch (JSONException e) {
                video = null;
                e.printStackTrace();
            }
        }

        return video;
    }
}
