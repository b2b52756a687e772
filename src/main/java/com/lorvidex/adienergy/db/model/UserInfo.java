/*
 * Holds three separate strings, CRM, Running and userinfo, each read and replaced as a whole with
 * no parsing or checks; toString prints all three, with null for any unset.
 */
package com.lorvidex.adienergy.db.model;

/**
 * 
 * 方法说明：用户信息。
 *
 */
public class UserInfo {
	
	private String CRM;
	
	private String Running;
	
	private String userinfo;
	

	public String getCRM() {
		return CRM;
	}


	public void setCRM(String cRM) {
		CRM = cRM;
	}


	public String getRunning() {
		return Running;
	}


	public void setRunning(String running) {
		Running = running;
	}


	public String getUserinfo() {
		return userinfo;
	}


	public void setUserinfo(String userinfo) {
		this.userinfo = userinfo;
	}


	@Override
	public String toString() {
		return "UserInfo [CRM=" + CRM + ", Running=" + Running + ", userinfo=" + userinfo + "]";
	}
	
}
