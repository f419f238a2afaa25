/*
 * Renders a list of FolderClass entries as drawer rows: position 2 is always drawn as a header
 * with that folder's name, and every other row gets an indented title with a count and a
 * path-specific icon. getView calls applyIcons to fill the iconRes and iconPressedRes fields, then
 * reads them back. This makes those fields scratch state that each row overwrites.
 * setSelectedPosition stores a position and redraws the list.
 */
package it.aruba.pec.mobile.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.aruba.pec.mobile.R;
import it.aruba.pec.mobile.folder.FolderClass;

import java.util.ArrayList;

/**
 * Folder adapter class
 */
public class FolderAdapter extends BaseAdapter {
	LayoutInflater inflater;
	Context context;
	ArrayList<FolderClass> folders;
	/**
	 * Set by applyIcons for the row being built and read right after; -1 until the first
	 * non-header row is drawn.
	 */
	int iconRes = -1;
	int iconPressedRes = -1;
	/**
	 * The highlighted row is selectedPosition - 1, so the initial -1 points at row -2 and
	 * highlights nothing.
	 */
	int selectedPosition = -1;

	public FolderAdapter(Context context, ArrayList<FolderClass> folders) {
		this.context = context;
		this.folders = folders;
	}
	
	public void setSelectedPosition(int pos, View v){
		selectedPosition = pos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return folders.size();
	}

	@Override
	public Object getItem(int position) {

		return folders.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Ids are the positions themselves, so they change if the folder list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		// A new view is inflated on every call instead of reusing convertView, so no colour or
		// icon carries over between rows.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if (position == 2) {
			convertView = inflater.inflate(R.layout.listview_header, null);
			TextView listHeader = (TextView) convertView.findViewById(R.id.list_header_title);
			listHeader.setPadding(10,0,0,0);
			listHeader.setText(folders.get(position).getName());
			View headerBar = convertView.findViewById(R.id.list_header_bar);
			headerBar.setBackgroundColor(Color.parseColor("#af161c"));

		} else {
			convertView = inflater.inflate(R.layout.drawer_list_item, parent, false);
			TextView txtTitle = (TextView) convertView.findViewById(R.id.title);
			FolderClass fc = folders.get(position); 
			LinearLayout actualLayout = (LinearLayout) convertView.findViewById(R.id.layoutFolderItem);
			LinearLayout.LayoutParams params =(LinearLayout.LayoutParams) actualLayout.getLayoutParams();
			// Indents by 50 pixels per level: a level-2 folder gets a 100-pixel left margin.
			params.setMargins(fc.getLevel()*50, 0, 0, 0);
			actualLayout.setLayoutParams(params);
			String  name = fc.getName();
			applyIcons(fc.getTotalPath(),convertView);
			
			// The INBOX.Bozze path shows its message count and all others their unread count; a
			// count of 0 shows the bare name, while 3 unread gives "name (3)".
			if (fc.getTotalPath().contentEquals("INBOX.Bozze")) {
				
				int messageNumber = fc.getMessageNumber();
				if (messageNumber > 0) {
					txtTitle.setText(name + " (" + messageNumber + ")");
				} else {
					txtTitle.setText(name);
				}
			} else {
				int toBeRead = fc.getToBeReadNumber();
				if (toBeRead > 0) {
					txtTitle.setText(name + " (" + toBeRead + ")");
				} else {
					txtTitle.setText(name);
				}
			}
			
			// After setSelectedPosition(4), row 3 gets the white title, coloured background and
			// pressed icon.
			if (position == selectedPosition-1) {
				applyIcons(fc.getTotalPath(),convertView);
				((TextView)convertView.findViewById(R.id.title)).setTextColor(Color.WHITE);
				convertView.setBackgroundColor(Color.parseColor("#af161c"));
				((ImageView)convertView.findViewById(R.id.icon)).setImageResource(iconPressedRes);
			} else {
				((TextView)convertView.findViewById(R.id.title)).setTextColor(Color.BLACK);
				convertView.setBackgroundDrawable(null);
				((ImageView)convertView.findViewById(R.id.icon)).setImageResource(iconRes);
			}
		}
		return convertView;
	}
	
	/**
	 * Matches the full path exactly, with a generic folder pair for any other path; the view
	 * argument is not read.
	 */
	private void applyIcons(String totalPath, View convertView) {
		switch (totalPath) {
		case "INBOX":
			iconRes = R.drawable.inbox;
			iconPressedRes = R.drawable.inbox_pressed;
			break;
		case "INBOX.Spam":
			iconRes = R.drawable.spam;
			iconPressedRes = R.drawable.spam_pressed;
			break;
		case "INBOX.Inviata":
			iconRes = R.drawable.posta_inviata;
			iconPressedRes = R.drawable.posta_inviata_pressed;
			break;
		case "INBOX.Bozze":
			iconRes = R.drawable.bozze;
			iconPressedRes = R.drawable.bozze_pressed;
			break;
		case "INBOX.Cestino":
			iconRes = R.drawable.cestino;
			iconPressedRes = R.drawable.cestino_pressed;
			break;
		case "virtual.MSG_IN":
			iconRes = R.drawable.posta_in_arrivo;
			iconPressedRes = R.drawable.posta_in_arrivo_pressed;
			break;
		case "virtual.MSG_OUT":
			iconRes = R.drawable.posta_inviata;
			iconPressedRes = R.drawable.posta_inviata_pressed;
			break;
		default:
			iconRes = R.drawable.cartella_custom;
			iconPressedRes = R.drawable.cartella_custom_pressed;
			break;
		}
		
	}

}
