/*
 * Carries one leaderboard row: position, user name, points, user photo and year-month, all kept as
 * strings. It implements Serializable with a fixed serialVersionUID, so serialized instances stay
 * readable as long as the fields are unchanged.
 */
package com.lorvidex.adienergy.db.model;

import java.io.Serializable;

/**
 * 积分排行榜
 *
 */
public class PointsBean implements Serializable {

	/**
	 *  Long ID
	 */
	private static final long serialVersionUID = 1L;
	
	// 排名
	private String no;
	// 用户名
	private String USER_NAME;
	// 积分
	private String POINTS;
	// 用户头像
	private String USER_PHOTO;
	// 年月
	private String YEAR_MONTH;

	/**
	 * The position is a string such as "1", not a number, so callers must parse it before ordering
	 * rows.
	 */
	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getUSER_NAME() {
		return USER_NAME;
	}

	public void setUSER_NAME(String uSER_NAME) {
		USER_NAME = uSER_NAME;
	}

	public String getPOINTS() {
		return POINTS;
	}

	public void setPOINTS(String pOINTS) {
		POINTS = pOINTS;
	}

	public String getYEAR_MONTH() {
		return YEAR_MONTH;
	}

	public void setYEAR_MONTH(String yEAR_MONTH) {
		YEAR_MONTH = yEAR_MONTH;
	}
	
	public String getUSER_PHOTO() {
		return USER_PHOTO;
	}

	public void setUSER_PHOTO(String uSER_PHOTO) {
		USER_PHOTO = uSER_PHOTO;
	}

	@Override
	public String toString() {
		// Fields print in declaration order, which differs from the getter order; an unset field
		// prints as null.
		return "PointsBean [no=" + no + ", USER_NAME=" + USER_NAME + ", POINTS=" + POINTS + ", USER_PHOTO=" + USER_PHOTO + ", YEAR_MONTH="
				+ YEAR_MONTH + "]";
	}
	
}
