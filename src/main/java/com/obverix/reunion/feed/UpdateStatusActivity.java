/*
 * Lets the signed-in user write a status, optionally attach one photo, and post both. The photo
 * comes from the camera or the gallery and goes through an external crop app. The cropped file is
 * then decoded, scaled to 500 by 500 and shown. The photo is sent only while the image view is
 * visible and the bitmap is live. mPhotoUri carries the source URI across the camera round trip
 * and across activity recreation. Posting reads ids and names from DataStorage and shows a modal
 * progress dialog. A reply with status code 1 sets FeedFragment._is_dirty and closes the activity.
 */
package com.obverix.reunion.feed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.obverix.reunion.webServices.ReUnionWebServices;
import com.obverix.utils.Utils;

import java.io.File;

import nit.main.classes.DataStorage;
import nit.main.classes.R;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateStatusActivity extends ActionBarActivity {

	private EditText stausTxt;
	private ImageView imageView;
	private Bitmap bitmap;
	/**
	 * onActivityResult tells the three child activities apart by these codes, so the codes must
	 * stay distinct.
	 */
	protected static final int PICKER_ACTIVITY = 0;
	protected static final int CAMERA_ACTIVITY = 2;
	protected static final int CROP_ACTIVITY = 3;
	private Uri mPhotoUri;
	private ImageButton removeImgBtn;
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_status_activity);
		initLayout();
		// The camera may write its photo while this activity is made again.
		if(savedInstanceState != null){
			mPhotoUri = savedInstanceState.getParcelable("mPhotoUri");
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("mPhotoUri", mPhotoUri);
	}
	
	private void initLayout(){
		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setMessage("Posting Status...");
		this.progressDialog.setTitle("");
		// The dialog is not cancelable, so while a post runs only the response handlers or
		// onDestroy can close it.
		this.progressDialog.setCancelable(false);
		this.stausTxt = (EditText) findViewById(R.id.update_status_edt_box);
		this.imageView = ((ImageView)findViewById(R.id.update_status_image));
		this.imageView.setVisibility(View.INVISIBLE);
		this.removeImgBtn = (ImageButton)findViewById(R.id.update_status_remove_image_btn);
		setRemoveImgBtnVisibility(false);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getMenuInflater().inflate(R.menu.update_status_menu, menu);
		return true;
	}
	
	@Override
	public Intent getSupportParentActivityIntent() {
		finish();
		return super.getSupportParentActivityIntent();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.update_status_post:
			// The text is trimmed, so a status of only whitespace counts as empty. A removed photo
			// has its bitmap cleared and its view hidden, so it is never sent. A post needs text,
			// a photo, or both.
			String sts = this.stausTxt.getText().toString().trim();
			String imageByte = "";
			if(this.imageView.getVisibility() == View.VISIBLE && this.bitmap != null && !this.bitmap.isRecycled()){
				imageByte = Utils.getConvertImageToByte(this.bitmap); 
			}
			if(sts.length() > 0 || imageByte.length() > 0){
				postStatus(sts, imageByte);
			}else{
				Toast.makeText(this, "Status can't be empty.", Toast.LENGTH_SHORT).show();
			}
			return true;
		case android.R.id.home:
			finish();
			return true;
		}
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera results use mPhotoUri, which was set before the camera was launched. Gallery
		// results take the URI from the returned Intent and also store it. The image appears only
		// after cropping, so if no crop app is installed the screen is left unchanged.
		if((requestCode == CAMERA_ACTIVITY || requestCode == PICKER_ACTIVITY) && resultCode == RESULT_OK){
			Uri sourceUri = null;
			if(requestCode == CAMERA_ACTIVITY){
				sourceUri = mPhotoUri;
			}else{
				sourceUri = data.getData();
				mPhotoUri = sourceUri;
			}
			if(Utils.isImageCropingAppInstalled(this)){
			   Intent intent = Utils.getCropIntent(this, sourceUri, 1, 1, 700, 700, true);
			   startActivityForResult(intent, CROP_ACTIVITY);
			}
		}else if(requestCode == CROP_ACTIVITY && resultCode == RESULT_OK){
			// The cropped image is read from a fixed file in the external storage root. setImage
			// must run before the delete, because it decodes the file into memory first.
			String path = Environment.getExternalStorageDirectory() + "/temporary_holder.jpg";
			setImage(path);
			File imageFile = new File(path);
			if(imageFile.exists()){
				imageFile.delete();
			}
		}
	}
	
	/**
	 * decodeFile returns null for a missing or undecodable file, and scaling a null bitmap throws,
	 * so both cases end in the toast. The fixed 500 by 500 size ignores the aspect ratio.
	 */
	private void setImage(String path){
		try {
			bitmap = BitmapFactory.decodeFile(path);
			bitmap = Bitmap.createScaledBitmap(bitmap, 500, 500, true);
			imageView.setImageBitmap(bitmap);
			imageView.setVisibility(View.VISIBLE);
			setRemoveImgBtnVisibility(true);
		} catch (Exception e) {
			Toast.makeText(this, "Unable to select Image", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Camera inserts an empty MediaStore image entry to get a URI and passes it as EXTRA_OUTPUT,
	 * so the photo is written there. Gallery opens a picker limited to images. Both choices return
	 * through onActivityResult.
	 */
	public void onSelectPhotoClicked(View v){
	    // Start with a menu to pick the original source
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setCancelable(true);
	    builder.setTitle("Take Picture From...");
	    
	    builder.setPositiveButton("Camera",
	        new android.content.DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which){
	            	ContentValues cv = new ContentValues();
	            	cv.put(MediaStore.Images.Media.TITLE, "temporary_holder.jpg");
	            	mPhotoUri = getContentResolver().insert(
	            			MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
	            	
	                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	                i.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
	                startActivityForResult(i, CAMERA_ACTIVITY);
	            }
	        });
	
	    builder.setNegativeButton("Gallery",
	        new android.content.DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which){
	                Intent i = new Intent(Intent.ACTION_PICK);
	                i.setType("image/*");
	                startActivityForResult(i, PICKER_ACTIVITY);
	            }
	        });
	
	    AlertDialog dialog = builder.create();
	    dialog.show();
	}
	
	/**
	 * When visible, the button sits on the image's top-right corner. The rules place it above and
	 * to the right of the image, and negative margins of half its width pull it back onto the
	 * corner. A 48-pixel-wide button gets a margin of 24 and overlaps the image by 24 pixels on
	 * each axis. Before layout its width is 0, so there is no overlap.
	 */
	private void setRemoveImgBtnVisibility(boolean visible){
		if(visible){
			this.removeImgBtn.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			int margin = this.removeImgBtn.getWidth()/2;
			params.addRule(RelativeLayout.ABOVE, R.id.update_status_image);
			params.addRule(RelativeLayout.RIGHT_OF, R.id.update_status_image);
			params.setMargins(-margin, 0, 0, -margin);
			this.removeImgBtn.setLayoutParams(params);
		}else{
			this.removeImgBtn.setVisibility(View.INVISIBLE);
		}
	}
	
	public void clickOnRemoveImageBtn(View view){
		// The guard makes a repeat tap harmless, because a recycled or null bitmap is never
		// touched again.
		if(bitmap != null && !bitmap.isRecycled()){
			this.imageView.setImageResource(R.drawable.ic_photo_grey600_24dp);
			bitmap.recycle();
			bitmap = null;
			this.imageView.setVisibility(View.INVISIBLE);
			setRemoveImgBtnVisibility(false);
		}
	}
	
	private void postStatus(String status, String photo){
		// Without a connection nothing happens and no message is shown.
		if(Utils.checkInternetConnection(this)){
			this.progressDialog.show();
			String alumName = new StringBuilder(String.valueOf(DataStorage.getPreferences(this, "alumFirstName"))).append(" ").append(DataStorage.getPreferences(this, "alumLastName")).toString();
			ReUnionWebServices.postStatus(DataStorage.getPreferences(this, "college_id"),
					DataStorage.getPreferences(this, "id") , alumName, 
					status, photo, new JsonHttpResponseHandler(){
				// The JSONObject overloads dismiss the dialog and report back, and a reply that is
				// not JSON is reported as a failure; the JSON array ones only call the base handler.
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONArray response) {
					super.onSuccess(statusCode, headers, response);
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					// These null checks matter because onDestroy nulls the dialog, and a reply can
					// arrive after the activity is gone.
					if(UpdateStatusActivity.this.progressDialog != null)
						UpdateStatusActivity.this.progressDialog.dismiss();
					try {
						// Success needs a body shaped like {"response": {"statuscode": "1"}}. Any
						// other code shows the failure toast, and a missing key throws
						// JSONException, which is handled the same way.
						String statusCode_ = response.getJSONObject("response").getString("statuscode");
						if(statusCode_.equalsIgnoreCase("1")){
							Toast.makeText(UpdateStatusActivity.this, "Status Posted Successfully", Toast.LENGTH_SHORT).show();
							FeedFragment._is_dirty= true;
							UpdateStatusActivity.this.finish();
						}else{
							Toast.makeText(UpdateStatusActivity.this, "Unable To Post Status", Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						Toast.makeText(UpdateStatusActivity.this, "Unable To Post Status", Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					super.onSuccess(statusCode, headers, responseString);
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					onFailure(statusCode, headers, throwable, (JSONObject) null);
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONArray errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					if(UpdateStatusActivity.this.progressDialog != null)
						UpdateStatusActivity.this.progressDialog.dismiss();
					Toast.makeText(UpdateStatusActivity.this, "Connection Error\nUnable To Post Status", Toast.LENGTH_LONG).show();
				}
			});
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing the dialog here stops its window from outliving the activity. Nulling the
		// field makes late network callbacks skip their dismiss.
		if(this.progressDialog != null){
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
	}

}
