/*
 * Check-in record mapped to the CheckInBean table, keyed by an int _id. The two constructors that
 * take arguments build the two kinds of check-in. One records a class, with a trainer id and class
 * id; the other records a running activity, with its running id. The fields the chosen constructor
 * skips stay null.
 */
package com.lorvidex.adienergy.db.model;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

@Table(name = "CheckInBean")
public class CheckInBean {
	
	/**
	 * The int key defaults to 0 until set, and neither constructor that takes arguments assigns
	 * it.
	 */
	@Id
	@Column(name = "_id")
	private int _id;
	@Column(name = "trianerId")
	private String trianerId;
	@Column(name = "classId")
	private String classId;
	@Column(name = "runningId")
	private String runningId;
	@Column(name = "CheckInTime")
	private String CheckInTime;
	@Column(name = "userAcctount")
	private String userAcctount;
	
	/**
	 * Empty constructor, so an instance can be created and then filled through the setters.
	 */
	public CheckInBean(){
		
	}
	
	/**
	 * class check_in
	 * @param trianerId
	 * @param classId
	 * @param checkInTime
	 * @param userAcctount
	 */
	public CheckInBean(String trianerId,String classId,String checkInTime,String userAcctount){
		this.trianerId = trianerId;
		this.classId = classId;
		this.CheckInTime = checkInTime;
		this.userAcctount = userAcctount;
	}
	
	/**
	 * Leaves trianerId and classId null, whereas the four-argument form leaves runningId null
	 * instead.
	 */
	public CheckInBean(String runningId,String checkInTime,String userAcctount){
		this.runningId = runningId;
		this.CheckInTime = checkInTime;
		this.userAcctount = userAcctount;
	}
	
	public String getTrianerId() {
		return trianerId;
	}
	public void setTrianerId(String trianerId) {
		this.trianerId = trianerId;
	}
	public String getClassId() {
		return classId;
	}
	public void setClassId(String classId) {
		this.classId = classId;
	}
	
	
	public String getRunningId() {
		return runningId;
	}

	public void setRunningId(String runningId) {
		this.runningId = runningId;
	}

	public String getUserAcctount() {
		return userAcctount;
	}
	public void setUserAcctount(String userAcctount) {
		this.userAcctount = userAcctount;
	}
	
	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getCheckInTime() {
		return CheckInTime;
	}
	public void setCheckInTime(String checkInTime) {
		CheckInTime = checkInTime;
	}

	@Override
	public String toString() {
		return "CheckInBean [_id=" + _id + ", trianerId=" + trianerId
				+ ", classId=" + classId + ", runningId=" + runningId
				+ ", CheckInTime=" + CheckInTime + ", userAcctount="
				+ userAcctount + "]";
	}
	
	
	
	
}
