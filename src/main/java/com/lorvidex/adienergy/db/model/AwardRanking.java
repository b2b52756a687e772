/*
 * Plain data holder for a user name, a creation time and points, all strings. Unlike the other
 * model classes, it carries no ORM table or column annotations.
 */
package com.lorvidex.adienergy.db.model;

public class AwardRanking {

	private String USER_NAME;

	private String CREATE_TIME;

	private String POINTS;

	public String getUSER_NAME() {
		return USER_NAME;
	}

	public void setUSER_NAME(String uSER_NAME) {
		USER_NAME = uSER_NAME;
	}

	public String getCREATE_TIME() {
		return CREATE_TIME;
	}

	public void setCREATE_TIME(String cREATE_TIME) {
		CREATE_TIME = cREATE_TIME;
	}

	public String getPOINTS() {
		return POINTS;
	}

	public void setPOINTS(String pOINTS) {
		POINTS = pOINTS;
	}

	@Override
	public String toString() {
		return "AwardRanking [USER_NAME=" + USER_NAME + ", CREATE_TIME="
				+ CREATE_TIME + ", POINTS=" + POINTS + "]";
	}
}
