/*
 * Serializable bean for one traveller that holds names, sex, a date, several document numbers and
 * a selection flag, with a getter and setter per field. No value is checked or derived.
 */
package com.almevia.domain.order;

import java.io.Serializable;

public class Guest implements Serializable{
	/**
	 * id is an int that defaults to 0, while the document numbers are Strings that default to
	 * null.
	 */
	private int id;
	private String id_card;
	private String passport_card;
	private String pass_card;
	private String taiwan_card;
	/**
	 * date is kept as a String, so its format is not enforced here.
	 */
	private String date;
	private String ming;
	private String name;
	private String sex;
	private String xing;
	/**
	 * isSelected starts false; its setter is setIsSelected, not setSelected.
	 */
	private boolean isSelected;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getId_card() {
		return id_card;
	}

	public void setId_card(String id_card) {
		this.id_card = id_card;
	}

	public String getMing() {
		return ming;
	}

	public void setMing(String ming) {
		this.ming = ming;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPass_card() {
		return pass_card;
	}

	public void setPass_card(String pass_card) {
		this.pass_card = pass_card;
	}

	public String getPassport_card() {
		return passport_card;
	}

	public void setPassport_card(String passport_card) {
		this.passport_card = passport_card;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getTaiwan_card() {
		return taiwan_card;
	}

	public void setTaiwan_card(String taiwan_card) {
		this.taiwan_card = taiwan_card;
	}

	public String getXing() {
		return xing;
	}

	public void setXing(String xing) {
		this.xing = xing;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
