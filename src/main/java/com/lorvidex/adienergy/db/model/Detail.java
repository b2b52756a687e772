/*
 * Maps one row of the pointDetail table through the com.ab ORM annotations. The row has an int _id
 * marked as the key, plus points, year-month, creation time, class name and running name, all
 * stored as strings. Both field constructors leave _id at 0. The four-argument form also leaves
 * RUNNING_NAME null.
 */
package com.lorvidex.adienergy.db.model;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

/**
 * 积分明细实体类
 * 
 */
@Table(name = "pointDetail")
public class Detail {
	/**
	 * _id is the only int column; it stays 0 until set_id is called or a value is assigned to it.
	 */
	@Column(name = "_id")
	@Id
	private int _id;

	/**
	 * POINTS is kept as a string, so any code that sums or compares points has to parse it, and a
	 * non-numeric value fails there rather than here.
	 */
	@Column(name = "POINTS")
	private String POINTS;

	@Column(name = "YEAR_MONTH")
	private String YEAR_MONTH;

	@Column(name = "CREATE_TIME")
	private String CREATE_TIME;

	@Column(name = "CLASS_NAME")
	private String CLASS_NAME;

	@Column(name = "RUNNING_NAME")
	private String RUNNING_NAME;

	public Detail() {
		super();
	}

	public Detail(String pOINTS, String yEAR_MONTH, String cREATE_TIME,
			String cLASS_NAME) {
		super();
		POINTS = pOINTS;
		YEAR_MONTH = yEAR_MONTH;
		CREATE_TIME = cREATE_TIME;
		CLASS_NAME = cLASS_NAME;

	}

	/**
	 * The running name comes before the class name here, the reverse of their declaration order,
	 * so swapping these two arguments stores each value in the other column.
	 */
	public Detail(String pOINTS, String yEAR_MONTH, String cREATE_TIME,
			String rUNNING_NAME, String cLASS_NAME) {
		super();
		POINTS = pOINTS;
		YEAR_MONTH = yEAR_MONTH;
		CREATE_TIME = cREATE_TIME;
		RUNNING_NAME = rUNNING_NAME;
		CLASS_NAME = cLASS_NAME;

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

	public String getCREATE_TIME() {
		return CREATE_TIME;
	}

	public void setCREATE_TIME(String cREATE_TIME) {
		CREATE_TIME = cREATE_TIME;
	}

	public String getRUNNING_NAME() {
		return RUNNING_NAME;
	}

	public void setRUNNING_NAME(String rUNNING_NAME) {
		RUNNING_NAME = rUNNING_NAME;
	}

	public String getCLASS_NAME() {
		return CLASS_NAME;
	}

	public void setCLASS_NAME(String cLASS_NAME) {
		CLASS_NAME = cLASS_NAME;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	/**
	 * Prints every column, including RUNNING_NAME, which is null when the four-argument
	 * constructor was used.
	 */
	@Override
	public String toString() {
		return "Detail [_id=" + _id + ", POINTS=" + POINTS + ", YEAR_MONTH="
				+ YEAR_MONTH + ", CREATE_TIME=" + CREATE_TIME
				+ ", RUNNING_NAME=" + RUNNING_NAME + ", CLASS_NAME="
				+ CLASS_NAME + "]";
	}

}
