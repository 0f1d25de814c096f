/*
 * Binds each event model to a card: it loads the event image with Universal Image Loader, splits
 * the date into day, month and year fields, and sets the title. Each holder sends card and
 * action-button clicks to one ViewHolderClicks listener, along with the position stored at its
 * last bind. The item list can be swapped with setItems, but the caller must then notify the
 * adapter itself.
 */
package com.obverix.reunion.events;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.obverix.utils.Utils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import nit.main.classes.R;

public class EventsRecyclerViewAdapter extends RecyclerView.Adapter<EventsRecyclerViewAdapter.EventsHolder> {

    private ArrayList<EventDetailsDataModel> items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Receives both card and action-button clicks from every holder the adapter creates.
     */
    private EventsHolder.ViewHolderClicks mlistener;
    /**
     * The image shows light gray while loading or when there is no URL, and red on failure; images
     * are cached in memory and on disk, decoded as RGB_565 and faded in over 300 ms.
     */
    private DisplayImageOptions options;
    private ImageLoader imageLoaderUniversal;
    private ImageSize targetImageSize;
    private Typeface typeface;

    public EventsRecyclerViewAdapter(EventsHolder.ViewHolderClicks listener, Context context, ArrayList<EventDetailsDataModel> items) {
        this.mlistener = listener;
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        imageLoaderUniversal = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(new ColorDrawable(Color.LTGRAY))
                .showImageForEmptyUri(new ColorDrawable(Color.LTGRAY))
                .showImageOnFail(new ColorDrawable(Color.RED))
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
        // One typeface is loaded from assets here and shared by every card, not loaded again for
        // each view.
        typeface = Typeface.createFromAsset(context.getAssets(), "Roboto_Regular.ttf");
        targetImageSize = new ImageSize(200, 200);
    }

    @Override
    public int getItemCount() {
        // items must be non-null; setItems only swaps the reference, so the count changes only
        // when the caller notifies.
        return items.size();
    }

    @Override
    public void onBindViewHolder(final EventsHolder holder, int position) {

        // Cyan fills the recycled view first so an earlier card's image is not left showing; the
        // loader options then show gray while loading.
        holder.imageView.setImageDrawable(new ColorDrawable(Color.CYAN));
        EventDetailsDataModel eventDataModel = items.get(position);
        // The listener keeps the holder's ImageView and paints it red if loading fails.
        imageLoaderUniversal.displayImage(eventDataModel.getevent_photo1(), holder.imageView, options, new SimpleImageLoadingListener() {
            private ImageView imageView;

            {
                this.imageView = holder.imageView;
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                imageView.setImageDrawable(new ColorDrawable(Color.RED));
            }
        });
        Date date;
        try {
            date = Utils.parseDate(eventDataModel.getdate_time(), "dd-MM-yyyy HH:mm:ss");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            String formatedDate = Utils.formatedDate(date, "dd MMM, yyyy");
            // A date whose year is 1970 hides all three date fields, but the title is still set.
            if (calendar.get(Calendar.YEAR) == 1970) {
                holder.day.setVisibility(View.INVISIBLE);
                holder.month.setVisibility(View.INVISIBLE);
                holder.year.setVisibility(View.INVISIBLE);
            } else {
                holder.day.setVisibility(View.VISIBLE);
                holder.month.setVisibility(View.VISIBLE);
                holder.year.setVisibility(View.VISIBLE);
                // The fixed offsets rely on the "dd MMM, yyyy" layout: "05 Mar, 2016" gives "05",
                // "Mar" and "2016" from ranges 0-2, 3-6 and 8-12.
                holder.day.setText(formatedDate.substring(0, 2));
                holder.month.setText(formatedDate.substring(3, 6));
                holder.year.setText(formatedDate.substring(8, 12));
            }
            holder.title.setText(eventDataModel.getevent_name());
        } catch (ParseException e) {
            e.printStackTrace();
            holder.day.setText(eventDataModel.getdate_time().substring(0, 2));
            holder.month.setText(eventDataModel.getdate_time().substring(3, 5));
            holder.year.setText(eventDataModel.getdate_time().substring(6, 10));
            holder.title.setText(eventDataModel.getevent_name());
        }
        // The constructor receives the view type in its position argument, so this bind-time value
        // is the one that clicks report.
        holder.position = position;

    }

    @Override
    public EventsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.event_list_item, parent, false);
        ((TextView) view.findViewById(R.id.date_txt)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.month_txt)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.year_txt)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.title_txt)).setTypeface(typeface);
        return new EventsHolder(view, mlistener, viewType);
    }

    public ArrayList<EventDetailsDataModel> getItems() {
        return items;
    }

    public void setItems(ArrayList<EventDetailsDataModel> items) {
        this.items = items;
    }

    /**
     * Holds the card's views and the position from its last bind, and forwards clicks with that
     * position.
     */
    public static class EventsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ViewHolderClicks listener;
        LinearLayout layout;
        ImageButton actionBtn;
        ImageView imageView;
        TextView day;
        TextView month;
        TextView year;
        TextView title;
        int position;

        public EventsHolder(View view, ViewHolderClicks listener, int position) {
            super(view);
            layout = (LinearLayout) view;
            view.setOnClickListener(this);
            this.listener = listener;
            imageView = (ImageView) view.findViewById(R.id.event_card_bg_img);
            day = (TextView) view.findViewById(R.id.date_txt);
            month = (TextView) view.findViewById(R.id.month_txt);
            year = (TextView) view.findViewById(R.id.year_txt);
            title = (TextView) view.findViewById(R.id.title_txt);
            actionBtn = (ImageButton) view.findViewById(R.id.action_btn);
            actionBtn.setOnClickListener(this);
            this.position = position;
        }

        public interface ViewHolderClicks {
            public void onCardClick(int position);

            public void onActionBtnClick(View view, int pos);
        }

        @Override
        public void onClick(View v) {
            // The action button and the card root share this listener; any view other than the
            // button counts as a card click.
            if (v.getId() == actionBtn.getId()) {
                listener.onActionBtnClick(v, position);
            } else {
                listener.onCardClick(position);
            }
        }
    }

}
