/*
 * Holds one sports hobby's code and name, plus an isChecked selection flag, and can be serialized
 * with a fixed version id. It has no ORM annotations.
 */
package com.lorvidex.adienergy.db.model;

import java.io.Serializable;

public class Hobby implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String SPORTS_HOBBY_CODE;

	private String SPORTS_HOBBY_NAME;
	
	/**
	 * The flag starts false and changes only through setChecked. Its accessors follow the boolean
	 * bean pattern of isChecked and setChecked.
	 */
	private boolean isChecked;

	public String getSPORTS_HOBBY_CODE() {
		return SPORTS_HOBBY_CODE;
	}

	public void setSPORTS_HOBBY_CODE(String sPORTS_HOBBY_CODE) {
		SPORTS_HOBBY_CODE = sPORTS_HOBBY_CODE;
	}

	public String getSPORTS_HOBBY_NAME() {
		return SPORTS_HOBBY_NAME;
	}

	public void setSPORTS_HOBBY_NAME(String sPORTS_HOBBY_NAME) {
		SPORTS_HOBBY_NAME = sPORTS_HOBBY_NAME;
	}

	

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	@Override
	public String toString() {
		// The output includes isChecked, so two prints of the same hobby differ once its selection
		// changes.
		return "Hobby [SPORTS_HOBBY_CODE=" + SPORTS_HOBBY_CODE
				+ ", SPORTS_HOBBY_NAME=" + SPORTS_HOBBY_NAME + ", isChecked="
				+ isChecked + "]";
	}

	
	
	
	
}
