/*
 * Turns an array of conversation summaries into RecyclerView rows. onCreateViewHolder inflates a
 * row and applies the shared typeface to its two text views. onBindViewHolder fills a holder with
 * the other user's name, the latest chat message, a read or unread style and a photo loaded
 * asynchronously through Universal Image Loader. Each holder keeps the position it was last bound
 * to: the image callbacks compare it to drop results meant for another row, and onClick passes it
 * to the MessageClickListener given to the constructor. setItems only swaps the array, so the list
 * redraws when the caller notifies the adapter.
 */
package com.obverix.reunion.messages;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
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

import nit.main.classes.R;

public class MessageFragmentRecyclerView extends RecyclerView.Adapter<MessageFragmentRecyclerView.MessageHolder>{
    private Context context;
    /**
     * Backing array; adapter positions index it directly and getItemCount returns its length.
     */
    private MessageListItemDataModel[] items;
    private LayoutInflater inflater;
    private MessageHolder.MessageClickListener mlistener;
    private ImageLoader imageLoaderUniversal;
    private DisplayImageOptions options;
    private ImageSize imageSize; // Image size for loading into ImageAware
    private Typeface typeface;

    public MessageFragmentRecyclerView(MessageHolder.MessageClickListener listener,Context context,MessageListItemDataModel[] items){
        this.mlistener = listener;
        this.context = context;
        this.items=items;
        // Obtained once here and reused by every onCreateViewHolder call.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Created once per adapter and applied per holder in onCreateViewHolder, so binds never
        // reread the font asset.
        typeface= Typeface.createFromAsset(context.getAssets(), "Roboto_Regular.ttf");
        //For loading Image
        imageLoaderUniversal = ImageLoader.getInstance();
        // One options object serves every load. RGB_565 stores 2 bytes per pixel against 4 for
        // ARGB_8888, so a 100x100 photo takes 20,000 bytes instead of 40,000. Photos are cached in
        // memory and on disk and decoded at a power-of-two downsample.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(new ColorDrawable(Color.LTGRAY)) // resource or drawable
                .showImageForEmptyUri(new ColorDrawable(Color.LTGRAY)) // resource or drawable
                .showImageOnFail(new ColorDrawable(Color.RED)) // resource or drawable
                .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).displayer(new FadeInBitmapDisplayer(300))
                .build();
        // Fallback for defineTargetSizeForView, which uses the image view's own size when it is
        // known and this 100x100 otherwise.
        imageSize=new ImageSize(100,100);
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public void onBindViewHolder(final MessageHolder holder,
                                 int position) {
        // Set before any check, so a row without user details still gets a name built from its
        // position, e.g. position 3 shows Virtual User 3, rather than whatever the recycled holder
        // showed.
        holder.alumName.setText("Virtual User "+position);
        if(items!=null) {
            // Recorded before the image request so the callbacks below can tell whether this
            // holder still shows this row; onClick reports the same value.
            holder.position=position;
            MessageListItemDataModel alumData = items[position];
            if(alumData.getUserdetail()!=null) {
                holder.alumName.setText(alumData.getUserdetail().getFirst_name()+" "+alumData.getUserdetail().getLast_name());
                ChatDataModel[] chat = alumData.getChat();
                // The last element of the chat array is the preview text; an empty array reads
                // nothing.
                if(chat.length>0){
                    holder.message.setText(chat[chat.length - 1].getMessage());
                }
                // Both branches set a text style and the icon's tint, because a recycled holder
                // would otherwise keep the previous row's unread or read look.
                if(alumData.getUnreadcount()>0){
                    holder.msgIcon.setColorFilter(Color.parseColor("#00b8d4"));
                    holder.alumName.setTextAppearance(context,R.style.bold_txt);
                    holder.message.setTextAppearance(context,R.style.bold_txt);
                }else{
                    holder.msgIcon.clearColorFilter();
                    holder.alumName.setTextAppearance(context,R.style.normalTxt);
                    holder.message.setTextAppearance(context,R.style.normalTxt);
                }
                // Decoding near the size the view is drawn at keeps large photos from using
                // full-resolution memory.
                ImageSize targetSize = ImageSizeUtils.defineTargetSizeForView(new ImageViewAware(holder.alumImage), imageSize);
                // The loaded bitmap is set onto this holder's image view in the listener. A null
                // bitmap or a failed load shows the default account icon. A holder bound to
                // another row before the load ended shows that row's photo, so it is left alone.
                imageLoaderUniversal.loadImage(alumData.getUserdetail().getPhoto(),targetSize,options,new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // position here is the bind-time parameter captured by the listener, so a
                        // holder rebound since then fails this test and the bitmap is dropped.
                        if(holder.position!=position){
                            return;
                        }
                        if(loadedImage!=null){
                            holder.alumImage.setImageBitmap(loadedImage);
                        }else{
                            holder.alumImage.setImageResource(R.drawable.ic_account_circle_grey600_48dp);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if(holder.position==position){
                            holder.alumImage.setImageResource(R.drawable.ic_account_circle_grey600_48dp);
                        }
                    }
                });
            }
        }
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent,
                                            int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent only supplies
        // the layout params.
        View view=inflater.inflate(R.layout.messages_recycler_view_item, parent, false);
        // viewType, always 0 since getItemViewType isn't overridden, becomes the holder's first
        // position; onBindViewHolder overwrites it on each bind.
        MessageHolder alumHolder=new MessageHolder(view,mlistener,viewType);
        alumHolder.alumName.setTypeface(typeface);
        alumHolder.message.setTypeface(typeface);
        return alumHolder;
    }

    public MessageListItemDataModel[] getItems() {
        return items;
    }

    public void setItems(MessageListItemDataModel[] items) {
        this.items = items;
    }
    /**
     * Caches the row's views once so binds avoid repeated lookups, and listens for clicks on the
     * whole row.
     */
    public static class MessageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout layout;
        TextView alumName;
        TextView message;
        ImageView alumImage;
        ImageView msgIcon;
        MessageClickListener listener;
        int position;
        public MessageHolder(View itemView, MessageClickListener listener,int position) {
            super(itemView);
            // The row layout's root must be a RelativeLayout or this cast throws
            // ClassCastException.
            this.layout=(RelativeLayout)itemView;
            itemView.setOnClickListener(this);
            this.listener = listener;
            alumName=(TextView)itemView.findViewById(R.id.messages_recycler_view_item_alum_name);
            message=(TextView)itemView.findViewById(R.id.messages_recycler_view_item_msg_txt);
            alumImage=(ImageView)itemView.findViewById(R.id.messages_recycler_view_item_alumni_image);
            msgIcon=(ImageView)itemView.findViewById(R.id.messages_recycler_view_msg_icon);
            this.position=position;

        }

        @Override
        public void onClick(View view) {
            listener.onCardClick(position);
        }

        /**
         * Receives the tapped row's position from onClick.
         */
        public static interface MessageClickListener{
            void onCardClick(int position);
        }
    }
}
