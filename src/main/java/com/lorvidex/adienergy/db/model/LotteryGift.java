/*
 * Carries one lottery prize: name, description, picture, quantity, id, year-month, drawn flag, and
 * start and end dates, all as strings. Unlike the other column-annotated models here, it has no
 * @Table or @Id annotation, and its fields are public.
 */
package com.lorvidex.adienergy.db.model;

import com.ab.db.orm.annotation.Column;

/**
 * 
 * 摇一摇及积分兑换的抽奖礼品实体类
 * @ClassName LotteryGift
 */
public class LotteryGift {
	// 奖品名称
	@Column(name = "AWARD_NAME")
	public String AWARD_NAME;
	//奖品描述
	@Column(name = "AWARD_DESCRPTION")
	public String AWARD_DESCRPTION;
	//奖品图片地址
	@Column(name = "AWARD_PIC")
	public String AWARD_PIC;
	//奖品数量
	@Column(name = "AWARD_QUANTITY")
	public String AWARD_QUANTITY;
	//奖品id
	@Column(name = "AWARD_ID")
	public String AWARD_ID;
	//奖品YEAR_MONTH
	@Column(name = "YEAR_MONTH")
	public String YEAR_MONTH;
	//是否已经抽过奖了
	@Column(name = "IS_LOTTERY_DRAW")
	public String IS_LOTTERY_DRAW;	
	
	//奖品开始日期
	@Column(name = "AWARD_START_DATE")
	public String AWARD_START_DATE;	
	
	// 奖品结束的日期
	@Column(name = "AWARD_END_DATE")
	public String AWARD_END_DATE;
	/**
	 * The getters and setters only read and write the public fields, so writing a field directly
	 * and calling its setter have the same effect.
	 */
	public String getAWARD_NAME() {
		return AWARD_NAME;
	}
	public void setAWARD_NAME(String aWARD_NAME) {
		AWARD_NAME = aWARD_NAME;
	}
	public String getAWARD_DESCRPTION() {
		return AWARD_DESCRPTION;
	}
	public void setAWARD_DESCRPTION(String aWARD_DESCRPTION) {
		AWARD_DESCRPTION = aWARD_DESCRPTION;
	}
	public String getAWARD_PIC() {
		return AWARD_PIC;
	}
	public void setAWARD_PIC(String aWARD_PIC) {
		AWARD_PIC = aWARD_PIC;
	}
	public String getAWARD_QUANTITY() {
		return AWARD_QUANTITY;
	}
	public void setAWARD_QUANTITY(String aWARD_QUANTITY) {
		AWARD_QUANTITY = aWARD_QUANTITY;
	}
	public String getAWARD_ID() {
		return AWARD_ID;
	}
	public void setAWARD_ID(String aWARD_ID) {
		AWARD_ID = aWARD_ID;
	}
	public String getYEAR_MONTH() {
		return YEAR_MONTH;
	}
	public void setYEAR_MONTH(String yEAR_MONTH) {
		YEAR_MONTH = yEAR_MONTH;
	}
	public String getIS_LOTTERY_DRAW() {
		return IS_LOTTERY_DRAW;
	}
	public void setIS_LOTTERY_DRAW(String iS_LOTTERY_DRAW) {
		IS_LOTTERY_DRAW = iS_LOTTERY_DRAW;
	}
	public String getAWARD_START_DATE() {
		return AWARD_START_DATE;
	}
	public void setAWARD_START_DATE(String aWARD_START_DATE) {
		AWARD_START_DATE = aWARD_START_DATE;
	}
	public String getAWARD_END_DATE() {
		return AWARD_END_DATE;
	}
	public void setAWARD_END_DATE(String aWARD_END_DATE) {
		AWARD_END_DATE = aWARD_END_DATE;
	}
	
	
	
}
