/*
 * Maps one row of the gift table through the com.ab ORM annotations and can be serialized. Every
 * column except the int _id is a string, including points, price, quantities, inventory and flags,
 * so any arithmetic or comparison happens in callers after parsing. _id is public, unlike the
 * other fields, and can also be reached through get_id and set_id. The accessors do no trimming
 * and give no defaults, so an unset column stays null.
 */
package com.lorvidex.adienergy.db.model;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

import java.io.Serializable;

@Table(name = "gift")
public class Gift implements Serializable {
	/**
	 * The version id is fixed at 1L, so adding a field keeps older serialized instances readable,
	 * and the new field comes back with its default value.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The key column is a public int and defaults to 0 until it is set, either directly or through
	 * set_id.
	 */
	@Id
	@Column(name = "_id")
	public int _id;
	/**
	 * 礼品类别编码
	 */
	@Column(name = "GIFT_TYPE")
	private String GIFT_TYPE;

	/**
	 * GIFT_STATUS, GIFT_QUANTITY and GIFT_NUMBER are stored and returned as given; this class
	 * gives no meaning to their values.
	 */
	@Column(name = "GIFT_STATUS")
	private String GIFT_STATUS;

	@Column(name = "GIFT_QUANTITY")
	private String GIFT_QUANTITY;

	@Column(name = "GIFT_NUMBER")
	private String GIFT_NUMBER;

	@Column(name = "GIFT_ID")
	private String GIFT_ID;

	@Column(name = "GIFT_NAME")
	private String GIFT_NAME;

	@Column(name = "PIC")
	private String PIC;

	@Column(name = "POINTS")
	private String POINTS;

	@Column(name = "GIFT_CONTENT")
	private String GIFT_CONTENT;

	/**
	 * INVENTORY, QTY and GIFT_QUANTITY are separate string counts; nothing here keeps them
	 * consistent with one another.
	 */
	@Column(name = "INVENTORY")
	private String INVENTORY;

	@Column(name = "SIZE")
	private String SIZE;

	@Column(name = "SMALL_PIC")
	private String SMALL_PIC;

	/**
	 * 礼品市场价
	 */
	@Column(name = "GIFT_PRICE")
	private String GIFT_PRICE;

	/**
	 * 礼品可兑数量
	 */
	@Column(name = "QTY")
	private String QTY;

	/**
	 * COUPON 标志
	 */
	@Column(name = "IS_CRMCOUPON")
	private String IS_CRMCOUPON;

	/**
	 * DETAIL_ID and IS_AWARD are stored as given; this class never reads them.
	 */
	@Column(name = "DETAIL_ID")
	private String DETAIL_ID;

	@Column(name = "IS_AWARD")
	private String IS_AWARD;

	// 小礼品的兑换有效期
	@Column(name = "EFFECTIVE_DAYS")
	private String EFFECTIVE_DAYS;

	// coupon 礼品的兑换有效期
	@Column(name = "EFFECTIVE_DATE")
	private String EFFECTIVE_DATE;

	/**
	 * MOBILE is the one column that toString leaves out, so it never appears when a Gift is
	 * printed.
	 */
	@Column(name = "MOBILE")
	private String MOBILE;

	public String getGIFT_ID() {
		return GIFT_ID;
	}

	public void setGIFT_ID(String gIFT_ID) {
		GIFT_ID = gIFT_ID;
	}

	public String getGIFT_NAME() {
		return GIFT_NAME;
	}

	public void setGIFT_NAME(String gIFT_NAME) {
		GIFT_NAME = gIFT_NAME;
	}

	public String getPIC() {
		return PIC;
	}

	public void setPIC(String pIC) {
		PIC = pIC;
	}

	public String getPOINTS() {
		return POINTS;
	}

	public void setPOINTS(String pOINTS) {
		POINTS = pOINTS;
	}

	public String getGIFT_CONTENT() {
		return GIFT_CONTENT;
	}

	public void setGIFT_CONTENT(String gIFT_CONTENT) {
		GIFT_CONTENT = gIFT_CONTENT;
	}

	public String getINVENTORY() {
		return INVENTORY;
	}

	public void setINVENTORY(String iNVENTORY) {
		INVENTORY = iNVENTORY;
	}

	public String getSIZE() {
		return SIZE;
	}

	public void setSIZE(String sIZE) {
		SIZE = sIZE;
	}

	public String getSMALL_PIC() {
		return SMALL_PIC;
	}

	public void setSMALL_PIC(String sMALL_PIC) {
		SMALL_PIC = sMALL_PIC;
	}

	public String getGIFT_PRICE() {
		return GIFT_PRICE;
	}

	public void setGIFT_PRICE(String gIFT_PRICE) {
		GIFT_PRICE = gIFT_PRICE;
	}

	public String getQTY() {
		return QTY;
	}

	public void setQTY(String qTY) {
		QTY = qTY;
	}

	/**
	 * @return the iS_CRMCOUPON
	 */
	public String getIS_CRMCOUPON() {
		return IS_CRMCOUPON;
	}

	/**
	 * @param iS_CRMCOUPON
	 *            the iS_CRMCOUPON to set
	 */
	public void setIS_CRMCOUPON(String iS_CRMCOUPON) {
		IS_CRMCOUPON = iS_CRMCOUPON;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getGIFT_TYPE() {
		return GIFT_TYPE;
	}

	public void setGIFT_TYPE(String gIFT_TYPE) {
		GIFT_TYPE = gIFT_TYPE;
	}

	/**
	 * @return the gIFT_QUANTITY
	 */
	public String getGIFT_QUANTITY() {
		return GIFT_QUANTITY;
	}

	/**
	 * @param gIFT_QUANTITY
	 *            the gIFT_QUANTITY to set
	 */
	public void setGIFT_QUANTITY(String gIFT_QUANTITY) {
		GIFT_QUANTITY = gIFT_QUANTITY;
	}

	public String getGIFT_NUMBER() {
		return GIFT_NUMBER;
	}

	public void setGIFT_NUMBER(String gIFT_NUMBER) {
		GIFT_NUMBER = gIFT_NUMBER;
	}

	public String getGIFT_STATUS() {
		return GIFT_STATUS;
	}

	public void setGIFT_STATUS(String gIFT_STATUS) {
		GIFT_STATUS = gIFT_STATUS;
	}

	public String getDETAIL_ID() {
		return DETAIL_ID;
	}

	public void setDETAIL_ID(String dETAIL_ID) {
		DETAIL_ID = dETAIL_ID;
	}

	public String getIS_AWARD() {
		return IS_AWARD;
	}

	public void setIS_AWARD(String iS_AWARD) {
		IS_AWARD = iS_AWARD;
	}

	public String getEFFECTIVE_DAYS() {
		return EFFECTIVE_DAYS;
	}

	public void setEFFECTIVE_DAYS(String eFFECTIVE_DAYS) {
		EFFECTIVE_DAYS = eFFECTIVE_DAYS;
	}

	public String getEFFECTIVE_DATE() {
		return EFFECTIVE_DATE;
	}

	public void setEFFECTIVE_DATE(String eFFECTIVE_DATE) {
		EFFECTIVE_DATE = eFFECTIVE_DATE;
	}

	public String getMOBILE() {
		return MOBILE;
	}

	public void setMOBILE(String mOBILE) {
		MOBILE = mOBILE;
	}

	/**
	 * The output order differs from the declaration order: GIFT_QUANTITY, GIFT_NUMBER and
	 * GIFT_STATUS are printed after IS_CRMCOUPON, and MOBILE is not printed.
	 */
	@Override
	public String toString() {
		return "Gift [_id=" + _id + ", GIFT_TYPE=" + GIFT_TYPE + ", GIFT_ID="
				+ GIFT_ID + ", GIFT_NAME=" + GIFT_NAME + ", PIC=" + PIC
				+ ", POINTS=" + POINTS + ", GIFT_CONTENT=" + GIFT_CONTENT
				+ ", INVENTORY=" + INVENTORY + ", SIZE=" + SIZE
				+ ", SMALL_PIC=" + SMALL_PIC + ", GIFT_PRICE=" + GIFT_PRICE
				+ ", QTY=" + QTY + ", IS_CRMCOUPON=" + IS_CRMCOUPON
				+ ", GIFT_QUANTITY=" + GIFT_QUANTITY + ", GIFT_NUMBER="
				+ GIFT_NUMBER + ", GIFT_STATUS=" + GIFT_STATUS
				+ ", DETAIL_ID=" + DETAIL_ID + ", IS_AWARD=" + IS_AWARD
				+ ", EFFECTIVE_DAYS=" + EFFECTIVE_DAYS + ", EFFECTIVE_DATE="
				+ EFFECTIVE_DATE + "]";
	}

}
