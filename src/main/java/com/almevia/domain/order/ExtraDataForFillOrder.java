/*
 * Carries order parameters between steps as a Serializable bean, with a getter and setter for each
 * private field, so an instance can be put in an Intent extra or Bundle. Nothing is computed or
 * checked: every value reads back exactly as last set.
 */
package com.almevia.domain.order;

import java.io.Serializable;

public class ExtraDataForFillOrder implements Serializable {
	
	private String pid;
	private String cateid;
	private String gid;
	private int p_type;
	private String p_param;
	/**
	 * The three counts start at 0 and the strings at null until set; no setter rejects negative or
	 * null values.
	 */
	private int adult_num;
	private int child_num;
	private int room_num;
	private int orderMode;
	/**
	 * allPrice is stored as a double as given; no total is derived from the counts here.
	 */
	private double allPrice;
	private String credential_type;
	private String productName;
	
	
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getCateid() {
		return cateid;
	}
	public void setCateid(String cateid) {
		this.cateid = cateid;
	}
	public String getGid() {
		return gid;
	}
	public void setGid(String gid) {
		this.gid = gid;
	}
	public int getP_type() {
		return p_type;
	}
	public void setP_type(int p_type) {
		this.p_type = p_type;
	}
	public String getP_param() {
		return p_param;
	}
	public void setP_param(String p_param) {
		this.p_param = p_param;
	}
	public int getAdult_num() {
		return adult_num;
	}
	public void setAdult_num(int adult_num) {
		this.adult_num = adult_num;
	}
	public int getChild_num() {
		return child_num;
	}
	public void setChild_num(int child_num) {
		this.child_num = child_num;
	}
	public int getRoom_num() {
		return room_num;
	}
	public void setRoom_num(int room_num) {
		this.room_num = room_num;
	}
	public int getOrderMode() {
		return orderMode;
	}
	public void setOrderMode(int orderMode) {
		this.orderMode = orderMode;
	}
	public double getAllPrice() {
		return allPrice;
	}
	public void setAllPrice(double allPrice) {
		this.allPrice = allPrice;
	}
	public String getCredential_type() {
		return credential_type;
	}
	public void setCredential_type(String credential_type) {
		this.credential_type = credential_type;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	
}
