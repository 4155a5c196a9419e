/*
 * Builds navigation rows from a list of labels and pairs each label with an icon chosen by its
 * position, not by its text. Rows are inflated only when no recycled view is passed in; the icon
 * and label are then set if the layout has those views.
 */
package net.zensalin.perdanataxidriver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.zensalin.perdanataxidriver.R;

public class NavListAdapter extends ArrayAdapter<String>{
	public NavListAdapter(Context context, int resource, List<String> objects) {
		super(context, resource, objects);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			LayoutInflater inflater = LayoutInflater.from(getContext());
			convertView = inflater.inflate(R.layout.list_item_nav, null);
		}
		
		String item = getItem(position);
		
		if(item!=null){
			ImageView img = (ImageView)convertView.findViewById(R.id.nav_img);
			TextView text = (TextView)convertView.findViewById(R.id.nav_text);
			
			if(img!=null){
				// Positions 0 to 4 get fixed icons; from 5 on no image is set, so a reused row
				// keeps its old icon. Reordering the labels moves them but not their icons.
				if(position==0)img.setImageResource(R.drawable.ic_navigation_grey600_24dp);
				else if(position==1)img.setImageResource(R.drawable.ic_forum_grey600_24dp);
				else if(position==2)img.setImageResource(R.drawable.ic_history_grey600_24dp);
				else if(position==3)img.setImageResource(R.drawable.ic_description_grey600_24dp);
				else if(position==4)img.setImageResource(R.drawable.ic_settings_grey600_24dp);
			}
			
			if(text!=null){
				text.setText(item);
			}
		}
		return convertView;
	}
}
