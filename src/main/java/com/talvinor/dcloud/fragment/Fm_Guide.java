/*
 * Hosts a three-page ViewPager of Fm_Guide_Page fragments and keeps three indicator dots in step
 * with the selected page. onCreateView inflates the layout and then calls initViews, which needs
 * rootView already set. Each page learns its index from a "page" argument, and the pager's change
 * listener moves the selected state between the dots.
 */
package com.talvinor.dcloud.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvinor.dcloud.widget.adapter.GuidePagerAdapter;
import com.ysd.oneapply.R;

import java.util.ArrayList;

public class Fm_Guide extends Fragment
{
	private View  rootView;

	// 页面容纳列表
	private ArrayList<Fm_Guide_Page> pages = new ArrayList<Fm_Guide_Page>();
	private GuidePagerAdapter pagerAdapter;

	private ViewPager viewPager;
	private View dotFirst, dotSecond, dotThird; // 背景圆圈

	private void initViews()
	{
		viewPager = rootView.findViewById(R.id.lead_viewpager);
		dotFirst = rootView.findViewById(R.id.splash_dot1);
		dotSecond = rootView.findViewById(R.id.splash_dot2);
		dotThird = rootView.findViewById(R.id.splash_dot3);

		dotFirst.setSelected(true);
		dotSecond.setSelected(false);
		dotThird.setSelected(false);

		// 构造页面，共3页
		pages.clear();
		// Indices 0 to 2 match the three cases Fm_Guide_Page draws; any other index there would
		// yield no view.
		for (int i = 0; i <= 2; i++)
		{
			Fm_Guide_Page page = new Fm_Guide_Page();

			Bundle bundle = new Bundle();
			bundle.putInt("page", i);
			page.setArguments(bundle);
			pages.add(page);

		}

		// The child fragment manager is used because these pages are nested inside this fragment
		// rather than added to the activity.
		pagerAdapter = new GuidePagerAdapter(getChildFragmentManager(), pages);
		viewPager.setAdapter(pagerAdapter);

		// 根据当前页切换指示点
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int pos)
			{
				// Position 2 returns early after selecting the third dot, while every other branch
				// falls through to clear it below, so at most one dot ends up selected.
				if (pos == 0)
				{
					dotFirst.setSelected(true);
					dotSecond.setSelected(false);
				}
				else if (pos == 1)
				{
					dotFirst.setSelected(false);
					dotSecond.setSelected(true);
				}
				else if (pos == 2)
				{
					dotFirst.setSelected(false);
					dotSecond.setSelected(false);
					dotThird.setSelected(true);

					return;
				}
				else
				{
					dotFirst.setSelected(false);
					dotSecond.setSelected(false);
				}
				dotThird.setSelected(false);
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{

			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels)
			{

			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		rootView = inflater.inflate(R.layout.layout_guide_page, container, false);

		initViews();

		return rootView;
	}

}
