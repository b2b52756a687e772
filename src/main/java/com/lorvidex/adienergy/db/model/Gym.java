/*
 * Maps one row of the cki_gym table: the gym_id string key, an active flag, the name, and the
 * last-modified time and editor, all as strings. Converting a Gym to a string gives only its name.
 */
package com.lorvidex.adienergy.db.model;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

/**
 * 
 * 健身房实体类
 * @ClassName Gym
 */
@Table(name = "cki_gym")
public class Gym {
	@Column(name = "gym_id")
    @Id
	private String GymId;
	
	/**
	 * Active is a string, and nothing here gives meaning to its values.
	 */
	@Column(name = "active")
	private String Active;
	
	@Column(name = "gym_name")
	private String GymName;
	
	/**
	 * LastModifiedTime and LastModifiedBy are stored as given; nothing here updates them when
	 * other fields change.
	 */
	@Column(name = "last_modified_time")
	private String LastModifiedTime;
	
	@Column(name = "last_modified_by")
	private String LastModifiedBy;
	
	public Gym() {
		super();
	}
	public Gym(String gymId, String active, String gymName,
			String lastModifiedTime, String lastModifiedBy) {
		super();
		GymId = gymId;
		Active = active;
		GymName = gymName;
		LastModifiedTime = lastModifiedTime;
		LastModifiedBy = lastModifiedBy;
	}
	public String getGymId() {
		return GymId;
	}
	public void setGymId(String gymId) {
		GymId = gymId;
	}
	public String getActive() {
		return Active;
	}
	public void setActive(String active) {
		Active = active;
	}
	public String getGymName() {
		return GymName;
	}
	public void setGymName(String gymName) {
		GymName = gymName;
	}
	public String getLastModifiedTime() {
		return LastModifiedTime;
	}
	public void setLastModifiedTime(String lastModifiedTime) {
		LastModifiedTime = lastModifiedTime;
	}
	public String getLastModifiedBy() {
		return LastModifiedBy;
	}
	public void setLastModifiedBy(String lastModifiedBy) {
		LastModifiedBy = lastModifiedBy;
	}
	@Override
	public String toString() {
		// Only the name is returned, so string concatenation on a Gym with no name set yields
		// "null".
		return GymName;
	}
	
}
