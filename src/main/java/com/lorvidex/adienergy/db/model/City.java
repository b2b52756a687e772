/*
 * City record for the City table, keyed by CITY_CODE. It holds the province code and name plus the
 * city's name in two forms, all as strings with plain accessors.
 */
package com.lorvidex.adienergy.db.model;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

@Table(name = "City")
public class City {
	
	/**
	 * CITY_CODE and CITY_NAME use the same column names that StoreDao filters the Store table on.
	 */
	@Id
	@Column(name = "CITY_CODE")
	private String CITY_CODE;
	
	@Column(name = "PROVINCE_CODE")
	private String PROVINCE_CODE; //省份代码
	
	@Column(name = "PROVINCE_NAME")
	private String PROVINCE_NAME; //省份名称
	
	@Column(name = "CITY_NAME")
	private String CITY_NAME;//城市名称
	
	@Column(name = "CITY_NAME_EN")
	private String CITY_NAME_EN;//城市英文名称
	
	public String getCITY_CODE() {
		return CITY_CODE;
	}
	public void setCITY_CODE(String cITY_CODE) {
		CITY_CODE = cITY_CODE;
	}
	public String getPROVINCE_CODE() {
		return PROVINCE_CODE;
	}
	public void setPROVINCE_CODE(String pROVINCE_CODE) {
		PROVINCE_CODE = pROVINCE_CODE;
	}
	public String getPROVINCE_NAME() {
		return PROVINCE_NAME;
	}
	public void setPROVINCE_NAME(String pROVINCE_NAME) {
		PROVINCE_NAME = pROVINCE_NAME;
	}
	public String getCITY_NAME() {
		return CITY_NAME;
	}
	public void setCITY_NAME(String cITY_NAME) {
		CITY_NAME = cITY_NAME;
	}
	public String getCITY_NAME_EN() {
		return CITY_NAME_EN;
	}
	public void setCITY_NAME_EN(String cITY_NAME_EN) {
		CITY_NAME_EN = cITY_NAME_EN;
	}
	/**
	 * Prints all five fields; any unset field appears as "null".
	 */
	@Override
	public String toString() {
		return "City [CITY_CODE=" + CITY_CODE + ", PROVINCE_CODE="
				+ PROVINCE_CODE + ", PROVINCE_NAME=" + PROVINCE_NAME
				+ ", CITY_NAME=" + CITY_NAME + ", CITY_NAME_EN=" + CITY_NAME_EN
				+ "]";
	}
	
	
}
