/*
 * Describes one WeChat image entry as three strings: a type, a description and the QR picture URL,
 * each stored and returned as given. toString prints them in declaration order, with null for any
 * left unset.
 */
package com.lorvidex.adienergy.db.model;

/**
 * 
 * 方法说明：微信图片。
 *
 */
public class WeChat {
	
	// 微信类型
	private String WECHAT_TYPE;
	
	// 微信描述
	private String DESCRIPTION;
	
	// 微信二维码url
	private String WECHAT_PIC;

	public String getWECHAT_TYPE() {
		return WECHAT_TYPE;
	}

	public void setWECHAT_TYPE(String wECHAT_TYPE) {
		WECHAT_TYPE = wECHAT_TYPE;
	}

	public String getDESCRIPTION() {
		return DESCRIPTION;
	}

	public void setDESCRIPTION(String dESCRIPTION) {
		DESCRIPTION = dESCRIPTION;
	}

	public String getWECHAT_PIC() {
		return WECHAT_PIC;
	}

	public void setWECHAT_PIC(String wECHAT_PIC) {
		WECHAT_PIC = wECHAT_PIC;
	}

	@Override
	public String toString() {
		return "WeChat [WECHAT_TYPE=" + WECHAT_TYPE + ", DESCRIPTION=" + DESCRIPTION + ", WECHAT_PIC=" + WECHAT_PIC + "]";
	}

}
