/*
 * Response body for the departure city list, nested one level down as data.citys. Neither level
 * has a default, so each getter returns null until the field is filled.
 */
package com.almevia.domain.search;

import com.almevia.base.BaseResponse;

import java.util.List;

/**
 * The departure cities.
 */
public class FilterCitiesData extends BaseResponse {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<City> citys;

		public List<City> getCitys() {
			return citys;
		}
	}
}
