/*
 * Shows one image full screen by loading a URL from the launching intent with Universal Image
 * Loader. onCreate sets the layout, and then initLayout styles the action bar, reads the URL,
 * builds the display options and starts the asynchronous load. A loading listener drives the
 * progress bar. It is shown when loading starts and hidden when loading completes, fails or is
 * cancelled, with a toast for failure and for cancellation.
 */
package com.obverix.reunion.events;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import nit.main.classes.R;

public class ImageViewActivity extends ActionBarActivity {

    /**
     * Intent extra key under which callers put the image URL string; initLayout reads it back with
     * getStringExtra.
     */
    public  static final String IMAGE_URL = "imageUrl";

    private ImageLoader imageLoaderUniversal;
    private DisplayImageOptions options;
    private ProgressBar progressBar;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_screen_image_view_layout);
        initLayout();
    }

    /**
     * Up navigation closes this activity instead of starting a parent activity, so the user
     * returns to whichever screen opened it.
     */
    @Override
    public Intent getParentActivityIntent() {
        finish();
        return null;
    }

    private void initLayout(){
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_grey600_24dp);
        // An empty title leaves only the back arrow and background on the action bar.
        getSupportActionBar().setTitle("");

        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.full_scr_image_view_action_bar_bg));

        String imageUrl = getIntent().getStringExtra(IMAGE_URL);

        // An empty URL has nothing to display, so the user is told and the activity is asked to
        // finish.
        if(imageUrl.length() < 1 ){
            Toast.makeText(this, "No image found", Toast.LENGTH_SHORT).show();
            finish();
        }

        // Both views must be found before displayImage is called, because the listener callbacks
        // below use progressBar.
        progressBar = (ProgressBar) findViewById(R.id.full_screen_image_view_progress_bar);
        imageView = (ImageView) findViewById(R.id.full_screen_image_view_image);

        imageLoaderUniversal = ImageLoader.getInstance();
        // Light grey fills the view while loading and for an empty URI, and red marks a failed
        // load. Results are cached in memory and on disc and EXIF orientation is applied. RGB_565
        // decodes at 2 bytes per pixel instead of the 4 of ARGB_8888, and the view is cleared
        // before each load.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(new ColorDrawable(Color.LTGRAY))
                .showImageForEmptyUri(new ColorDrawable(Color.LTGRAY))
                .showImageOnFail(new ColorDrawable(Color.RED))
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .build();

        // The listener only toggles the progress bar and shows toasts; the loader itself puts the
        // bitmap or the placeholder drawables into imageView.
        imageLoaderUniversal.displayImage(imageUrl,imageView,options,new SimpleImageLoadingListener(){
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                Toast.makeText(ImageViewActivity.this,"Unable to load image.\nPlease try again later.",Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                super.onLoadingCancelled(imageUri, view);
                Toast.makeText(ImageViewActivity.this,"Image loading canceled.",Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
