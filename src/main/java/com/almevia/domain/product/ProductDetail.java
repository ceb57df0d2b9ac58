/*
 * Models one product's full detail: a Data object with ids, a seller user, many descriptive text
 * fields, hotel, flight, day-trip and comment sub-objects, a photo list, a favourite flag and a
 * lowest price. Every nested class implements Serializable, like the outer one. Their fields are
 * Strings, primitives, or ArrayLists of these or of other nested classes, so a whole Data graph
 * can go through Java serialization. Comment is also reused by ProCommentData, so a change to it
 * affects both.
 */
package com.almevia.domain.product;

import com.almevia.base.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductDetail extends BaseResponse implements Serializable {
    public Data data;

    /**
     * Data is static nested, so it can be serialized on its own without an enclosing
     * ProductDetail.
     */
    public static class Data implements Serializable{

        public int id;
        public int pid;
        /**
         * uid is a String here, although id, pid and type are ints.
         */
        public String uid;
        public int type;
        public User user;

        public String title;
        public String subtitle;
        public String label;
        public String accept_area;
        public String types_tickets;

        public int status;
        public String msg;
        public String addtime;
        public String updatetime;
        public String surrounding_traffic;

        public String period_validity;
        public String business_hours;
        public String handle_time;
        public String attractions_address;
        public String airport_transportation;
        public String directions_use;
        public String entry_number;
        public String long_stay;

        public String require_material;
        public String visa_type;
        public String visa;
        public String send_visa;
        public String sign_face;

        public String product_description;
        public String recommend;
        public String selection_reason;
        public String scenic_spots;
        public String fee_include;
        public String fee_exclude;
        /**
         * hotel, flight and trip are lists and stay null until set, while comment is a single
         * object that holds its own list.
         */
        public ArrayList<Hotel> hotel;
        public Comment comment;
        public ArrayList<Flight> flight;

        public ArrayList<DayTrip> trip;

        public ArrayList<String> product_photo_list;

        /**
         * is_favorite and valid_goods are kept as ints, not booleans.
         */
        public int is_favorite;

        public int valid_goods;

        /**
         * low_price is a double, unlike the float price in DestinationDetail.ProductList.
         */
        public double low_price;
    }


    public static class Hotel implements Serializable{
        public String address;
        public String name;
        public String facility;
        public String detail;
        public ArrayList<String> photo_list;
    }

    /**
     * Bus keeps every field as a String, including days and times.
     */
    public static class Bus implements Serializable{
        public String id;
        public String pid;
        public String days;
        public String gather_time;
        public String bus_type;
        public String type;
        public String start_station;
        public String start_time;
        public String end_station;
        public String end_time;
        public String uid;
        public String admin_id;
        public String addtime;
        public String updatetime;
    }

    public static class User implements Serializable{
        public int id;
        public String coverphoto;
        public String name;
        public String introduce;
        /**
         * star is a float here, while CommentItem.star is an int.
         */
        public float star;
    }

    public static class DayTrip implements Serializable{
        public String pid;
        public String day;
        public String title;
        public ArrayList<String> picture;
        public ArrayList<String> content;
        public String traffic;
        public String early;
        public String middle;
        public String dinner;
        public String accommodation;

        /**
         * isSeleted defaults to false. It is a plain field beside the trip data and is serialized
         * with it.
         */
        public boolean isSeleted;
    }

    public static class Flight implements Serializable{
        public String start_time;
        public String end_time;
        public String start_airport;
        public String end_airport;
        public String airline;
        public String flight_number;
        public String transit_start_time;
        public String transit_end_time;
        public String transit_start_airport;
        public String transit_cockpit;
        public String transit_airline;
        public String transit_flight_number;
        public String admin_id;
        public String addtime;
        
        /**
         * days and type are ints, while every other Flight field is a String.
         */
        public int days;
        public int type;
    }

    /**
     * Feature carries photo_url as a list and photo as a single String.
     */
    public static class Feature implements Serializable{
        public int type;
        public ArrayList<String> photo_url;
        public String photo;
        public String typename;
        public ArrayList<String> content;
    }

    public static class Comment implements Serializable{
        /**
         * This field is named comment, like the Data field that holds this object, so the full
         * path reads data.comment.comment.
         */
        public ArrayList<CommentItem> comment;
        public Pager pager;
    }

    /**
     * Pager is a page and length pair. ProductList, CoupanList and FavoriteList each declare their
     * own Pager with the same two int fields.
     */
    public static class Pager implements Serializable{
        public int page;
        public int length;
    }

    public static class CommentItem implements Serializable{

        public String id;
        public String uid;
        public String username;
        public String headphoto;
        public int star;
        public String content;
        /**
         * addtime is a long here, while Data.addtime is a String.
         */
        public long addtime;
        public String seller_uid;
    }
    
    public static class DepCity implements Serializable{
    	public String name;
    }



}
