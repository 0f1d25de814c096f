/*
 * Supplies the rows of a navigation drawer list from an item array, with two special rows at the
 * top. Row 0 is a notifications block rebuilt on every call from three counters held in the
 * adapter. Row 1 is a profile block that is inflated once, filled with the stored name and given a
 * profile photo loaded asynchronously. Every later row is a plain icon-and-title row recycled
 * through a view holder. Callers set the counters with the setters and then call
 * notifyDataSetChanged, so that getView rebuilds row 0 with the new values.
 */
package com.obverix.reunion.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.obverix.utils.RoundImage;

import nit.main.classes.DataStorage;
import nit.main.classes.R;

public class DrawerAdapter extends BaseAdapter {
	/**
	 * Indexed by list position; its length sets the row count. The entries at positions 0 and 1
	 * are counted, but getView shows neither their icon nor their title.
	 */
	private NavigationDrawerItem items[];
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * The profile row view, inflated the first time row 1 is requested and handed back for every
	 * later request, so the list always gets the same instance for that position.
	 */
	private View firstItem;
	private Typeface  typeface;

	private ImageLoader imageLoaderUniversal;
	private DisplayImageOptions options;

	private boolean itemsState[];

	/**
	 * Counters shown as badges on row 0. They start at 0, and any value of 0 or less hides the
	 * matching badge.
	 */
	private int askPersonalDetailCount;
	private int unreadMessageCount;
	private int notificationsCount;
	
	public DrawerAdapter(Context context, NavigationDrawerItem[] items) {
		this.context = context;
		this.items = items;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		itemsState = new boolean[items.length];
		// The font is loaded from assets once here and shared by every title row and the profile
		// name.
		typeface = Typeface.createFromAsset(context.getAssets(),
				"robotoMedium.ttf");

		imageLoaderUniversal = ImageLoader.getInstance();

		// Options for the profile photo load: light grey while loading or with no URL, red on
		// failure, cached in memory and on disk, decoded as RGB_565 and faded in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(new ColorDrawable(Color.LTGRAY))
				.showImageForEmptyUri(new ColorDrawable(Color.LTGRAY))
				.showImageOnFail(new ColorDrawable(Color.RED))
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	
		
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, because the items array is not replaced after
		// construction.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		// Rows 0 and 1 ignore convertView. Row 0 is inflated again on each call and row 1 comes
		// from the cached firstItem, so neither row is recycled into another position.
		if (position == 0) {
			// notification item
			view = getNotificationItem(parent);
		} else if (position == 1) {
			// profile item
			view = getProfileItem(parent);
			
		} else {

			final DrawerItemViewHolder holder;
			// The typeface and holder are set only when a row is inflated. A recycled view keeps
			// both, and only the icon and title are rebound. A recycled row 0 or 1 has no holder.
			if (convertView == null || convertView.getTag() == null) {
				view = mInflater.inflate(R.layout.drawer_item, parent, false);
				ImageView icon = (ImageView) view
						.findViewById(R.id.drawer_item_icon);
				TextView title = (TextView) view
						.findViewById(R.id.drawer_item_text);
				TextView count = (TextView) view
						.findViewById(R.id.drawer_item_count);
				title.setTypeface(typeface);
				holder = new DrawerItemViewHolder(icon, title, count);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (DrawerItemViewHolder) view.getTag();
			}

			// Only the icon and title are rebound here; the count view stays as the layout
			// inflated it.
			holder.icon.setImageResource(items[position].getIcon());
			holder.title.setText(items[position].getTitle());
			
		}
		return view;
	}

	/**
	 * Shows the count badge with the feed style for position 1 and the message style for position
	 * 3; for example, a count of 5 becomes the text "5". Any other position gets INVISIBLE, which
	 * keeps the badge's space in the row.
	 */
	private void setCount(int pos, DrawerItemViewHolder holder, int count) {
		if (pos == 1) {
			holder.count.setVisibility(View.VISIBLE);
			holder.count.setBackgroundResource(R.drawable.feed_count_bg);
			holder.count.setText(count + "");
		} else if (pos == 3) {
			holder.count.setVisibility(View.VISIBLE);
			holder.count.setBackgroundResource(R.drawable.msg_count_bg);
			holder.count.setText(count + "");
		} else {
			holder.count.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * returns the notification item at first position in the navigation drawer.
	 */
	private View getNotificationItem(ViewGroup parent) {
		// A new layout is inflated on each call, so every refresh reflects the current counter
		// fields. For example, with unreadMessageCount at 3 the message badge is shown with the
		// text "3", and with 0 it is hidden.
		View notificationsLayout = mInflater.inflate(
				R.layout.navg_drawer_notifications_layout, parent, false);
		// ask personal detail txt
		View askPersnlCntctCountTxtLayout = notificationsLayout
				.findViewById(R.id.notification_layout_ask_personal_detail_count_txt_layout);
		if (askPersonalDetailCount > 0) {
			askPersnlCntctCountTxtLayout.setVisibility(View.VISIBLE);
			TextView askPersnlDetailCountTxt = (TextView) askPersnlCntctCountTxtLayout
					.findViewById(R.id.notification_layout_ask_personal_detail_txt);
			askPersnlDetailCountTxt.setText(askPersonalDetailCount + "");
		} else {
			askPersnlCntctCountTxtLayout.setVisibility(View.INVISIBLE);
		}
		
		View msgCountTxtLayout = notificationsLayout.
				findViewById(R.id.notification_layout_msg_count_txt_layout);
		if(unreadMessageCount > 0){
			msgCountTxtLayout.setVisibility(View.VISIBLE);
			TextView unreadMsgCountTxt = (TextView)msgCountTxtLayout.findViewById(R.id.notification_layout_msg_count_txt);
			unreadMsgCountTxt.setText(unreadMessageCount + "");
		}else{
			msgCountTxtLayout.setVisibility(View.INVISIBLE);
		}
		
		View notiCountTxtLayout = notificationsLayout.findViewById(R.id.notification_layout_notification_count_txt_layout);
		if(notificationsCount > 0){
			notiCountTxtLayout.setVisibility(View.VISIBLE);
			TextView notificationsCountTxt = (TextView)notiCountTxtLayout.findViewById(R.id.notification_layout_notification_count_txt);
			notificationsCountTxt.setText(notificationsCount +"");
		}else{
			notiCountTxtLayout.setVisibility(View.INVISIBLE);
		}
		
		
		
		return notificationsLayout;
	}

	/**
	 * returns the profile item at second position in the navigation drawer.
	 */
	private View getProfileItem(ViewGroup parent) 
	{
		// Inflated only on the first call; later calls reuse the view and only rebind the name and
		// photo.
		if (firstItem == null)
		{
			firstItem = mInflater.inflate(R.layout.navg_drawer_profile_layout, parent, false);
		}
		TextView name = (TextView) firstItem.findViewById(R.id.navg_drwr_frst_itm_name);
		final ImageView profImg = (ImageView)firstItem.findViewById(R.id.navg_drwr_frst_itm_profile_img);
		// Joins the stored first and last name with a single space, whatever the preference store
		// returns for each key.
		String nameTxt = DataStorage.getPreferences(context,"alumFirstName")+ " "
						 + DataStorage.getPreferences(context, "alumLastName");
		name.setTypeface(typeface);
		name.setText(nameTxt);
		
		String profilePicUrl = DataStorage.getPreferences(context, "photo");
		// The loader gets no target view, so the listener puts the result into profImg itself. A
		// new load starts each time row 1 is bound; because cacheInMemory is on, repeat loads can
		// be served from memory.
		imageLoaderUniversal.loadImage(profilePicUrl,
				options, new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri, View view,
												Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						if(loadedImage != null){
							// Scales to 200x200 before wrapping in RoundImage, so a non-square
							// photo is stretched into a square.
							loadedImage = Bitmap.createScaledBitmap(loadedImage, 200, 200, true);
							RoundImage roundImage = new RoundImage(loadedImage);
							profImg.setImageDrawable(roundImage);
						}else{
							// Falls back to the account icon when the load completes without a
							// bitmap.
							profImg.setImageResource(R.drawable.ic_account_circle_grey600_48dp);
						}
					}
					
					@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							super.onLoadingFailed(imageUri, view, failReason);
							profImg.setImageResource(R.drawable.ic_account_circle_grey600_48dp);
						}
				});
		
		return firstItem;
	}
	
	public int getAskPersonalDetailCount() {
		return askPersonalDetailCount;
	}

	public void setAskPersonalDetailCount(int askPersonalDetailCount) {
		this.askPersonalDetailCount = askPersonalDetailCount;
	}

	public int getUnreadMessageCount() {
		return unreadMessageCount;
	}

	public void setUnreadMessageCount(int unreadMessageCount) {
		this.unreadMessageCount = unreadMessageCount;
	}

	public int getNotificationsCount() {
		return notificationsCount;
	}

	public void setNotificationsCount(int notificationsCount) {
		this.notificationsCount = notificationsCount;
	}


	/**
	 * Holds the three child views of an icon-and-title row so that rebinding skips the lookups. It
	 * is stored as the row's tag, which is how getView tells a reusable row apart from rows 0 and
	 * 1.
	 */
	public static class DrawerItemViewHolder {
		ImageView icon;
		TextView title;
		TextView count;
		boolean isSelected;
		public DrawerItemViewHolder(ImageView icon, TextView title,
				TextView count) {
			this.icon = icon;
			this.title = title;
			this.count = count;
		}
	}
}
