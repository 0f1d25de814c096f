/*
 * A RecyclerView adapter shows each child's name and age from a caller-owned ArrayList, which it
 * reads directly without copying, so the caller mutates the list and calls notifyDataSetChanged.
 * Each row's delete button is reported to a ViewHolderClicks listener along with the position the
 * row was last bound to.
 */
package com.obverix.reunion.profile;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import nit.main.classes.R;

public class ChildsRecyclerAdapter extends RecyclerView.Adapter<ChildsRecyclerAdapter.ChildItemHolder> {

	private ArrayList<ChildDataModel> items;
	private LayoutInflater inflater;
	private ChildItemHolder.ViewHolderClicks mListener;
	private Context context;
	private Typeface typeface;

	public ChildsRecyclerAdapter(Context context, ChildItemHolder.ViewHolderClicks listener,
			ArrayList<ChildDataModel> items) {
		this.context = context;
		this.mListener = listener;
		this.items = items;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The font is loaded once per adapter and applied to both text views of every row created.
		this.typeface = Typeface.createFromAsset(context.getAssets(), "Roboto_Regular.ttf");
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(ChildItemHolder holder, int position) {
		holder.name.setText(items.get(position).getChild_name());
		holder.age.setText(items.get(position).getChild_age());
		// The holder keeps the index from its latest bind. Because the dialog calls
		// notifyDataSetChanged after each add or remove, rows are rebound and this index follows
		// the list.
		holder.position = position;
	}

	@Override
	public ChildItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = inflater.inflate(R.layout.edit_profile_child_item, parent, false);
		TextView tv = (TextView) v.findViewById(R.id.edit_profile_child_item_name_txt);
		tv.setTypeface(typeface);
		tv = (TextView) v.findViewById(R.id.edit_profile_child_item_age_txt);
		tv.setTypeface(typeface);
		// viewType, which is 0 here because getItemViewType is not overridden, seeds position;
		// onBindViewHolder replaces it before the row can be tapped.
		return new ChildItemHolder(v, mListener, viewType);
	}

	public static class ChildItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		TextView name;
		TextView age;
		ImageButton deleteBtn;
		String id;
		LinearLayout layout;
		ViewHolderClicks listener;
		int position;

		public ChildItemHolder(View v, ViewHolderClicks listen, int pos) {
			super(v);
			layout = (LinearLayout) v;
			listener = listen;
			name = (TextView) v.findViewById(R.id.edit_profile_child_item_name_txt);
			age = (TextView) v.findViewById(R.id.edit_profile_child_item_age_txt);
			deleteBtn = (ImageButton) v.findViewById(R.id.edit_profile_child_item_delete_btn);
			deleteBtn.setOnClickListener(this);
			position = pos;
		}

		/**
		 * Implemented by ChildsDialog, which decides whether a delete goes to the server.
		 */
		public static interface ViewHolderClicks {
			public void onDeleteBtnClick(View v, int pos);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.edit_profile_child_item_delete_btn:
				// Reports the index stored at the last bind, not a fresh lookup.
				listener.onDeleteBtnClick(v, position);
				break;
			}
		}
	}
}
