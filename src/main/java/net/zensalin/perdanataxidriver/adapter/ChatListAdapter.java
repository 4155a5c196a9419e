/*
 * Shows chat messages in a list with two row layouts: a driver layout for items whose type is "d"
 * and a customer layout for all others. Reporting two view types, and each item's type, lets the
 * list hand back only recycled rows of the matching layout. getView therefore inflates only when
 * no row is passed in, and then fills name, text and time where the layout has those views.
 */
package net.zensalin.perdanataxidriver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.zensalin.perdanataxidriver.R;
import net.zensalin.perdanataxidriver.model.Chat;

public class ChatListAdapter extends ArrayAdapter<Chat> {
	public ChatListAdapter(Context context, int resource, List<Chat> objects) {
		super(context, resource, objects);
	}

	// Driver and customer messages use different layouts, so recycled views must match the type
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		Chat chat = getItem(position);
		// A null item, or any type other than "d", maps to 1, the customer row.
		return (chat != null && "d".equals(chat.type)) ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Chat chat = getItem(position);
		
		if(convertView==null){
			LayoutInflater inflater = LayoutInflater.from(getContext());
			if(chat.type.equals("d")){
				convertView = inflater.inflate(R.layout.list_item_chat_driver, null);
			}
			else{
				convertView = inflater.inflate(R.layout.list_item_chat_customer, null);
			}
		}
		
		if(chat != null){
			TextView name = (TextView)convertView.findViewById(R.id.chat_name);
			TextView text = (TextView)convertView.findViewById(R.id.chat_text);
			TextView time = (TextView)convertView.findViewById(R.id.chat_time);
			
			if(name!=null)name.setText(chat.name);
			if(text!=null)text.setText(chat.text);
			if(time!=null)time.setText(chat.time);
		}
		
		return convertView;
	}
}
