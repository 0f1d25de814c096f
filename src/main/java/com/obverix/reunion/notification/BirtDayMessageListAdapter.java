/*
 * Shows one row per alumnus from a shared list, with a full name, a photo, a text box and a send
 * button. Photos load through Universal Image Loader using one set of display options built in the
 * constructor. When the send button is tapped, the row's holder trims the typed text and stops
 * blank input with a toast. Otherwise it hands the row position and the text to the listener given
 * at construction.
 */
package com.obverix.reunion.notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.obverix.reunion.alums.BasicUserDetailsDataMOdel;

import java.util.ArrayList;

import nit.main.classes.R;

public class BirtDayMessageListAdapter extends RecyclerView.Adapter<BirtDayMessageListAdapter.BirthDayWishViewHolder> {
    private Context context;
    /**
     * The caller's list is stored by reference, not copied, so items the caller removes disappear
     * here once it calls notifyDataSetChanged.
     */
    private ArrayList<BasicUserDetailsDataMOdel> birthdayAlumnis;
    private LayoutInflater inflater;
    private ImageLoader imageLoaderUniversal;
    private DisplayImageOptions optionsForUserPhoto;
    private Drawable defaultIconDrawable;
private BirthDayWishViewHolder.BirthdayWishItemClickListner clickListner;

    public BirtDayMessageListAdapter(Context context, ArrayList<BasicUserDetailsDataMOdel> data, BirthDayWishViewHolder.BirthdayWishItemClickListner clickListener){
        this.context = context;
        this.birthdayAlumnis = data;
        this.clickListner = clickListener;
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        imageLoaderUniversal = ImageLoader.getInstance();
        defaultIconDrawable = context.getResources().getDrawable(R.drawable.ic_account_box_grey);
        // Rows show a light grey fill while loading and the default icon for an empty URI or a
        // failed load. Images are cached in memory and on disc. RGB_565 uses 2 bytes per pixel
        // instead of 4 for ARGB_8888. Images are downsampled by powers of two and fade in over 300
        // ms.
        optionsForUserPhoto = new DisplayImageOptions.Builder().showImageOnLoading(
                new ColorDrawable(Color.LTGRAY)).showImageForEmptyUri(
                defaultIconDrawable).showImageOnFail(defaultIconDrawable)
                .cacheInMemory(true).cacheOnDisc(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .displayer(new FadeInBitmapDisplayer(300)).build();
    }
    @Override
    public int getItemCount() {
        // Read on each layout, so the count tracks removals from the shared list.
        return birthdayAlumnis.size();
    }

    @Override
    public void onBindViewHolder(BirthDayWishViewHolder viewHolder,final int i) {
        // The holder keeps the bind-time index so that its click can report which alumnus the text
        // is for.
        viewHolder.position = i;
        // A recycled holder must not show the text typed for the alumnus it showed before.
        viewHolder.editText.setText("");
        // Java string concatenation turns a null first or last name into the text "null".
        viewHolder.alumniName.setText(birthdayAlumnis.get(i).getFirst_name()+" "+birthdayAlumnis.get(i).getLast_name());
        imageLoaderUniversal.displayImage(birthdayAlumnis.get(i).getPhoto(), viewHolder.alumniPhoto,
                optionsForUserPhoto, new SimpleImageLoadingListener() {
                    ImageView imageView;
                    {
                       // Grabs this holder's photo view at bind time, so the failure callback
                       // updates the view the request was made for.
                       imageView = viewHolder.alumniPhoto;
                    }

                    @Override
                    public void onLoadingComplete(String imageUri,
                                                  View view, Bitmap loadedImage) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason reason) {
                        // On failure the default icon is set directly on the captured view.
                        imageView.setImageDrawable(defaultIconDrawable);
                    }
                });
    }

    @Override
    public BirthDayWishViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = inflater.inflate(R.layout.birthday_wish_layout,viewGroup,false);
       // Every holder gets the same listener that was passed to the adapter.
       return new BirthDayWishViewHolder(v,clickListner);
    }

    public static class BirthDayWishViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        TextView alumniName;
        ImageView alumniPhoto;
        EditText editText;
        ImageButton sendButton;
        /**
         * Set on every bind; it is valid only until the list changes and the row is bound again.
         */
        int position;
        BirthdayWishItemClickListner listnere;

        public BirthDayWishViewHolder(View itemView,BirthdayWishItemClickListner clickListner) {
            super(itemView);
         alumniName = (TextView)itemView.findViewById(R.id.birthday_msg_alumni_name_txt);
            alumniPhoto = (ImageView)itemView.findViewById(R.id.birthday_msg_alumni_photo_img);
            editText = (EditText)itemView.findViewById(R.id.birthday_msg_edit_txt);
            sendButton = (ImageButton)itemView.findViewById(R.id.birthday_msg_send_btn);
            sendButton.setOnClickListener(this);
            listnere = clickListner;
        }

        @Override
        public void onClick(View v) {
            // Trimming turns all-space input such as "   " into "", which has length 0 and is
            // rejected with the toast below.
            String msg = editText.getText().toString().trim();
            if (msg.length() < 1){
                Toast.makeText(v.getContext(),"Can't Send Empty Message.",Toast.LENGTH_SHORT).show();
            }else {
                listnere.onSendMsgClick(position,msg);
            }
        }
        /**
         * Implemented by the screen that owns the list; it receives the bind-time position and the
         * trimmed, non-empty text.
         */
        public interface BirthdayWishItemClickListner{
            public void onSendMsgClick(int position,String msg);
        }
    }
}
