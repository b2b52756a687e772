/*
 * Serializable record of one activity, mapped by the ORM annotations to the runbaseActivity table
 * and keyed by RUNNING_ID. Each private field carries a @Column naming its column, and a plain
 * getter and setter pair reads or writes it without checks. Dates, times and points are held as
 * strings, while the planned and booked head counts are ints and the base flag is a boolean.
 */
package com.lorvidex.adienergy.db.model;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

import java.io.Serializable;

/**
 * The table and column names in these annotations are what the database sees. Renaming a Java
 * field leaves the schema unchanged, but editing a name string points the mapping at a different
 * column.
 */
@Table(name = "runbaseActivity")
public class ActivityBean implements Serializable{
	
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible class changes;
	 * changing it makes older serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Primary key of the row; as a String it stays null until set.
	 */
	@Column(name = "RUNNING_ID")
	@Id
	private String RUNNING_ID;//活动ID"
	
	@Column(name = "RUNNING_NAME")
	private String RUNNING_NAME;//活动名称"
	
	@Column(name = "RUNNING_DATE")
	private String RUNNING_DATE;//日期"
	
	@Column(name = "ADDRESS")
	private String ADDRESS;
	
	@Column(name = "RUNNING_START_TIME")
	private String RUNNING_START_TIME;//开始时间"
	
	@Column(name = "RUNNING_END_TIME")
	private String RUNNING_END_TIME;//结束时间"
	
	@Column(name = "REMARK")
	private String REMARK;//介绍 
	
	@Column(name = "POINTS")
	private String POINTS;//积分"
	
	@Column(name = "CITY_CODE")
	private String CITY_CODE;
	
	@Column(name = "CITY_NAME")
	private String CITY_NAME;
	
	/**
	 * User account, name and id are stored on the activity row itself, so each row carries one set
	 * of user values.
	 */
	@Column(name = "USER_ACCOUNT")
	private String USER_ACCOUNT;
	
	@Column(name = "USER_NAME")
	private String USER_NAME;
	
	@Column(name = "USER_ID")
	private String USER_ID;
	
	/**
	 * BOOKINGSTATUS and STATUS are free-form strings, and nothing in this class restricts their
	 * values.
	 */
	@Column(name = "BOOKINGSTATUS")
	private String BOOKINGSTATUS;//预约状态
	
	@Column(name = "RUNNING_ICO")
	private String RUNNING_ICO;//活动图标
	
	@Column(name = "STATUS")
	private String STATUS;//状态
	
	/**
	 * Primitive ints default to 0 rather than null, so an unset count reads as zero people.
	 */
	@Column(name = "PLAN_PEOPLE")
	private int PLAN_PEOPLE;//最大人数
	
	@Column(name = "BOOKINGCOUNT")
	private int BOOKINGCOUNT;//预约人数
	
	@Column(name = "RUNNING_TYPE")
	private String RUNNING_TYPE;// 活动类型
	
	@Column(name = "QR_CODE")
	private String QR_CODE;// 活动二维码
	
	/**
	 * Defaults to false when never set. Its getter is named isIS_BASE, following the boolean
	 * getter convention.
	 */
	@Column(name = "IS_BASE")
	private boolean IS_BASE;// 是否打底活动
	
	
	public String getRUNNING_ID() {
		return RUNNING_ID;
	}
	public void setRUNNING_ID(String rUNNING_ID) {
		RUNNING_ID = rUNNING_ID;
	}
	public String getRUNNING_NAME() {
		return RUNNING_NAME;
	}
	public void setRUNNING_NAME(String rUNNING_NAME) {
		RUNNING_NAME = rUNNING_NAME;
	}
	public String getRUNNING_DATE() {
		return RUNNING_DATE;
	}
	public void setRUNNING_DATE(String rUNNING_DATE) {
		RUNNING_DATE = rUNNING_DATE;
	}
	public String getADDRESS() {
		return ADDRESS;
	}
	public void setADDRESS(String aDDRESS) {
		ADDRESS = aDDRESS;
	}
	public String getRUNNING_START_TIME() {
		return RUNNING_START_TIME;
	}
	public void setRUNNING_START_TIME(String rUNNING_START_TIME) {
		RUNNING_START_TIME = rUNNING_START_TIME;
	}
	public String getRUNNING_END_TIME() {
		return RUNNING_END_TIME;
	}
	public void setRUNNING_END_TIME(String rUNNING_END_TIME) {
		RUNNING_END_TIME = rUNNING_END_TIME;
	}
	public String getREMARK() {
		return REMARK;
	}
	public void setREMARK(String rEMARK) {
		REMARK = rEMARK;
	}
	public String getPOINTS() {
		return POINTS;
	}
	public void setPOINTS(String pOINTS) {
		POINTS = pOINTS;
	}
	public String getCITY_CODE() {
		return CITY_CODE;
	}
	public void setCITY_CODE(String cITY_CODE) {
		CITY_CODE = cITY_CODE;
	}
	public String getCITY_NAME() {
		return CITY_NAME;
	}
	public void setCITY_NAME(String cITY_NAME) {
		CITY_NAME = cITY_NAME;
	}
	public String getUSER_ACCOUNT() {
		return USER_ACCOUNT;
	}
	public void setUSER_ACCOUNT(String uSER_ACCOUNT) {
		USER_ACCOUNT = uSER_ACCOUNT;
	}
	public String getUSER_NAME() {
		return USER_NAME;
	}
	public void setUSER_NAME(String uSER_NAME) {
		USER_NAME = uSER_NAME;
	}
	public String getUSER_ID() {
		return USER_ID;
	}
	public void setUSER_ID(String uSER_ID) {
		USER_ID = uSER_ID;
	}
	public String getBOOKINGSTATUS() {
		return BOOKINGSTATUS;
	}
	public void setBOOKINGSTATUS(String bOOKINGSTATUS) {
		BOOKINGSTATUS = bOOKINGSTATUS;
	}
	public String getRUNNING_ICO() {
		return RUNNING_ICO;
	}
	public void setRUNNING_ICO(String rUNNING_ICO) {
		RUNNING_ICO = rUNNING_ICO;
	}
	public String getSTATUS() {
		return STATUS;
	}
	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}
	public int getPLAN_PEOPLE() {
		return PLAN_PEOPLE;
	}
	public void setPLAN_PEOPLE(int pLAN_PEOPLE) {
		PLAN_PEOPLE = pLAN_PEOPLE;
	}
	public int getBOOKINGCOUNT() {
		return BOOKINGCOUNT;
	}
	public void setBOOKINGCOUNT(int bOOKINGCOUNT) {
		BOOKINGCOUNT = bOOKINGCOUNT;
	}
	public String getRUNNING_TYPE() {
		return RUNNING_TYPE;
	}
	public void setRUNNING_TYPE(String rUNNING_TYPE) {
		RUNNING_TYPE = rUNNING_TYPE;
	}
	public String getQR_CODE() {
		return QR_CODE;
	}
	public void setQR_CODE(String qR_CODE) {
		QR_CODE = qR_CODE;
	}
	public boolean isIS_BASE() {
		return IS_BASE;
	}
	public void setIS_BASE(boolean iS_BASE) {
		IS_BASE = iS_BASE;
	}
	/**
	 * Builds a debug string of all 21 instance fields in declaration order; null strings print as
	 * "null".
	 */
	@Override
	public String toString() {
		return "ActivityBean [RUNNING_ID=" + RUNNING_ID + ", RUNNING_NAME="
				+ RUNNING_NAME + ", RUNNING_DATE=" + RUNNING_DATE
				+ ", ADDRESS=" + ADDRESS + ", RUNNING_START_TIME="
				+ RUNNING_START_TIME + ", RUNNING_END_TIME=" + RUNNING_END_TIME
				+ ", REMARK=" + REMARK + ", POINTS=" + POINTS + ", CITY_CODE="
				+ CITY_CODE + ", CITY_NAME=" + CITY_NAME + ", USER_ACCOUNT="
				+ USER_ACCOUNT + ", USER_NAME=" + USER_NAME + ", USER_ID="
				+ USER_ID + ", BOOKINGSTATUS=" + BOOKINGSTATUS
				+ ", RUNNING_ICO=" + RUNNING_ICO + ", STATUS=" + STATUS
				+ ", PLAN_PEOPLE=" + PLAN_PEOPLE + ", BOOKINGCOUNT="
				+ BOOKINGCOUNT + ", RUNNING_TYPE=" + RUNNING_TYPE
				+ ", QR_CODE=" + QR_CODE + ", IS_BASE=" + IS_BASE + "]";
	}
	
}
