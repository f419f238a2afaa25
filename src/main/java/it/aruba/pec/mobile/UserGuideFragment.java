package it.aruba.pec.mobile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * One page of the user guide, showing a single image.
 */
public class UserGuideFragment extends SherlockFragment {
	
	/**
	 * Kept in this field and in the saved instance state, not in the fragment arguments. Set it before the view is created.
	 */
	int page;

	public void setPage(int page) {
		this.page = page;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("page", page);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			page = savedInstanceState.getInt("page", page);
		}
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.user_guide_fragment, container, false);
		final ImageView image = (ImageView)rootView.findViewById(R.id.image);
		// page is passed straight to setImageResource, so it must be a drawable resource id.
		image.setImageResource(page);
		return rootView;
	}

}
