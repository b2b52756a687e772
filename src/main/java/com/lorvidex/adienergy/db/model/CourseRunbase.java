/*
 * Holds one course session's details as plain strings: venue name, area, club, address, date,
 * start and stop times, and code and name pairs for store, club, city and province. It has no
 * persistence annotations and no logic. Each field stays null until its setter is called, and each
 * getter returns exactly what was set. toString joins all fields into one line for logging.
 */
package com.lorvidex.adienergy.db.model;

public class CourseRunbase{
	/**
	 * CourseName, City, Club and Address hold display text apart from the later code and name
	 * pairs; no setter links them, so setting City leaves City_Code and City_name unchanged.
	 */
	private String CourseName;	//操场名称
	private String City;	//地区
	private String Club;	//俱乐部
	private String Address;	//地址
	/**
	 * Date, StartTime and StopTime are free strings; nothing here parses them or checks that
	 * StopTime falls after StartTime.
	 */
	private String Date;	//日期
	private String StartTime;//开始时间
	private String StopTime;//结束时间
	/**
	 * Each code and name pair is set on its own, so a store, club, city or province can have a
	 * code with no name, or the other way round.
	 */
	private String Store_Code;
	private String Store_Name;
	private String Club_Code;
	private String Club_Name;
	private String City_Code;
	private String City_name;
	private String Province_Code;
	private String Province_Name;
	@Override
	public String toString() {
		// The text starts with "Course [" rather than the class name and lists the fields in
		// declaration order, which matters when searching logs for these records.
		return "Course [CourseName=" + CourseName + ", City=" + City
				+ ", Club=" + Club + ", Address=" + Address + ", Date=" + Date
				+ ", StartTime=" + StartTime + ", StopTime=" + StopTime
				+ ",Store_Code=" + Store_Code + ",Store_Name=" + Store_Name
				+ ",Club_Code=" + Club_Code + ",Club_Name" + Club_Name
				+ ",City_Code" + City_Code + ",City_name=" + City_name
				+ ",Province_Code=" + Province_Code + ",Province_Name="
				+ Province_Name + "]";
	}
	public String getStore_Code() {
		return Store_Code;
	}
	public void setStore_Code(String store_Code) {
		Store_Code = store_Code;
	}
	public String getStore_Name() {
		return Store_Name;
	}
	public void setStore_Name(String store_Name) {
		Store_Name = store_Name;
	}
	public String getClub_Code() {
		return Club_Code;
	}
	public void setClub_Code(String club_Code) {
		Club_Code = club_Code;
	}
	public String getClub_Name() {
		return Club_Name;
	}
	public void setClub_Name(String club_Name) {
		Club_Name = club_Name;
	}
	public String getCity_Code() {
		return City_Code;
	}
	public void setCity_Code(String city_Code) {
		City_Code = city_Code;
	}
	public String getCity_name() {
		return City_name;
	}
	public void setCity_name(String city_name) {
		City_name = city_name;
	}
	public String getProvince_Code() {
		return Province_Code;
	}
	public void setProvince_Code(String province_Code) {
		Province_Code = province_Code;
	}
	public String getProvince_Name() {
		return Province_Name;
	}
	public void setProvince_Name(String province_Name) {
		Province_Name = province_Name;
	}
	
	public String getCourseName() {
		return CourseName;
	}
	public void setCourseName(String courseName) {
		CourseName = courseName;
	}
	public String getCity() {
		return City;
	}
	public void setCity(String city) {
		City = city;
	}
	public String getClub() {
		return Club;
	}
	public void setClub(String club) {
		Club = club;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getDate() {
		return Date;
	}
	public void setDate(String date) {
		Date = date;
	}
	public String getStartTime() {
		return StartTime;
	}
	public void setStartTime(String startTime) {
		StartTime = startTime;
	}
	public String getStopTime() {
		return StopTime;
	}
	public void setStopTime(String stopTime) {
		StopTime = stopTime;
	}
	
	
}
