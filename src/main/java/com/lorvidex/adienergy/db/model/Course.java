/*
 * Serializable record of one class, mapped to the Course table with CLASS_ID as the key. It holds
 * the class's date and start and end times as strings, along with trainer, user, points and status
 * data. It also carries location data: city, store, club and address. Each field has a @Column of
 * the same name and a plain getter and setter.
 */
package com.lorvidex.adienergy.db.model;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

import java.io.Serializable;

/**
 * Serializable lets whole Course objects be passed wherever Java serialization is used; the
 * explicit serialVersionUID further down pins the serialized form.
 */
@Table(name = "Course")
public class Course implements Serializable{
	
	/**
	 * Primary key; because it is a String, it stays null until set.
	 */
	@Column(name = "CLASS_ID")
	@Id
	private String CLASS_ID;

	@Column(name = "CLASS_NAME")
	private String CLASS_NAME;
	
	@Column(name = "CLASS_DATE")
	private String CLASS_DATE;
	
	@Column(name = "CLASS_START_TIME")
	private String CLASS_START_TIME;
	
	@Column(name = "CLASS_END_TIME")
	private String CLASS_END_TIME;
	
	/**
	 * TRAINER_ID is a plain string column. The class holds no Trainer object, so any trainer
	 * details must be looked up separately.
	 */
	@Column(name = "TRAINER_ID")
	private String TRAINER_ID;
	
	@Column(name = "POINTS")
	private String POINTS;
	
	@Column(name = "USER_NAME")
	private String USER_NAME;
	
	@Column(name = "CITY_NAME")
	private String CITY_NAME;
	
	@Column(name = "CITY_CODE")
	private String CITY_CODE;
	
	@Column(name = "STATUS")
	private String STATUS;
	
	@Column(name = "STORE_CODE")
	private String STORE_CODE;
	
	@Column(name = "STORE_NAME")
	private String STORE_NAME;
	
	/**
	 * CITY_CODE, CITY_NAME and CLUB_CODE here share column names with those StoreDao groups and
	 * filters Store on.
	 */
	@Column(name = "CLUB_CODE")
	private String CLUB_CODE;
	
	@Column(name = "CLUB_NAME")
	private String CLUB_NAME;
	
	@Column(name = "ADDRESS")
	private String ADDRESS;
	
	private static final long serialVersionUID = -9006654407328254493L;
	public String getCLASS_ID() {
		return CLASS_ID;
	}
	public void setCLASS_ID(String cLASS_ID) {
		CLASS_ID = cLASS_ID;
	}
	public String getCLASS_NAME() {
		return CLASS_NAME;
	}
	public void setCLASS_NAME(String cLASS_NAME) {
		CLASS_NAME = cLASS_NAME;
	}
	public String getCLASS_DATE() {
		return CLASS_DATE;
	}
	public void setCLASS_DATE(String cLASS_DATE) {
		CLASS_DATE = cLASS_DATE;
	}
	public String getCLASS_START_TIME() {
		return CLASS_START_TIME;
	}
	public void setCLASS_START_TIME(String cLASS_START_TIME) {
		CLASS_START_TIME = cLASS_START_TIME;
	}
	public String getCLASS_END_TIME() {
		return CLASS_END_TIME;
	}
	public void setCLASS_END_TIME(String cLASS_END_TIME) {
		CLASS_END_TIME = cLASS_END_TIME;
	}
	
	public String getTRAINER_ID() {
		return TRAINER_ID;
	}
	public void setTRAINER_ID(String tRAINER_ID) {
		TRAINER_ID = tRAINER_ID;
	}
	public String getPOINTS() {
		return POINTS;
	}
	public void setPOINTS(String pOINTS) {
		POINTS = pOINTS;
	}
	public String getUSER_NAME() {
		return USER_NAME;
	}
	public void setUSER_NAME(String uSER_NAME) {
		USER_NAME = uSER_NAME;
	}
	public String getCITY_CODE() {
		return CITY_CODE;
	}
	public void setCITY_CODE(String cITY_CODE) {
		CITY_CODE = cITY_CODE;
	}
	public String getSTORE_CODE() {
		return STORE_CODE;
	}
	public void setSTORE_CODE(String sTORE_CODE) {
		STORE_CODE = sTORE_CODE;
	}
	public String getSTORE_NAME() {
		return STORE_NAME;
	}
	public void setSTORE_NAME(String sTORE_NAME) {
		STORE_NAME = sTORE_NAME;
	}
	public String getCLUB_CODE() {
		return CLUB_CODE;
	}
	public void setCLUB_CODE(String cLUB_CODE) {
		CLUB_CODE = cLUB_CODE;
	}
	public String getCLUB_NAME() {
		return CLUB_NAME;
	}
	public void setCLUB_NAME(String cLUB_NAME) {
		CLUB_NAME = cLUB_NAME;
	}
	public String getADDRESS() {
		return ADDRESS;
	}
	public void setADDRESS(String aDDRESS) {
		ADDRESS = aDDRESS;
	}
	public String getCITY_NAME() {
		return CITY_NAME;
	}
	public void setCITY_NAME(String cITY_NAME) {
		CITY_NAME = cITY_NAME;
	}
	
	public String getSTATUS() {
		return STATUS;
	}
	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}
	/**
	 * Lists all 16 mapped fields in declaration order, with null strings printed as "null".
	 */
	@Override
	public String toString() {
		return "Course [CLASS_ID=" + CLASS_ID + ", CLASS_NAME=" + CLASS_NAME
				+ ", CLASS_DATE=" + CLASS_DATE + ", CLASS_START_TIME="
				+ CLASS_START_TIME + ", CLASS_END_TIME=" + CLASS_END_TIME
				+ ", TRAINER_ID=" + TRAINER_ID + ", POINTS=" + POINTS
				+ ", USER_NAME=" + USER_NAME + ", CITY_NAME=" + CITY_NAME
				+ ", CITY_CODE=" + CITY_CODE + ", STATUS=" + STATUS
				+ ", STORE_CODE=" + STORE_CODE + ", STORE_NAME=" + STORE_NAME
				+ ", CLUB_CODE=" + CLUB_CODE + ", CLUB_NAME=" + CLUB_NAME
				+ ", ADDRESS=" + ADDRESS + "]";
	}
}
