/*
 * Fills one history row per item, inflating the layout only when no recycled row is passed in.
 * Destination and pickup get fixed prefixes, the time is shown as given, and a numeric status
 * becomes a label.
 */
package net.zensalin.perdanataxidriver.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.zensalin.perdanataxidriver.R;
import net.zensalin.perdanataxidriver.model.History;

public class HistoryListAdapter extends ArrayAdapter<History> {

	private AlertDialog dialog;
	
	public HistoryListAdapter(Context context, int resource,
			List<History> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			LayoutInflater inflater = LayoutInflater.from(getContext());
			convertView = inflater.inflate(R.layout.list_item_history, null);
		}
		
		History history = getItem(position);
		
		if(history != null){
			TextView destination = (TextView)convertView.findViewById(R.id.history_destination);
			TextView location = (TextView)convertView.findViewById(R.id.history_location);
			TextView time = (TextView)convertView.findViewById(R.id.history_time);
			TextView status = (TextView)convertView.findViewById(R.id.history_status);
			
			// For example, destination "Airport" is shown as "Dest : Airport".
			if(destination!=null)destination.setText("Dest : "+history.destination);
			if(location!=null)location.setText("Pickup : "+history.location);
			if(time!=null)time.setText(history.time);
			if(status!=null){
				// Status 1 shows "On Going" and 2 shows "Completed"; any other value sets no text,
				// so a reused row keeps the status label it showed before.
				if(history.status == 1)status.setText("On Going");
				else if(history.status == 2)status.setText("Completed");
			}
		}
		
		return convertView;
	}
}
