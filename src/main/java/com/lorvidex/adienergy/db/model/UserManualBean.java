/*
 * Pairs a user type with the URL of that type's manual, both as plain strings. It overrides no
 * toString, so printing an instance gives Object's class-name-and-hash form.
 */
package com.lorvidex.adienergy.db.model;

/**
 * 用户手册
 * 
 *
 */
public class UserManualBean {

	/**
	 * 用户类型
	 */
	private String USER_TYPE;
	
	/**
	 * 用户手册对应URL
	 */
	private String USER_MANUAL;

	public String getUSER_TYPE() {
		return USER_TYPE;
	}

	public void setUSER_TYPE(String uSER_TYPE) {
		USER_TYPE = uSER_TYPE;
	}

	public String getUSER_MANUAL() {
		return USER_MANUAL;
	}

	public void setUSER_MANUAL(String uSER_MANUAL) {
		USER_MANUAL = uSER_MANUAL;
	}

	
}
