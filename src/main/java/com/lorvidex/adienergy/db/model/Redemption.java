package com.lorvidex.adienergy.db.model;

/**
 * One element of the GiftRedemption body. The list is sent through Gson, so the field names are
 * the JSON keys: GiftId, Size, Qty.
 */
public class Redemption {

	private String GiftId;
	private String Size; //尺寸，无尺寸时为空
	private String Qty; //数量

	public Redemption(String giftId, String size, String qty) {
		GiftId = giftId;
		Size = size;
		Qty = qty;
	}

	public String getSize() {
		return Size;
	}
	public String getQty() {
		return Qty;
	}
	public void setQty(String qty) {
		Qty = qty;
	}
}
