/*
 * Models one comment and builds it either from server JSON or from the user fields stored in
 * AppConfig. parseComments turns a JSON array string into a list through parseComment, and it
 * returns null instead of a partial list when any element fails.
 */
package com.mellavio.juchang.ui.model;

import com.mellavio.juchang.application.MellavioApplication;
import com.mellavio.juchang.utils.AppConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comment{

	private int userId;
	private String type;
	private String avatar; //	user	avatar
	private String nickname;
	private String comment; //	留言内容
	private long time; //	留言时间
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	/**
	 * Returns null for a null or empty object, a missing user_id, type, nickname or time, or a
	 * non-numeric user_id. Avatar and comment are optional and stay null when absent.
	 */
	public static Comment parseComment(JSONObject json){
		if (json == null || json.length() == 0) {
			return null;
		}
		Comment comment = null;
		try {
			comment = new Comment();
			comment.setUserId(Integer.parseInt(json.getString("user_id")));
			comment.setType(json.getString("type"));
			comment.setNickname(json.getString("nickname"));
			if(json.has("avatar")){
				comment.setAvatar(json.getString("avatar"));
			}
			if (json.has("comment")) {
				comment.setComment(json.getString("comment"));
			}
			comment.setTime(json.getLong("time"));
		} catch (Exception e) {
			comment = null;
			e.printStackTrace();
		}
		return comment;
	}
	/**
	 * type and time keep their defaults, null and 0, so only the author fields and the text are
	 * set.
	 */
	public static Comment createComment(String content){
		Comment comment = new Comment();
		comment.setUserId(AppConfig.getUserId(MellavioApplication.getAppContext()));
		comment.setNickname(AppConfig.getNickName(MellavioApplication.getAppContext()));
		comment.setAvatar(AppConfig.getAvatar(MellavioApplication.getAppContext()));
		comment.setComment(content);
		return comment;
	}
	public static ArrayList<Comment> parseComments(String result){
		 ArrayList<Comment> list = null;
		// Null or empty text gives null, while "[]" gives an empty list.
		if (result == null || result.length() <= 0) {
			return null;
		}
		JSONArray json;
		try {
			json = new JSONArray(result);
			list =	new ArrayList<Comment>();
			for (int i = 0; i < json.length(); i++) {
				if (json.getJSONObject(i) == null && json.getJSONArray(i).length() == 0) {
					return null;
				}
				Comment currentInfo = parseComment(json.getJSONObject(i));
				// One bad element drops the whole result: three elements with the second lacking
				// nickname give null, not two comments.
				if (currentInfo == null) {
					return null;
				}else{
					list.add(currentInfo);
				}
			}
		} catch (JSONException e) {
			// Malformed text or a non-object element also ends here as null.
			list = null;
			e.printStackTrace();
		}
		return list;
	}
}
