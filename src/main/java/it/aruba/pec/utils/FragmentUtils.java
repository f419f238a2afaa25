/*
 * Shows a fragment in a container, adding it if no fragment has the tag yet and replacing the
 * container's content otherwise, optionally on the back stack.
 */
package it.aruba.pec.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public class FragmentUtils {
	public static void insertOrReplaceFragment(SherlockFragmentActivity currentActivity, Fragment fragment, String tag, int container, boolean backStack) {
		Log.d("FragmentUtility", "insertOrReplace(" + tag + ")");
		FragmentManager fm = currentActivity.getSupportFragmentManager();
		
		FragmentTransaction ft = fm.beginTransaction();
		
		Fragment existingFragment = fm.findFragmentByTag(tag);
		if(existingFragment == null) {
			ft.add(container, fragment, tag);
		}
		else
			ft.replace(container, fragment, tag);
		
		if(backStack)
			ft.addToBackStack(null);
		
		ft.commit();
		// Runs the commit at once, so a findFragmentByTag call right after this sees the new
		// fragment.
		fm.executePendingTransactions();
		
	}
}
