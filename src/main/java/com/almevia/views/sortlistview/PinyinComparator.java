/*
 * Equal letters compare as 0 and "#" is greater than any other letter. All other letters use
 * String order, so "#" cities come after "Z".
 */
package com.almevia.views.sortlistview;

import com.almevia.domain.search.City;

import java.util.Comparator;

/**
 * Orders cities by their index letter, "#" last.
 */
public class PinyinComparator implements Comparator<City> {

	@Override
	public int compare(City o1, City o2) {
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		}
		if (o1.getSortLetters().equals("#")) {
			return 1;
		}
		if (o2.getSortLetters().equals("#")) {
			return -1;
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
