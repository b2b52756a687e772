/*
 * Pairs a user type string with its rule description text; both fields are read and set without
 * checks, and toString prints them in declaration order, with null for any unset value.
 */
package com.lorvidex.adienergy.db.model;

/**
 * 
 * 方法说明：用于等级描述。
 *
 */
public class RoleBean {
	
	// 用户类型
	private String USER_TYPE;
	
	// 描述
	private String RULE_DESCRIPTION;

	public String getUSER_TYPE() {
		return USER_TYPE;
	}

	public void setUSER_TYPE(String uSER_TYPE) {
		USER_TYPE = uSER_TYPE;
	}

	public String getRULE_DESCRIPTION() {
		return RULE_DESCRIPTION;
	}

	public void setRULE_DESCRIPTION(String rULE_DESCRIPTION) {
		RULE_DESCRIPTION = rULE_DESCRIPTION;
	}

	@Override
	public String toString() {
		return "RoleBean [USER_TYPE=" + USER_TYPE + ", RULE_DESCRIPTION=" + RULE_DESCRIPTION + "]";
	}	
}
