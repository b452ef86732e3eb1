/*
 * Carries a smaller set of plan values (ids, day range, view count, province and country) as plain
 * fields with get/set pairs. Unlike the annotated plan class it has no xUtils table or column
 * mapping, so the database layer does not store it.
 */
package com.evveza.yuepai.plan.bean;

/** 
 * [简单计划实体类]
 *
 */
public class CSimplePlan {
	private String planId;
	private String accountId;
	private int daysrange;
	private int viewCount;
	private String ofProvince;
	private String ofCountry;
	
	public String getPlanId() {
		return planId;
	}
	public void setPlanId(String planId) {
		this.planId = planId;
	}
	public String getAccountId() {
		return accountId;
	}
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
	public int getDaysrange() {
		return daysrange;
	}
	public void setDaysrange(int daysrange) {
		this.daysrange = daysrange;
	}
	public int getViewCount() {
		return viewCount;
	}
	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}
	public String getOfProvince() {
		return ofProvince;
	}
	public void setOfProvince(String ofProvince) {
		this.ofProvince = ofProvince;
	}
	public String getOfCountry() {
		return ofCountry;
	}
	public void setOfCountry(String ofCountry) {
		this.ofCountry = ofCountry;
	}
	
}
