/*
 * Lists projects from a list owned by the caller, one grey title row per project. Rows are reused
 * through a ViewHolder stored as the view's tag. removeItem changes that same list and then
 * refreshes the attached view.
 */
package com.views.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Valrerex.R;
import com.ixleza.Project;

import java.util.ArrayList;

public class ProjectListAdapter extends BaseAdapter{
	
	 /**
	  * Held by reference, so changes the caller makes show after the next notifyDataSetChanged.
	  */
	 private ArrayList<Project> projects;
	 private LayoutInflater inflater;
	 boolean showDetails;
	 Context context = null;
	
	public ProjectListAdapter(Activity activity, ArrayList<Project> projects, boolean showDetails){
		context=activity;
		this.projects= projects;
		this.showDetails=showDetails;
		inflater = activity.getLayoutInflater();
	}
	
	public int getCount() {
		return projects.size();
	}

	public Object getItem(int position) {
		return projects.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		Project project;
		
		if(convertView==null){
			convertView = inflater.inflate(R.layout.only_project_list_row,parent, false);
			// A new row gets an empty holder. Its title view is found later, during the bind.
			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		project = projects.get(position);
		// A null entry leaves a recycled row showing the previous project's name.
		if(project!=null){
			// The lookup runs on every bind with a non-null project and overwrites the holder
			// field with the same view.
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.txtTitle_poilistRow);
			viewHolder.titleView.setTextColor(Color.GRAY);
			viewHolder.titleView.setText(project.getName());
		}
		return convertView;
	}

	static class ViewHolder{
		TextView titleView;
	}
	/**
	 * A position outside the list throws IndexOutOfBoundsException before the view is notified.
	 */
	public void removeItem(int position) {
		projects.remove(position);
		notifyDataSetChanged();
	}
}
