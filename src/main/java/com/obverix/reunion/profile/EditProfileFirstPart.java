/*
 * Edits the basic profile details: first and last name, short info, three social account names and
 * a round profile picture. The host must call setData before the view is created, because
 * onCreateView reads the model back from the "data" argument and initLayout fills every field from
 * it. If the model's photo string is non-empty, initLayout starts an asynchronous image load.
 * setProfileImage swaps in a picked image file and remembers it. isDataValid and then getData are
 * meant to be called by the host when saving, and getData copies the trimmed text, plus the picked
 * image if any, into a model.
 */
package com.obverix.reunion.profile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.obverix.utils.RoundImage;
import com.obverix.utils.Utils;

import nit.main.classes.R;

/**
 * <b>Description:</b><br>
 * This is first part of profile's edit screen. Contains the basic information
 * like First name Last name, profile image and some other details.
 */
public class EditProfileFirstPart extends Fragment {
	/**
	 * Shows the rounded profile picture, either the one loaded from the model's photo address or
	 * the one set by setProfileImage.
	 */
	private ImageButton profileImageBtn;
	private TextView firstNameTxt, lastNameTxt, infoTxt, facebookAccountTxt,
			twitterAccountText, instagramAccountText;
	private ImageLoader imageLoaderUniversal;
	/**
	 * Stays null until setProfileImage succeeds, so getData writes a photo only when the user has
	 * picked a new image in this session.
	 */
	private Bitmap tempProfileImage;
	/**
	 * Built once in initLayout and reused by every loadImage call.
	 */
	private DisplayImageOptions options;
	/**
	 * Set by setData and read back from the arguments in onCreateView, so both point to the model
	 * the host passed in.
	 */
	private EditProfileDataModel initializationDataModel;

	/**
	 * Fragments are re-created through this no-argument constructor, so all input travels in the
	 * arguments bundle set by setData.
	 */
	public EditProfileFirstPart() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.edit_profile_first_part_layout,
				container, false);
		// If setData was never called, getArguments() returns null and this line throws.
		initializationDataModel = (EditProfileDataModel) getArguments().getSerializable("data");
		initLayout(view);
		return view;
	}

	/**
	 * To initialize the layout contains in this
	 * 
	 * @param view
	 */
	private void initLayout(View view) {
		profileImageBtn = (ImageButton) view
				.findViewById(R.id.edit_profile_add_image_btn);
		firstNameTxt = (TextView) view
				.findViewById(R.id.edit_profile_edit_txt_first_name);
		lastNameTxt = (TextView) view
				.findViewById(R.id.edit_profile_edit_txt_last_name);
		infoTxt = (TextView) view.findViewById(R.id.edit_profile_edit_txt_info);
		facebookAccountTxt = (TextView) view
				.findViewById(R.id.edit_profile_edit_txt_facebook_account);
		twitterAccountText = (TextView) view
				.findViewById(R.id.edit_profile_edit_txt_twitter_account);
		instagramAccountText = (TextView) view
				.findViewById(R.id.edit_profile_edit_txt_instagram_account);
		imageLoaderUniversal = ImageLoader.getInstance();

		// Light gray is shown while loading or for an empty address and red on failure. Results
		// are cached in memory and on disk, decoded as RGB_565 (two bytes per pixel) and faded in
		// over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(new ColorDrawable(Color.LTGRAY))
				.showImageForEmptyUri(new ColorDrawable(Color.LTGRAY))
				.showImageOnFail(new ColorDrawable(Color.RED))
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		firstNameTxt.setText(initializationDataModel.getfirst_name());
		lastNameTxt.setText(initializationDataModel.getlast_name());
		infoTxt.setText(initializationDataModel.getInfo());
		facebookAccountTxt.setText(initializationDataModel.getFacebook());
		twitterAccountText.setText(initializationDataModel.getTwitter());
		instagramAccountText.setText(initializationDataModel.getInstagram());
		// An empty photo string skips the load, and the button keeps the image from the layout.
		if (initializationDataModel.getphoto().length() > 0) {
			loadImage(initializationDataModel.getphoto());
		}
	}

	/**
	 * Set profile image from the image file at the given path.
	 * 
	 * @param mCurrentPhotoPath
	 */
	public void setProfileImage(String  mCurrentPhotoPath) {
		try {
			// RGB_565 halves the memory of the default four-byte format, and the image is decoded
			// at full size before scaling.
			BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			bmOptions.inPreferredConfig = Bitmap.Config.RGB_565;

			Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
			// Scaled to exactly 200 by 200 whatever the source ratio, so a 400 by 300 photo is
			// squeezed horizontally more than vertically.
			bitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, true);

			// Kept unrounded so getData can encode it later.
			tempProfileImage = bitmap;
			RoundImage rImage = new RoundImage(bitmap);
			profileImageBtn.setImageDrawable(rImage);
		} catch (Exception e) {
			// Any failure, such as a path that does not decode into a bitmap, lands here. The
			// earlier picture and tempProfileImage are left as they were.
			Toast.makeText(getActivity(), "Unable to select Image",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Check that provided data is valid or not
	 * 
	 * @return
	 */
	public boolean isDataValid() {
		// Checks run in order and only the first failure is reported, with focus moved to that
		// field. For example, "  Al " trims to two characters and fails, while " Bob " trims to
		// three and passes.
		boolean result = false;
		if (firstNameTxt.getText().toString().trim().length() < 3) {
			Utils.showAlertActivity(
					"First name must be at least 3 characters long.",
					getActivity());
			firstNameTxt.requestFocus();
		} else if (lastNameTxt.getText().toString().trim().length() < 3) {
			Utils.showAlertActivity(
					"Last name must be at least 3 characters long.",
					getActivity());
			lastNameTxt.requestFocus();
		} else
			result = true;
		return result;
	}

	/**
	 * Get user data which is set in UI fields.
	 * 
	 * @param dataModel
	 */
	public void getData(EditProfileDataModel dataModel) {
		if (dataModel == null)
			throw new NullPointerException(
					"EditProfileDataModel can't be null");

		dataModel.setfirst_name(firstNameTxt.getText().toString().trim());
		dataModel.setlast_name(lastNameTxt.getText().toString().trim());
		dataModel.setInfo(infoTxt.getText().toString().trim());
		dataModel.setFacebook(facebookAccountTxt.getText().toString().trim());
		dataModel.setTwitter(twitterAccountText.getText().toString().trim());
		dataModel.setInstagram(instagramAccountText.getText().toString().trim());
		// When no new image was picked, the model's existing photo value is left untouched.
		if (tempProfileImage != null) {
			String b64Image = Utils.getConvertImageToByte(tempProfileImage);
			dataModel.setphoto(b64Image);
		}
	}

	public void setData(EditProfileDataModel initializationDataModel) {
		this.initializationDataModel = initializationDataModel;
		// Kept in the arguments too, so a part made again after a turn or a restore has it.
		Bundle arguments = new Bundle();
		arguments.putSerializable("data", initializationDataModel);
		setArguments(arguments);
	}

	/**
	 * Uses the loader's callback instead of binding the loader to the button, so the result can be
	 * scaled to 200 by 200 and rounded the same way as in setProfileImage. The loaded bitmap is
	 * not stored in tempProfileImage.
	 */
	private void loadImage(String uri) {
		imageLoaderUniversal.loadImage(uri, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						// A completed load without a bitmap falls back to the grey account icon,
						// the same as a failed load.
						if (loadedImage != null) {
							Bitmap bitmap = loadedImage;
							bitmap = Bitmap.createScaledBitmap(bitmap, 200,
									200, true);
							RoundImage rImage = new RoundImage(bitmap);
							profileImageBtn.setImageDrawable(rImage);
						} else
							profileImageBtn
									.setImageResource(R.drawable.ic_account_circle_grey600_48dp);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						super.onLoadingFailed(imageUri, view, failReason);
						profileImageBtn
								.setImageResource(R.drawable.ic_account_circle_grey600_48dp);
					}
				});
	}
}
