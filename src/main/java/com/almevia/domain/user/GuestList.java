/*
 * Holds a list of guests, each with an int id and identity and contact strings.
 */
package com.almevia.domain.user;

import com.almevia.base.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class GuestList extends BaseResponse {

    public ArrayList<Guest> data;
    public static class Guest implements Serializable{
        public int id;
        public String name;
        public String sex;
        public String mobile;
        public String email;
        public String id_card;
        public String id_card_valid;
        public String credential;
        public String type;
        
        /**
         * This is explicitly false, so a new Guest starts unselected, and the flag is serialized
         * along with the data.
         */
        public boolean isSelected = false;
    }

}
