/*
 * Binds a list of AlumDataModel objects to cards showing the name, the batch in parentheses and
 * the photo, and reports a card tap to the listener as that card's list index. The constructor
 * prepares the inflater, typeface, fallback icon and image options once for all cards.
 * onCreateViewHolder inflates a card and sets its fonts. onBindViewHolder fills the card and
 * starts a photo load whose result is dropped if the card was rebound in the meantime. The list is
 * held by reference, so the adapter reads whichever list was last passed to the constructor or
 * setItems.
 */
package com.obverix.reunion.alums;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;

import java.util.ArrayList;

import nit.main.classes.R;

public class AlumsRecyclerViewAdapter extends
		RecyclerView.Adapter<AlumsRecyclerViewAdapter.AlumHolder> {

	private Context context;
	private ArrayList<AlumDataModel> items;
	private AlumsRecyclerViewAdapter.AlumHolder.AlumHolderClicks mlistener;
	private LayoutInflater inflater;
	private Typeface typeface;
	private Drawable defaultIconDrawable;
	private ImageLoader imageLoaderUniversal;
	private DisplayImageOptions options;
	private ImageSize imageSize;

	/**
	 * Holds a card's views and the index it was last bound to; the whole card is the click target.
	 */
	public static class AlumHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {

		public interface AlumHolderClicks {
			public void onCardClick(int position);
		}

		RelativeLayout layout;
		AlumHolderClicks listener;
		TextView alumName, alumBatch;
		ImageView alumImage;
		/**
		 * Set from viewType at creation and overwritten with the adapter index on each bind, so a
		 * tap reports the index the card currently shows.
		 */
		int position;

		public AlumHolder(View itemView,
				AlumsRecyclerViewAdapter.AlumHolder.AlumHolderClicks listener,
				int viewType) {
			super(itemView);
			this.layout = (RelativeLayout) itemView;
			itemView.setOnClickListener(this);
			this.listener = listener;
			alumBatch = (TextView) itemView
					.findViewById(R.id.alums_list_item_alum_batch);
			alumName = (TextView) itemView
					.findViewById(R.id.alums_list_item_alum_name);
			alumImage = (ImageView) itemView
					.findViewById(R.id.alums_list_item_alum_image);
			position = viewType;
		}

		@Override
		public void onClick(View view) {
			listener.onCardClick(position);
		}

	}

	public AlumsRecyclerViewAdapter(AlumHolder.AlumHolderClicks listener,
			Activity context, ArrayList<AlumDataModel> listData) {
		super();
		mlistener = listener;
		this.context = context;
		items = listData;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		typeface = Typeface.createFromAsset(context.getAssets(),
				"Roboto_Regular.ttf");
		defaultIconDrawable = context.getResources().getDrawable(
				R.drawable.ic_account_box_grey);
		imageLoaderUniversal = ImageLoader.getInstance();
		// The fallback icon covers both a missing URI and a failed load. Photos are decoded
		// subsampled by a power of two toward the target size, stored as RGB_565 and faded in over
		// 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(new ColorDrawable(Color.LTGRAY))
				.showImageForEmptyUri(defaultIconDrawable)
				.showImageOnFail(defaultIconDrawable)
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		// Fallback target size, used when a card's image view has no measured size yet.
		imageSize = new ImageSize(100, 100);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(final AlumHolder holder, int index) {
		holder.position = index;
		AlumDataModel alumData = items.get(index);
		holder.alumName.setText(alumData.getfirst_name() + " "
				+ alumData.getlast_name());
		holder.alumBatch.setText("(" + alumData.getbatch() + ")");
		ImageViewAware imageViewAware = new ImageViewAware(holder.alumImage);
		// The target size is the image view's own width and height where known, else 100 by 100,
		// which keeps decoded bitmaps close to the card's size.
		ImageSize targetSize = ImageSizeUtils.defineTargetSizeForView(
				imageViewAware, imageSize);
		// Shows the fallback icon at once, so a recycled card never keeps the previous alum's
		// photo while the new one loads.
		holder.alumImage.setImageDrawable(defaultIconDrawable);
		// The card remembers the photo it asks for, and a load finished for a card bound since to
		// another alum leaves it alone.
		holder.alumImage.setTag(alumData.getphoto());
		imageLoaderUniversal.loadImage(alumData.getphoto(), targetSize,
				options, new SimpleImageLoadingListener() {

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// TextUtils.equals treats two nulls as equal, so a null photo URI still
						// matches a null tag.
						if (!TextUtils.equals(imageUri, (String) holder.alumImage.getTag())) {
							return;
						}
						if (loadedImage != null) {
							holder.alumImage.setImageBitmap(loadedImage);
						} else {
							holder.alumImage
									.setImageDrawable(defaultIconDrawable);
						}
					}
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						if (!TextUtils.equals(imageUri, (String) holder.alumImage.getTag())) {
							return;
						}
						holder.alumImage.setImageDrawable(defaultIconDrawable);
					}

				});
	}

	@Override
	public AlumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.alums_list_item, parent, false);
		AlumHolder alumHolder = new AlumHolder(view, mlistener, viewType);
		alumHolder.alumName.setTypeface(typeface);
		alumHolder.alumBatch.setTypeface(typeface);
		return alumHolder;
	}

	/**
	 * Returns the same list the adapter reads, not a copy.
	 */
	public ArrayList<AlumDataModel> getItems() {
		return items;
	}

	/**
	 * Only swaps the reference and sends no change notification; callers must notify the adapter
	 * before the new list is shown.
	 */
	public void setItems(ArrayList<AlumDataModel> items) {
		this.items = items;
	}
}
