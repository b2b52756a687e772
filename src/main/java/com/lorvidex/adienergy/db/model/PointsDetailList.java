/*
 * Groups two lists for a points detail response: Summary, a list of per-month PointDetails, and
 * Detail, a list of Detail elements. The lists are stored and returned as given, so caller and
 * holder share the same list, and a list never set stays null.
 */
package com.lorvidex.adienergy.db.model;

import java.util.List;

/**
 * 积分详细列表信息。
 *
 */
public class PointsDetailList {
	
	private List<PointDetails> Summary;
	
	private List<Detail> Detail;

	public List<PointDetails> getSummary() {
		return Summary;
	}

	public void setSummary(List<PointDetails> summary) {
		Summary = summary;
	}

	public List<Detail> getDetail() {
		return Detail;
	}

	public void setDetail(List<Detail> detail) {
		Detail = detail;
	}

	@Override
	public String toString() {
		// Each list prints through its own toString, with its elements in square brackets; a null
		// list prints as null.
		return "PointsDetailList [Summary=" + Summary + ", Detail=" + Detail + "]";
	}
	
	/**
	 * Static nested, so it can be created without an enclosing PointsDetailList; pairs a
	 * year-month with its points and adds a checked flag that starts false and changes only
	 * through setChecked.
	 */
	public static class PointDetails {

        private String YEAR_MONTH;
        private String POINTS;
        private boolean isChecked;

        public String getYEAR_MONTH() {
            return YEAR_MONTH;
        }

        public void setYEAR_MONTH(String yEAR_MONTH) {
            YEAR_MONTH = yEAR_MONTH;
        }

        public String getPOINTS() {
            return POINTS;
        }

        public void setPOINTS(String pOINTS) {
            POINTS = pOINTS;
        }
        
        /**
         * The is/set naming makes bean tools see a boolean property called checked.
         */
        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }

        @Override
        public String toString() {
            return "PointDetails [YEAR_MONTH=" + YEAR_MONTH + ", POINTS=" + POINTS + ", isChecked=" + isChecked + "]";
        }
	    
	}

}
