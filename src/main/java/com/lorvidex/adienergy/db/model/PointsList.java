/*
 * Holds three leaderboard lists of PointsBean rows, yearly, monthly and summary, each read and
 * replaced as a whole list.
 */
package com.lorvidex.adienergy.db.model;

import java.util.List;

/**
 * 积分列表信息。
 *
 */
public class PointsList {
	
	private List<PointsBean> Year;
	
	private List<PointsBean> Month;
	
	private List<PointsBean> Summary;

	public List<PointsBean> getYear()
	{
		return Year;
	}

	public void setYear(List<PointsBean> year)
	{
		Year = year;
	}

	public List<PointsBean> getMonth()
	{
		return Month;
	}

	public void setMonth(List<PointsBean> month)
	{
		Month = month;
	}

	public List<PointsBean> getSummary()
	{
		return Summary;
	}

	public void setSummary(List<PointsBean> summary)
	{
		Summary = summary;
	}

	@Override
	public String toString() {
		// Besides the three lists, appends the class, the identity-based hashCode and
		// Object.toString, so two instances with equal lists still print differently.
		return "PointsList [Year=" + Year + ", Month=" + Month + ", Summary=" + Summary + ", getClass()=" + getClass() + ", hashCode()="
				+ hashCode() + ", toString()=" + super.toString() + "]";
	}
}
