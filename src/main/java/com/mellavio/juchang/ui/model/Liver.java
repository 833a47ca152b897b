/*
 * Models a user profile and parses it from several server JSON shapes. parseLiver sends an object
 * with an id key to parseLiverWithLastVideo and any other to parseLiverProfile, which picks
 * parseLiverWithCounts when video_count is present and parseBasicLiver otherwise. Each variant
 * fills a different subset of fields and returns null when one of its keys is missing. The list
 * parsers skip elements that return null instead of dropping the list. equals compares field by
 * field, which lets LiverInfoUserResponseListener skip rebinding when a poll returns the same
 * profile.
 */
package com.mellavio.juchang.ui.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Liver extends BaseModel implements Serializable{
    /**
     * Changing this value makes Liver objects serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = -3572393432377344390L;

    /**
     * current_status is mapped by position, so 0 is NORMAL and 1 is LIVE; the declaration order
     * must stay as it is.
     */
    public enum UserStatus {
        NORMAL, LIVE
    }

    /**
     * The profile parsers read it from user_id, parseLiverWithLastVideo from id.
     */
    private int id;
    private String nickname;
    private String avatar; //url
    private String description;
    private String information;
    /**
     * No parser sets tagline, yet equals compares it, so it only makes two profiles differ after
     * setTagline.
     */
    private String tagline;  //个人签名
    private boolean followed;  //是否关注
    /**
     * Only parseBasicLiver and parseLiverWithCounts fill app; the last-video form leaves it null.
     */
    private String app;
    private Liver.UserStatus status;
    /**
     * Filled by parseLiverWithCounts and parseLiverWithLastVideo, not by parseBasicLiver.
     */
    private String background; //背景图的url
    /**
     * The four counts come only from parseLiverWithCounts; the other parsers leave them 0.
     */
    private int fansCount;
    private int praiseCount;
    private int videoCount;
    private int idolsCount;
    /**
     * Only parseLiverWithLastVideo fills it, from last_video.title.
     */
    private String lastVideoTitle;



    public int getId(){
        return  this.id;
    }

    public void setId(int id){ this.id = id;}

    public String getNickname(){
        return  this.nickname;
    }
    public void setNickname(String nickname){ this.nickname = nickname;}

    public String getAvatar(){
        return  this.avatar;
    }
    public void setAvatar(String avatar){
        this.avatar = avatar;}

    public String getDescription(){
        return  this.description ;
    }
    public void setDescription(String description){ this.description = description;}

    public String getInformation(){
        return  this.information;
    }
    public void setInformation(String information) { this.information = information;}

    public String getTagline(){ return  this.tagline;}
    public void setTagline(String tagline) {this.tagline =tagline ;}

    public boolean isFollowed(){
        return  this.followed;
    }
    public void setFollowed(boolean followed) {this.followed = followed;}

    public String getApp() {return this.app;}
    public void setApp(String app) {this.app = app;}

    public Liver.UserStatus getStatus() {return this.status;}
    public void setStatus(Liver.UserStatus status) {this.status = status;}

    public String getBackground() {return this.background;}
    public void setBackground(String background) {this.background = background;}

    public int getFansCount() {return this.fansCount;}
    public void setFansCount(int count) {this.fansCount = count;}

    public int getPraiseCount() {return this.praiseCount;}
    public void setPraiseCount(int count) {this.praiseCount= count;}

    public int getVideoCount() {return this.videoCount;}
    public void setVideoCount(int count) {this.videoCount = count;}

    public int getIdolsCount() {return this.idolsCount;}
    public void setIdolsCount(int count) {this.idolsCount = count;}

    public String getLastVideoTitle() { return this.lastVideoTitle;}
    public void setLastVideoTitle(String title) {this.lastVideoTitle = title;}

    // {"users": [...]}
    public static List<Liver> parseUsersJson(String jsonStr) {
        // Null for null, empty or malformed text, or when the users key is missing.
        List<Liver> list = null;
        if (jsonStr != null && jsonStr.length() > 0) {
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(jsonStr);
                list = parseUsers(jsonObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static List<Liver> parseUsers(JSONObject jsonObj) {
        List<Liver> list = null;
        if (jsonObj != null) {
            try {
                // The list exists before the users lookup, but a missing key reaches the catch and
                // the result becomes null.
                list = new ArrayList<Liver>();
                JSONArray jsArray = jsonObj.getJSONArray("users");
                JSONObject curUserObj;
                Liver liver;
                // Every element goes through parseLiverWithLastVideo, so users entries need id,
                // last_video and current_status.
                for (int i = 0; i < jsArray.length(); ++i) {
                    curUserObj = jsArray.getJSONObject(i);
                    liver = parseLiverWithLastVideo(curUserObj);

                    // A rejected element is skipped rather than failing the list: three users with
                    // one lacking last_video give a list of two.
                    if (liver == null)
                        continue;
                    else
                        list.add(liver);
                }
            } catch (JSONException e) {
                list = null;
                e.printStackTrace();
            }
        }
        return list;
    }

    // [...]
    public static List<Liver> parseLiverListJson(String jsonStr) {
        // Only null is rejected up front; an empty or malformed string fails in the JSONArray
        // constructor and returns null.
        List<Liver> list = null;
        if (jsonStr != null) {
            JSONArray jsArray = null;
            try {
                list = new ArrayList<Liver>();
                jsArray = new JSONArray(jsonStr);
                JSONObject curJsObj;
                Liver liver;
                for (int i = 0; i < jsArray.length(); ++i) {
                    curJsObj = jsArray.getJSONObject(i);
                    // Each element picks the counted or basic form on its own, so one list can mix
                    // both.
                    liver = parseLiverProfile(curJsObj);

                    // Rejected objects are skipped, but a non-object element throws from
                    // getJSONObject and nulls the whole list.
                    if (liver == null)
                        continue;
                    else
                        list.add(liver);
                }
            } catch (JSONException e) {
                list = null;
                e.printStackTrace();
            }
        }
        return list;
    }

    // {"xx":"yy"}
    public static Liver parseLiverJson(String jsonStr) {
        // Null for null, empty or non-object text; otherwise whatever parseLiver returns.
        Liver liver = null;
        if (jsonStr != null && jsonStr.length() > 0) {
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(jsonStr);
                liver = parseLiver(jsonObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return liver;
    }

    public static Liver parseLiver(JSONObject jsonObj) {
        Liver liver = null;
        if (jsonObj != null) {
            // The id key, not user_id, picks the last-video form: {"user_id":5,...} goes to
            // parseLiverProfile, and {"id":5,...} goes to parseLiverWithLastVideo.
            if (jsonObj.has("id"))
                liver = parseLiverWithLastVideo(jsonObj);
            else
                liver = parseLiverProfile(jsonObj);
        }
        return liver;
    }

    public static Liver parseLiverProfile(JSONObject jsonObj) {
        Liver liver = null;
        if (jsonObj != null) {
            // video_count marks the counted form; without it only the seven basic keys are read.
            if (jsonObj.has("video_count"))
                liver = parseLiverWithCounts(jsonObj);
            else
                liver = parseBasicLiver(jsonObj);
        }
        return liver;
    }

    public static Liver parseBasicLiver(JSONObject jsonObj) {
        Liver liver = null;
        if (jsonObj != null) {
            // All seven keys are required; a missing one sends the partly filled profile to the
            // catch, which returns null.
            liver = new Liver();
            try {
                liver.setId(jsonObj.getInt("user_id"));
                liver.setNickname(jsonObj.getString("nickname"));
                liver.setAvatar(jsonObj.getString("avatar"));
                liver.setDescription(jsonObj.getString("description"));
                liver.setInformation(jsonObj.getString("information"));
                liver.setFollowed(jsonObj.getBoolean("followed"));
                liver.setApp(jsonObj.getString("app"));
            } catch (JSONException e) {
                liver = null;
                e.printStackTrace();
            }
        }
        return liver;
    }

    public static Liver parseLiverWithCounts(JSONObject jsonObj) {
        Liver liver = null;
        if (jsonObj != null) {
            liver = new Liver();
            try {
                // Needs the basic keys plus background and the four counts; status and
                // lastVideoTitle stay unset.
                liver.setId(jsonObj.getInt("user_id"));
                liver.setNickname(jsonObj.getString("nickname"));
                liver.setAvatar(jsonObj.getString("avatar"));
                liver.setDescription(jsonObj.getString("description"));
                liver.setInformation(jsonObj.getString("information"));
                liver.setFollowed(jsonObj.getBoolean("followed"));
                liver.setApp(jsonObj.getString("app"));
                liver.setBackground(jsonObj.getString("background"));
                liver.setFansCount(jsonObj.getInt("fans_count"));
                liver.setPraiseCount(jsonObj.getInt("praise_count"));
                liver.setVideoCount(jsonObj.getInt("video_count"));
                liver.setIdolsCount(jsonObj.getInt("idols_count"));
            } catch (JSONException e) {
                liver = null;
                e.printStackTrace();
            }
        }
        return liver;
    }

    public static Liver parseLiverWithLastVideo(JSONObject jsonObj) {
        Liver liver = null;
        JSONObject lastVideo;
        if (jsonObj != null) {
            liver = new Liver();
            try {
                // Reads id instead of user_id and requires a last_video object with a title; app
                // and the counts are not read.
                liver.setId(jsonObj.getInt("id"));
                liver.setAvatar(jsonObj.getString("avatar"));
                liver.setBackground(jsonObj.getString("background"));
                liver.setDescription(jsonObj.getString("description"));
                liver.setInformation(jsonObj.getString("information"));
                liver.setFollowed(jsonObj.getBoolean("followed"));
                // last_video must be a JSON object; a JSON null or a string there fails the
                // element.
                lastVideo = jsonObj.getJSONObject("last_video");
                liver.setLastVideoTitle(lastVideo.getString("title"));
                liver.setNickname(jsonObj.getString("nickname"));
                // current_status is used directly as an ordinal index into UserStatus; a code
                // outside it fails the element like a missing key.
                liver.setStatus(Liver.UserStatus.values()[jsonObj.getInt("current_status")]);
            } catch (JSONException | ArrayIndexOutOfBoundsException e) {
                liver = null;
                e.printStackTrace();
            }
        }
        return liver;
    }
    @Override
    public boolean equals(Object object){
        if (object != null && object instanceof Liver) {
            Liver liver = (Liver) object;
                // Each reference clause counts two nulls as equal and a null on one side as
                // unequal. For example, profiles identical except fans_count 10 against 11 compare
                // unequal.
                return (liver.getId() == id
                    && liver.getPraiseCount() == praiseCount
                    && liver.getVideoCount() == videoCount
                    && liver.getFansCount() == fansCount
                    && liver.getIdolsCount() == idolsCount
                    && liver.isFollowed() == followed
                    && (liver.getStatus() == status || liver.getStatus() != null && liver.getStatus().equals(status))
                    && (liver.getNickname() == nickname || liver.getNickname() != null && liver.getNickname().equals(nickname))
                    && (liver.getInformation() == information || liver.getInformation() != null && liver.getInformation().equals(information))
                    && (liver.getDescription() == description || liver.getDescription() != null && liver.getDescription().equals(description))
                    && (liver.getApp() == app || liver.getApp() != null && liver.getApp().equals(app))
                    && (liver.getAvatar() == avatar || liver.getAvatar() != null && liver.getAvatar().equals(avatar))
                    && (liver.getBackground() == background || liver.getBackground() != null && liver.getBackground().equals(background))
                    && (liver.getTagline() == tagline || liver.getTagline() != null && liver.getTagline().equals(tagline))
                    && (liver.getLastVideoTitle() == lastVideoTitle || liver.getLastVideoTitle() != null && liver.getLastVideoTitle().equals(lastVideoTitle))
                    );
        }
        return false;
    }

    /** Equal profiles have the same id, so the id alone keeps hashCode in line with equals. */
    @Override
    public int hashCode() {
        return id;
    }
}
