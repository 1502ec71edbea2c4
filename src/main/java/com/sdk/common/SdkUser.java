package com.sdk.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user, built from the login's answer, with the role the game reports.
 */
public class SdkUser {

	private String userid;
	private String token;
	private String account;
	private String serverId = "";
	private String serverName = "";
	private String roleId = "";
	private String roleName = "";
	private String profession = "";
	private int level;
	private int power;
	private int gold;

	public static SdkUser fromJson(JSONObject json) {
		SdkUser user = new SdkUser();
		user.userid = json.optString("userid");
		user.token = json.optString("token");
		user.account = json.optString("account");
		user.serverId = json.optString("serverId");
		user.serverName = json.optString("serverName");
		user.roleId = json.optString("roleId");
		user.roleName = json.optString("roleName");
		user.profession = json.optString("profession");
		user.level = json.optInt("level");
		user.power = json.optInt("power");
		user.gold = json.optInt("gold");
		return user;
	}

	public JSONObject toJson() throws JSONException {
		return new JSONObject().put("userid", userid).put("token", token).put("account", account)
				.put("serverId", serverId).put("serverName", serverName).put("roleId", roleId)
				.put("roleName", roleName).put("profession", profession).put("level", level)
				.put("power", power).put("gold", gold);
	}

	public String getUserid() {
		return userid;
	}

	public String getToken() {
		return token;
	}

	public String getAccount() {
		return account;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getPower() {
		return power;
	}

	public int getGold() {
		return gold;
	}
}
