/*
 * Feeds a RecyclerView with comment rows, putting the last element of the backing list at the top.
 * onCreateViewHolder inflates a row and sets one shared typeface on its text views, and
 * onBindViewHolder fills in the name, comment, formatted time and an avatar loaded through the
 * shared Universal Image Loader instance. The list is held by reference, so getItems, setItems and
 * addItemInList all work on the same list the adapter displays.
 */
package com.obverix.reunion.feed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.obverix.utils.Utils;

import java.text.ParseException;
import java.util.ArrayList;

import nit.main.classes.R;

public class CommentsRecyclerAdapter extends RecyclerView.Adapter<CommentsRecyclerAdapter.CommentHolder> {
	
	private Context context;
	private ImageLoader imageLoaderUniversal;
	private ArrayList<CommentMetaDataModel> items;
	private LayoutInflater inflater;
	private DisplayImageOptions optionsForUserPhoto;
	private Typeface typeface;
	
	public CommentsRecyclerAdapter(Context context,
			ArrayList<CommentMetaDataModel> items) {
		super();
		this.context = context;
		setItems(items);
		imageLoaderUniversal = ImageLoader.getInstance();
		Drawable drawable = context.getResources().getDrawable(R.drawable.ic_account_box_grey);
		// Avatar options: light grey while loading, the grey account icon for an empty URI or a
		// failed load, memory and disk caching, RGB_565 decoding with power-of-two downsampling,
		// and a 300 ms fade-in.
		this.optionsForUserPhoto = new DisplayImageOptions.Builder()
		.showImageOnLoading(new ColorDrawable(Color.LTGRAY))
		.showImageForEmptyUri(drawable)
		.showImageOnFail(drawable)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.resetViewBeforeLoading(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		typeface = Typeface.createFromAsset(context.getAssets(), "Roboto_Regular.ttf");
	}
	
	@Override
	public int getItemCount() {
		return items.size();
	}
	
	/**
	 * Position p maps to index size-(p+1). With five items, position 0 reads index 4 and position
	 * 4 reads index 0.
	 */
	@Override
	public void onBindViewHolder(com.obverix.reunion.feed.CommentsRecyclerAdapter.CommentHolder cmntHolder,
			int position) {
		// newest comments are stored last but shown first
		CommentMetaDataModel comnt = items.get(items.size()-(position+1));
		imageLoaderUniversal.displayImage(comnt.getUser_detail().getPhoto(), cmntHolder.userPhoto, optionsForUserPhoto, null);
		// A null first or last name is shown as the text "null" instead of throwing.
		cmntHolder.userName.setText(new StringBuilder(String.valueOf(comnt.getUser_detail().getFirst_name())).append(" ").append(comnt.getUser_detail().getLast_name()).toString());
		cmntHolder.comment.setText(comnt.getComment_detail().getComment());
		String dateTime = comnt.getComment_detail().getDate_time();
		// A missing time and an unparsable time both clear the field, so a recycled row never
		// keeps the previous comment's time.
		if(dateTime != null){
			try {
				dateTime = Utils.formatedDate(Utils.parseDate(dateTime, "yyyy-MM-dd HH:mm:ss"), "dd MMM, yyyy, HH:mm");
				cmntHolder.time.setText(dateTime);
			} catch (ParseException e) {
				cmntHolder.time.setText("");
				e.printStackTrace();
			}
		}else{
			cmntHolder.time.setText("");
		}
		
	}
	
	@Override
	public com.obverix.reunion.feed.CommentsRecyclerAdapter.CommentHolder onCreateViewHolder(
			ViewGroup parent, int type) {
		// The typeface is set only once, when the view is created, because binding changes only
		// text and images.
		View cmntView = inflater.inflate(R.layout.comment_list_item, parent , false);
		((TextView)cmntView.findViewById(R.id.comment_item_comnt_txt)).setTypeface(typeface);
		((TextView)cmntView.findViewById(R.id.comment_item_user_name_txt)).setTypeface(typeface);
		((TextView)cmntView.findViewById(R.id.comment_item_time_txt)).setTypeface(typeface);
		return new CommentHolder(cmntView, type);
	}
	
	/**
	 * Appends every element of list and then empties list, so the caller is left holding an empty
	 * list. The adapter is not notified here, so the caller must notify it before the new rows
	 * appear.
	 */
	public void addItemInList(ArrayList<CommentMetaDataModel> list){
		items.addAll(list);
		list.clear();
	}
	
	public ArrayList<CommentMetaDataModel> getItems() {
		return items;
	}
	
	public void setItems(ArrayList<CommentMetaDataModel> items) {
		this.items = items;
	}
	
	/**
	 * Looks up the four child views of a row once. The row's root must be a RelativeLayout or the
	 * cast throws. The position field receives the view type passed from onCreateViewHolder.
	 */
	public static class CommentHolder extends RecyclerView.ViewHolder{
		
		TextView comment, time, userName;
		ImageView userPhoto;
		RelativeLayout layout;
		int position;
		
		public CommentHolder(View view, int position) {
			super(view);
			this.layout = (RelativeLayout) view;
			this.userName = ((TextView)layout.findViewById(R.id.comment_item_user_name_txt));
			this.userPhoto = ((ImageView)layout.findViewById(R.id.comment_item_user_profile_img));
			this.comment = ((TextView)layout.findViewById(R.id.comment_item_comnt_txt));
			this.time = ((TextView)layout.findViewById(R.id.comment_item_time_txt));
			this.position = position;
		}
	}
}
