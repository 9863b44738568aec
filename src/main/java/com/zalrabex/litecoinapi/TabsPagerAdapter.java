/*
 * Supplies the two tab pages, building a new AccountFragment for index 0 and a new WorkerFragment
 * for index 1 each time getItem is called.
 */
package com.zalrabex.litecoinapi;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

// Pages of the MainActivity tabs: Account first, Workers second
public class TabsPagerAdapter extends FragmentPagerAdapter {

	public TabsPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {
		switch (index) {
		case 0:
			return new AccountFragment();
		case 1:
			return new WorkerFragment();
		}
		// Any index other than 0 or 1 gets null; getCount reports 2 pages.
		return null;
	}

	@Override
	public int getCount() {
		return 2;
	}
}
