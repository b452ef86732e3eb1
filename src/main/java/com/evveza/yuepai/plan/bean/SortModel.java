package com.evveza.yuepai.plan.bean;

/**
 * [城市排序项] a city name in the letter-sorted city lists
 */
public class SortModel {
	private String name;
	private String sortLetters;// first letter in upper case, "#" or "GPS"

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
