/*
 * Extends AbResult with the fields of one sign-in record: a record id, then activity name,
 * check-in time, points earned and status, each declared just above its getter and setter. All
 * five are plain strings stored as given.
 */
package com.lorvidex.adienergy.db.model;

import com.ab.model.AbResult;

/**
 *
 * 用于签到
 *
 */
public class SignIn extends AbResult {

    /*
     * <Detail> <ActiveName></ActiveName> <CheckInTime></CheckInTime>
     * <Points></Points> <Status></Status> </Detail>
     */
    private String signInId;// 用户活动签到信息表中的ID

    public String getSignInId() {
        return signInId;
    }

    public void setSignInId(String signInId) {
        this.signInId = signInId;
    }

    private String ActiveName;// 活动名称

    public String getActiveName() {
        return ActiveName;
    }

    public void setActiveName(String activeName) {
        ActiveName = activeName;
    }

    private String CheckInTime;// 签到时间

    public String getCheckInTime() {
        return CheckInTime;
    }

    public void setCheckInTime(String checkInTime) {
        CheckInTime = checkInTime;
    }

    /**
     * Points earned is text, so a value like "5" must be parsed before it is summed.
     */
    private String Points;// 获得积分

    public String getPoints() {
        return Points;
    }

    public void setPoints(String points) {
        Points = points;
    }

    /**
     * Status is kept as raw text; no values are checked or mapped here.
     */
    private String Status;// 签到状态

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
