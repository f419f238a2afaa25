/*
 * Shows a seven-page guide in a ViewPager, with a row of disabled radio buttons as the page
 * indicator. onCreate looks up drawables named screen0 to screen6 by name, sets the pager adapter
 * and adds one radio button per page. While the pager scrolls, the listener checks the button for
 * the current page. On the last page it swaps the indicator for the close button, and
 * closeHelpTour finishes the activity.
 */
package it.aruba.pec.mobile;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public class UserGuide extends SherlockFragmentActivity {

	ViewPager pager;
	/**
	 * Resource ids of drawables screen0 to screen6; getIdentifier yields 0 for a name that does
	 * not exist.
	 */
	int[] screenIds;
	private PagerAdapter pagerAdapter;

	public void closeHelpTour(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.user_guide);

		Toast message = Toast.makeText(
				this,
				"Per chiudere la guida premi il tasto Back",
				Toast.LENGTH_LONG);
		message.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		message.show();

		// The count of 7 has to match the number of radio buttons and the last-page index 6 used
		// below.
		screenIds = new int[7];

		for (int i = 0; i < 7; i++) {
			screenIds[i] = getResources().getIdentifier("screen" + i,
					"drawable", this.getPackageName());
		}

		pager = (ViewPager) findViewById(R.id.pager);
		// Create a new Adapter
		pagerAdapter = new UserGuidePagerAdapter(this,
				getSupportFragmentManager());

		// Set the pagerAdapter onto the view pager
		pager.setAdapter(pagerAdapter);

		// Trigger for drawing the circle indicator and changing the close
		// button visibility (from last to others in pages)
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageScrollStateChanged(int arg0) {
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
				int index = pager.getCurrentItem();
				RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_group);
				// getChildAt(index) works only because the buttons are added in page order further
				// down.
				RadioButton c = (RadioButton) radioGroup.getChildAt(index);
				c.setChecked(true);

				// close button
				if (index == 6) {
					findViewById(R.id.radio_group).setVisibility(View.GONE);
					findViewById(R.id.close_button).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.radio_group).setVisibility(View.VISIBLE);
					findViewById(R.id.close_button).setVisibility(View.GONE);
				}
			}

			public void onPageSelected(int arg0) {
			}
		});

		// Creating a radioButton for each fragment
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_group);
		for (int i = 0; i < 7; i++) {
			RadioButton c = new RadioButton(this);
			if (i == 0) {
				c.setChecked(true);
				c.setId(i);
			}

			// Disabled so the indicator cannot be tapped; the page changes only by swiping.
			c.setEnabled(false);
			radioGroup.addView(c);
		}

	}

}
