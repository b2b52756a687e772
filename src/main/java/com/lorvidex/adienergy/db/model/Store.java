package com.lorvidex.adienergy.db.model;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

/**
 * One store row keyed by STORE_CODE. A club is a chain of stores; StoreDao derives the clubs with
 * "group by CLUB_CODE". The field names are the JSON keys of GetStore.
 */
@Table(name = "Store")
public class Store {

	@Id
	@Column(name = "STORE_CODE")
	private String STORE_CODE;

	@Column(name = "STORE_NAME")
	private String STORE_NAME; //门店名称

	@Column(name = "CLUB_CODE")
	private String CLUB_CODE; //俱乐部代码

	@Column(name = "CLUB_NAME")
	private String CLUB_NAME; //俱乐部名称

	@Column(name = "CITY_CODE")
	private String CITY_CODE;

	@Column(name = "CITY_NAME")
	private String CITY_NAME;

	@Column(name = "ADDRESS")
	private String ADDRESS; //门店地址

	public Store() {
	}

	/**
	 * Fills both the club and the store pair, so the "全部" entry serves as a club and as a store.
	 */
	public Store(String cLUB_CODE, String cLUB_NAME, String sTORE_CODE, String sTORE_NAME) {
		CLUB_CODE = cLUB_CODE;
		CLUB_NAME = cLUB_NAME;
		STORE_CODE = sTORE_CODE;
		STORE_NAME = sTORE_NAME;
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
	public String getCLUB_NAME() {
		return CLUB_NAME;
	}
	public String getCITY_CODE() {
		return CITY_CODE;
	}
	public String getCITY_NAME() {
		return CITY_NAME;
	}
	public String getADDRESS() {
		return ADDRESS;
	}
}
