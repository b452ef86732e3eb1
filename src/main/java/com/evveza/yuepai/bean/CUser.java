/*
 * Serves both as the single signed-in user reached through getInstance() and as a plain holder for
 * other users built by parseUser. Login state comes only from username: saveUser sets it from the
 * accountId key, and isLogged needs it non-null and non-empty. saveUser overwrites eight fields
 * and leaves the rest alone, such as password, phone, birthday and the third-party uids. Several
 * accessor pairs read and write the same field, e.g. getPhoneNum and getPhoneNumber, or getPwd and
 * getPassword.
 */
package com.evveza.yuepai.bean;

import org.json.JSONObject;

/**
 * [用户] the signed-in user (getInstance(), filled by saveUser at login) and the chat contacts
 * (parseUser, db/DatabaseHelper and db/DBHelper "user" table). username is the accountId,
 * which is also the Easemob chat name; logout sets it to null.
 */
public class CUser {
	/**
	 * Created lazily and never reassigned afterwards, so every caller shares this one object.
	 */
	private static CUser instance;

	private String username;
	private String nick;
	private String header;
	private String avatar;
	private String accountNo;
	private String gender;
	private String phoneNumber;
	private String password;
	private String signature;
	private String birthday;
	private String email;
	private String idcardPhoto;
	private String createTime;
	private String updateTime;
	private String lng;
	private String lat;
	private String mediaType;
	private String qqUid;
	private String wxUid;
	private String wbUid;
	private String token;
	private boolean isFriend;

	/**
	 * synchronized so that two threads racing on the first call still get the same instance.
	 */
	public static synchronized CUser getInstance() {
		if (instance == null) {
			instance = new CUser();
		}
		return instance;
	}

	/** Fills this user from a login/profile JSON (accountId, accountNo, nickName, avatar, gender, email, signature, token). */
	public void saveUser(JSONObject json) {
		// A null JSON leaves every field as it was, including the login state.
		if (json == null) {
			return;
		}
		// A missing or JSON-null accountId sets username to null, e.g. {"accountId":null} makes
		// isLogged() false afterwards.
		username = optString(json, "accountId");
		accountNo = optString(json, "accountNo");
		nick = optString(json, "nickName");
		avatar = optString(json, "avatar");
		gender = optString(json, "gender");
		email = optString(json, "email");
		signature = optString(json, "signature");
		// Keys absent from the JSON become null rather than keeping the old value, e.g. a profile
		// without token clears a stored token.
		token = optString(json, "token");
	}

	/** A new user from a contact JSON with the keys saveUser reads. */
	public CUser parseUser(JSONObject json) {
		// Builds a separate object, so the shared instance this is called on is not changed.
		CUser user = new CUser();
		user.saveUser(json);
		return user;
	}

	private static String optString(JSONObject json, String key) {
		// isNull is true both for an absent key and for an explicit JSON null, and either gives
		// null. Any other value goes through optString, which turns numbers into text, e.g. 42
		// becomes "42".
		return json.isNull(key) ? null : json.optString(key);
	}

	public boolean isLogged() {
		// An empty accountId counts as logged out, the same as null.
		return username != null && username.length() > 0;
	}
	public boolean isLogin() {
		return isLogged();
	}
	/**
	 * Another name for username, which holds the accountId.
	 */
	public String getAccountId() {
		return username;
	}
	public boolean isFriend() {
		return isFriend;
	}
	public void setIsFriend(boolean isFriend) {
		this.isFriend = isFriend;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public String getHeader() {
		return header;
	}
	public void setHeader(String header) {
		this.header = header;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getAccountNo() {
		return accountNo;
	}
	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	/**
	 * Alias of getPhoneNumber over the same field.
	 */
	public String getPhoneNum() {
		return phoneNumber;
	}
	public void setPhoneNum(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	/**
	 * Alias of getPassword over the same field.
	 */
	public String getPwd() {
		return password;
	}
	public void setPwd(String password) {
		this.password = password;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getIdcardPhoto() {
		return idcardPhoto;
	}
	public void setIdcardPhoto(String idcardPhoto) {
		this.idcardPhoto = idcardPhoto;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getMediaType() {
		return mediaType;
	}
	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}
	/**
	 * Alias of getMediaType over the same field.
	 */
	public String getThirdpartType() {
		return mediaType;
	}
	public void setThirdpartType(String mediaType) {
		this.mediaType = mediaType;
	}
	public String getQqUid() {
		return qqUid;
	}
	public void setQqUid(String qqUid) {
		this.qqUid = qqUid;
	}
	public String getWxUid() {
		return wxUid;
	}
	public void setWxUid(String wxUid) {
		this.wxUid = wxUid;
	}
	public String getWbUid() {
		return wbUid;
	}
	public void setWbUid(String wbUid) {
		this.wbUid = wbUid;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
}
