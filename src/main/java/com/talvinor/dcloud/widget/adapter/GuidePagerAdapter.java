/*
 * Serves a caller-built list of guide page fragments to a ViewPager by position. The list is kept
 * rather than copied, so its current size is the page count.
 */
package com.talvinor.dcloud.widget.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talvinor.dcloud.fragment.Fm_Guide_Page;

import java.util.ArrayList;

public class GuidePagerAdapter extends FragmentPagerAdapter {

	private final ArrayList<Fm_Guide_Page> pages;

	public GuidePagerAdapter(FragmentManager fm, ArrayList<Fm_Guide_Page> pages) {
		super(fm);
		this.pages = pages;
	}

	@Override
	public Fragment getItem(int position) {
		return pages.get(position);
	}

	@Override
	public int getCount() {
		return pages.size();
	}
}
