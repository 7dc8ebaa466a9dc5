/*
 * Shows saved slideshow projects as title rows, with count and positions taken from items.
 * savedItems is read at the same index, so it must be at least as long as items. Rows are reused
 * through a ViewHolder tag, and only the title text is set.
 */
package com.views.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Dortara.SlideShowHandler;
import com.Valrerex.R;
import com.ixleza.Project;

import java.util.ArrayList;

public class SavedSlideListAdapter extends BaseAdapter{
	
	 private ArrayList<Project> items;
	 private ArrayList<Project> savedItems;
	 private LayoutInflater inflater;
	 boolean showDetails;
	 Context context = null;
	 /**
	  * Created once per adapter with the activity as its context.
	  */
	 SlideShowHandler helper;
	 /**
	  * Overwritten on every bind, so these hold the pair for the row bound most recently.
	  */
	 Project primaryItem, savedItem;
	
	public SavedSlideListAdapter(Activity activity, ArrayList<Project> items, ArrayList<Project> savedItems, ArrayList<Project> folderPath, boolean showDetails){
		context=activity;
		this.items=items;
		this.savedItems=savedItems;
		this.showDetails=showDetails;
		inflater = activity.getLayoutInflater();
		helper = new SlideShowHandler(context);
	}
	
	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		if(convertView==null){
			convertView = inflater.inflate(R.layout.saved_slide_list_row,parent, false);
			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		primaryItem = items.get(position);
		// Throws IndexOutOfBoundsException when savedItems is shorter than items.
		savedItem = savedItems.get(position);
		// A row is titled only when both entries are non-null. Otherwise a recycled row keeps the
		// title it had before.
		if(primaryItem!=null && savedItem!=null) {
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.txtTitle_poilistRow);
			viewHolder.layoutView = (LinearLayout) convertView.findViewById(R.id.listview_layout);
			viewHolder.titleView.setText(primaryItem.getName());
			
		}
		return convertView;
	}

	static class ViewHolder{
		TextView titleView;
		LinearLayout layoutView;
	}
}
