/*
 * Holds one leaderboard snapshot as eight string fields: points and position for an individual,
 * monthly and yearly, and the same four for a running group. Each getter returns its field as
 * stored, and each setter overwrites it with no check. Null or non-numeric text therefore passes
 * through unchanged, and nothing in the class parses, compares or ranks the values.
 */
package com.lorvidex.adienergy.db.model;

/**
 * 积分排行榜
 */
public class PointRank {

    /**
     * Points and positions are kept as text, so any sorting or arithmetic must parse them first;
     * for example, "120" stays the string "120", and "9" would sort after "120" as text.
     */
    private String TrainerMonthPoints; //个人月度排行积分
    private String TrainerMonthRanking; //个人月度排行名次
    private String TrainerYearLike; //个人年度排行积分
    private String TrainerYearLikeRanking; //个人年度排行名次
    /**
     * The running-group fields repeat the individual layout: a monthly points and position pair,
     * then a yearly pair.
     */
    private String RunningMonthPoints; //跑群月度排行积分
    private String RunningMonthRanking; //跑群月度排行名次
    private String RunningYearPoints; //跑群年度排行积分
    private String RunningYearRanking; //跑群年度排行名次

    public String getTrainerMonthPoints() {
        return TrainerMonthPoints;
    }

    public void setTrainerMonthPoints(String trainerMonthPoints) {
        TrainerMonthPoints = trainerMonthPoints;
    }

    public String getTrainerMonthRanking() {
        return TrainerMonthRanking;
    }

    public void setTrainerMonthRanking(String trainerMonthRanking) {
        TrainerMonthRanking = trainerMonthRanking;
    }

    public String getTrainerYearLike() {
        return TrainerYearLike;
    }

    public void setTrainerYearLike(String trainerYearLike) {
        TrainerYearLike = trainerYearLike;
    }

    public String getTrainerYearLikeRanking() {
        return TrainerYearLikeRanking;
    }

    public void setTrainerYearLikeRanking(String trainerYearLikeRanking) {
        TrainerYearLikeRanking = trainerYearLikeRanking;
    }

    public String getRunningMonthPoints() {
        return RunningMonthPoints;
    }

    public void setRunningMonthPoints(String runningMonthPoints) {
        RunningMonthPoints = runningMonthPoints;
    }

    public String getRunningMonthRanking() {
        return RunningMonthRanking;
    }

    public void setRunningMonthRanking(String runningMonthRanking) {
        RunningMonthRanking = runningMonthRanking;
    }

    public String getRunningYearPoints() {
        return RunningYearPoints;
    }

    public void setRunningYearPoints(String runningYearPoints) {
        RunningYearPoints = runningYearPoints;
    }

    public String getRunningYearRanking() {
        return RunningYearRanking;
    }

    public void setRunningYearRanking(String runningYearRanking) {
        RunningYearRanking = runningYearRanking;
    }

    @Override
    public String toString() {
        // Builds a one-line dump with the fields in declaration order; a field that was never set
        // prints as null, as in TrainerMonthPoints=null.
        return "PointRank [TrainerMonthPoints=" + TrainerMonthPoints + ", TrainerMonthRanking=" + TrainerMonthRanking + ", TrainerYearLike="
                + TrainerYearLike + ", TrainerYearLikeRanking=" + TrainerYearLikeRanking + ", RunningMonthPoints=" + RunningMonthPoints
                + ", RunningMonthRanking=" + RunningMonthRanking + ", RunningYearPoints=" + RunningYearPoints + ", RunningYearRanking="
                + RunningYearRanking + "]";
    }

}
