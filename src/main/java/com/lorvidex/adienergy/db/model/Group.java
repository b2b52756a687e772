/*
 * Maps one row of the RunningGroup table, with USER_ID as the string key and USER_NAME as the
 * group's display name.
 */
package com.lorvidex.adienergy.db.model;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;
import com.ab.util.AbStrUtil;

/**
 * 跑团实体类
 * @ClassName Group
 */
@Table(name = "RunningGroup")
public class Group {
	@Column(name = "USER_ID")
	@Id
	private String USER_ID;
	@Column(name = "USER_NAME")
	private String USER_NAME;
	/**
	 * Both constructors leave the fields as given; a null name is replaced only when getUSER_NAME
	 * is read.
	 */
	public Group() {
		super();
	}
	public Group(String uSER_ID, String uSER_NAME) {
		super();
		USER_ID = uSER_ID;
		USER_NAME = uSER_NAME;
	}
	
	public String getUSER_ID() {
		return USER_ID;
	}
	public void setUSER_ID(String uSER_ID) {
		USER_ID = uSER_ID;
	}
	public String getUSER_NAME() {
		// When AbStrUtil.isEmpty reports the name as empty, the fixed label "未知跑团" is written into
		// the field itself. After the first read the stored name is no longer empty, and toString
		// prints the label as well.
		if (AbStrUtil.isEmpty(USER_NAME)) {
			USER_NAME="未知跑团";
		}
		return USER_NAME;
	}
	public void setUSER_NAME(String uSER_NAME) {
		USER_NAME = uSER_NAME;
	}
	@Override
	public String toString() {
		return "Group [USER_ID=" + USER_ID + ", USER_NAME=" + USER_NAME + "]";
	}
	
	
	
	
}
