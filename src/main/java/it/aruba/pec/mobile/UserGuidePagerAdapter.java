/*
 * Pager adapter for the user guide. Each page is a new UserGuideFragment set to the guide's
 * screenIds entry at that position, which the fragment shows as an image resource.
 */
package it.aruba.pec.mobile;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

class UserGuidePagerAdapter extends FragmentStatePagerAdapter {

		final UserGuide guide;
		
		public UserGuidePagerAdapter(UserGuide guide, FragmentManager fm) {
			super(fm);
			this.guide = guide;
		}

		@Override
		public int getCount() {
			// The page count is fixed at 7, so screenIds needs at least 7 entries.
			return 7;
		}

		@Override
		public Fragment getItem(int position) {
			UserGuideFragment f = new UserGuideFragment();
			f.setPage(this.guide.screenIds[position]);
			f.getView();
			return f;
		}
	}
