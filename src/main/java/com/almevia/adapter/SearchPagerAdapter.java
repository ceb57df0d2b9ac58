/*
 * Supplies the fragments of a search ViewPager, one page per SearchFragment in list order, and
 * uses the name of the matching Type as each tab title.
 */
package com.almevia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.almevia.domain.search.Type;
import com.almevia.fragment.SearchFragment;

import java.util.List;

public class SearchPagerAdapter extends FragmentPagerAdapter {

	private List<SearchFragment> fragments;
	List<Type> titles;

	public SearchPagerAdapter(FragmentManager fm, List<SearchFragment> fragments,
			List<Type> titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// A null fragment list gives zero pages.
		return fragments == null ? 0 : fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles must line up with fragments by index and hold at least as many entries, or the
		// lookup fails.
		return titles.get(position).getName();
	}
}
