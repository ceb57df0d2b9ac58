/*
 * Holds a list of cities, each with a name, a String cityid and a separate int id.
 */
package com.almevia.domain.user;

import com.almevia.base.BaseResponse;

import java.util.ArrayList;

/**
 * @category 旅游准备推荐城市data
 */
public class RecommendedCityList extends BaseResponse {


    public ArrayList<RecommendedCity> data;

    public static class RecommendedCity{
        public String name;
        public String cityid;
        public int id;
    }
}
