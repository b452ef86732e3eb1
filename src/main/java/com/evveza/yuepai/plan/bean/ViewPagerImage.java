package com.evveza.yuepai.plan.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * [轮播广告] a banner of the plan lists (v1 adver item). Cached by both xUtils 3 (DbManager)
 * and xUtils 2 (lidroid DbUtils), hence both sets of annotations.
 */
@Table(name = "adver")
@com.lidroid.xutils.db.annotation.Table(name = "adver")
public class ViewPagerImage {
	@Column(name = "_id", isId = true)
	@com.lidroid.xutils.db.annotation.Column(column = "_id")
	private int id;
	@Column(name = "adverId")
	@com.lidroid.xutils.db.annotation.Column(column = "adverId")
	private String adverId;
	@Column(name = "imagePath")
	@com.lidroid.xutils.db.annotation.Column(column = "imagePath")
	private String imagePath;
	@Column(name = "linkPath")
	@com.lidroid.xutils.db.annotation.Column(column = "linkPath")
	private String linkPath;

	public String getAdverId() {
		return adverId;
	}
	public void setAdverId(String adverId) {
		this.adverId = adverId;
	}
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public String getLinkPath() {
		return linkPath;
	}
	public void setLinkPath(String linkPath) {
		this.linkPath = linkPath;
	}
}
