/*
 * Holds a list of passengers whose fields are all Strings, including id, sex and the card fields.
 * Passenger is an inner class, so it needs an enclosing PassengerListResp.
 */
package com.almevia.domain.user;

import com.almevia.base.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class PassengerListResp extends BaseResponse {
	
	public ArrayList<Passenger> data;
	
	public class Passenger implements Serializable{
		public String date;
		public String name;
		public String ming;
		public String xing;
		public String sex;
		public String id_card;
		public String id;
		public String passport_card;
		public String taiwan_card;
		public String pass_card;
	}


}
