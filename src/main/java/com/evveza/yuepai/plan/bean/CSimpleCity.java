package com.evveza.yuepai.plan.bean;

/**
 * [简单城市] a city of the cities*.xml assets
 */
public class CSimpleCity {
	private String guo;// country
	private String sheng;// province
	private String shi;// city

	public String getGuo() {
		return guo;
	}
	public void setGuo(String guo) {
		this.guo = guo;
	}
	public String getSheng() {
		return sheng;
	}
	public void setSheng(String sheng) {
		this.sheng = sheng;
	}
	public String getShi() {
		return shi;
	}
	public void setShi(String shi) {
		this.shi = shi;
	}
}
