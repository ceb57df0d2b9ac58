/*
 * Holds a paged list of favourites. Each FavProduct wraps its own id, pid and addtime around a
 * nested Product.
 */
package com.almevia.domain.user;

import com.almevia.base.BaseResponse;

import java.util.ArrayList;

public class FavoriteList extends BaseResponse {

    public Data data;

    public static class Data{
        public ArrayList<FavProduct> favorite;
        public Pager pager;
    }

    public static class Pager{
        public int page;
        public int length;
    }

    public static class FavProduct{
        public String id;
        public String pid;
        public long addtime;
        public Product product;
        public boolean isSelected;

    }

    public static class Product{
        public String id;
        public String title;
        public String cover_photo_url;
        public double low_price;
        /**
         * type, status and price_unit are ints, and low_price is a double, as in
         * ProductList.Product.
         */
        public int type;
        public int status;
        public int price_unit;
    }
}
