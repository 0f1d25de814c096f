/*
 * Shows one alum's details and chooses a layout when the view is created, based on the
 * "comingFrom" argument. It uses the caller's own profile (EditProfileDataModel) or another alum's
 * record (AlumDataModel), either one passed as the serializable "data" argument. For another alum,
 * the friend_request and status strings decide whether personal contact info is shown or a request
 * button appears. Tapping the button posts a request through ReUnionWebServices behind a progress
 * dialog. A JSON array reply marks the request sent and updates the originating list through a
 * static setter, using the position or marker id saved from the arguments. A failure offers a
 * retry dialog.
 */
package com.obverix.reunion.alums;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.obverix.reunion.profile.EditProfileDataModel;
import com.obverix.reunion.webServices.ReUnionWebServices;
import com.obverix.utils.Utils;

import nit.main.classes.Constants;
import nit.main.classes.DataStorage;
import nit.main.classes.R;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** details for individual alum.. 
 *
 */
public class AlumDetailInfoFragment extends Fragment {
	private TextView emailId,address,designation,company,personalContact,info;
	private TextView professionalContact, fbLink, twitterLink, instagramLink; // professionalContact means workContactNo
	private RelativeLayout personalInfoLayout;
	private AlumDataModel alumDataModel;
	private Button askFrPersnlInfoBtn;
	/**
	 * comingFrm picks the layout path and the list to update after a request; markerId is filled
	 * only for "AroundMe", and positionInList in every other initLayout case.
	 */
	private String comingFrm, markerId;
	/**
	 * Shared between askForPersonalInfo, which opens it, and the response callbacks, which dismiss
	 * it; each request replaces the previous reference.
	 */
	private ProgressDialog progressDialog;
	private int positionInList;
	private Typeface typeface;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
		View inflatedView = inflater.inflate(R.layout.alums_info_fragment_layout,container, false);
		Bundle arguments=getArguments();
		comingFrm=arguments.getString("comingFrom");
		 // Case-insensitive match; any other value, including "AroundMe", "AllAlums" and
		 // "MyBatch", goes to initLayout and expects an AlumDataModel under "data".
		 if(comingFrm.equalsIgnoreCase(Constants.COMNG_FRM_MY_PROFILE)){
			 initLayoutForMyProfile(inflatedView, arguments);
		 }else{
			 initLayout(inflatedView, arguments);
		 }
		return inflatedView;
	}
	
	/**
	 * The viewer's own profile: personal contact info is always visible and the request button is
	 * hidden, since there is no one to ask.
	 */
	private void initLayoutForMyProfile(View inflatedView, Bundle arguments){
		 EditProfileDataModel myProfileDataModel= (EditProfileDataModel)arguments.getSerializable("data");
		 emailId=(TextView)inflatedView.findViewById(R.id.alum_info_frg_email_adrs_txt);
		 designation=(TextView)inflatedView.findViewById(R.id.alum_info_frg_designation);
		 company=(TextView)inflatedView.findViewById(R.id.alum_info_frg_company_name);
		 address=(TextView)inflatedView.findViewById(R.id.alum_info_frg_address);
		 personalContact=(TextView)inflatedView.findViewById(R.id.alum_info_frg_personal_contact_no_txt);
		 professionalContact=(TextView)inflatedView.findViewById(R.id.alum_info_frg_contact_no_txt);
		 info=(TextView)inflatedView.findViewById(R.id.alum_info_value);
		 
		 personalInfoLayout=(RelativeLayout)inflatedView.findViewById(R.id.alum_info_personal_contact_Info_layout);
		 personalInfoLayout.setVisibility(View.VISIBLE);
		 
		 fbLink=(TextView)inflatedView.findViewById(R.id.alum_info_frg_fb_acount_txt);
		 twitterLink=(TextView)inflatedView.findViewById(R.id.alum_info_frg_twitter_acount_txt);
		 instagramLink=(TextView)inflatedView.findViewById(R.id.alum_info_frg_instagram_acount_txt);
		 
		 // Trimming before the length test means a link of only spaces, e.g. "  ", becomes "" and
		 // shows "Not available".
		 String tempFbLink= myProfileDataModel.getFacebook().trim().toString();
		 String tempTwitterLink= myProfileDataModel.getTwitter().trim().toString();
		 String tempInstaLink= myProfileDataModel.getInstagram().trim().toString();
		 
		 if(tempFbLink.length()>0){
			 fbLink.setText(tempFbLink);
		 }else{
			 fbLink.setText("Not available");
		 }
		 if(tempTwitterLink.length()>0){
			 twitterLink.setText(tempTwitterLink);
		 }else{
			 twitterLink.setText("Not available");
		 }
		 if(tempInstaLink.length()>0){
			 instagramLink.setText(tempInstaLink);
		 }else{
			 instagramLink.setText("Not available");
		 }
		 
		 askFrPersnlInfoBtn=(Button)inflatedView.findViewById(R.id.alum_info_frg_ask_personal_info_btn);
		 askFrPersnlInfoBtn.setVisibility(View.GONE);
		//setting fonts
		    designation.setTypeface(typeface);
		    // " at " is appended whatever the company value is, unlike initLayout, which words the
		    // line by which of job title and company are present.
		    designation.setText(myProfileDataModel.getjob_title()+" at "); 
		    company.setTypeface(typeface);
			company.setText(myProfileDataModel.getcompany());
			String astrss=myProfileDataModel.getaddress().trim().toString();
			address.setTypeface(typeface);
			address.setText(astrss);
			if(astrss.length()<1){
				address.setText("Not Available");
			}
			professionalContact.setTypeface(typeface);
			String pContact=myProfileDataModel.getwork_phone_no();
			// Phone, mobile and email are compared with "" without trimming, so only an exactly
			// empty string gets the "Not available" text.
			if(pContact.equalsIgnoreCase("")){
				professionalContact.setText("Not available");
			}else{
				professionalContact.setText(pContact);
			}
			personalContact.setTypeface(typeface);
			String personContact=myProfileDataModel.getmobile_no();
			if(personContact.equalsIgnoreCase("")){
				personalContact.setText("Not available");
			}else{
				personalContact.setText(personContact);
			}
			emailId.setTypeface(typeface);
			String eId=myProfileDataModel.getemail_id();
			if(eId.equalsIgnoreCase("")){
				emailId.setText("Not available");
			}else{
				emailId.setText(eId);
			}
			
		    String tempInfo= myProfileDataModel.getInfo().trim().toString();
			if(tempInfo.length()>0){
				info.setText(tempInfo);
			}else{
				info.setText("Not available");
			}
			
			
	}
	
	private void initLayout(View inflatedView, Bundle arguments){
		 alumDataModel= (AlumDataModel)arguments.getSerializable("data");
		 // Exact literal "AroundMe" (case ignored) selects a marker id; every other origin reads
		 // "position", which Bundle.getInt returns as 0 when the key is absent.
		 if(comingFrm.equalsIgnoreCase("AroundMe")){ 
			  markerId=arguments.getString("markerId");
		 }else{
			  positionInList=arguments.getInt("position");
		 }
		 String isPersonalInfoReqSent=alumDataModel.getfriend_request();
		 emailId=(TextView)inflatedView.findViewById(R.id.alum_info_frg_email_adrs_txt);
		 designation=(TextView)inflatedView.findViewById(R.id.alum_info_frg_designation);
		 company=(TextView)inflatedView.findViewById(R.id.alum_info_frg_company_name);
		 address=(TextView)inflatedView.findViewById(R.id.alum_info_frg_address);
		 personalContact=(TextView)inflatedView.findViewById(R.id.alum_info_frg_personal_contact_no_txt);
		 professionalContact=(TextView)inflatedView.findViewById(R.id.alum_info_frg_contact_no_txt);
		 personalInfoLayout=(RelativeLayout)inflatedView.findViewById(R.id.alum_info_personal_contact_Info_layout);
		 askFrPersnlInfoBtn=(Button)inflatedView.findViewById(R.id.alum_info_frg_ask_personal_info_btn);
		 info=(TextView)inflatedView.findViewById(R.id.alum_info_value);
		 fbLink=(TextView)inflatedView.findViewById(R.id.alum_info_frg_fb_acount_txt);
		 twitterLink=(TextView)inflatedView.findViewById(R.id.alum_info_frg_twitter_acount_txt);
		 instagramLink=(TextView)inflatedView.findViewById(R.id.alum_info_frg_instagram_acount_txt);
		 
		 String tempFbLink= alumDataModel.getFacebook().trim().toString();
		 String tempTwitterLink= alumDataModel.getTwitter().trim().toString();
		 String tempInstaLink= alumDataModel.getInstagram().trim().toString();
		 
		 if(tempFbLink.length()>0){
			 fbLink.setText(tempFbLink);
		 }else{
			 fbLink.setText("Not available");
		 }
		 if(tempTwitterLink.length()>0){
			 twitterLink.setText(tempTwitterLink);
		 }else{
			 twitterLink.setText("Not available");
		 }
		 if(tempInstaLink.length()>0){
			 instagramLink.setText(tempInstaLink);
		 }else{
			 instagramLink.setText("Not available");
		 }
		 
		 // Three outcomes: sent and "2~approved" hides the button and shows personal info; sent
		 // but not approved shows the button with sent text and no click listener; anything else
		 // shows "Ask for personal info" wired to askForPersonalInfo. The personal layout's
		 // visibility is only changed in the approved case, so otherwise it keeps its layout
		 // default.
		 if(isPersonalInfoReqSent.equalsIgnoreCase("1~sent")){
			 if(alumDataModel.getstatus().equalsIgnoreCase("2~approved")){			
				 askFrPersnlInfoBtn.setVisibility(View.GONE);
				 personalInfoLayout.setVisibility(View.VISIBLE);				
			 }else{				
		 	askFrPersnlInfoBtn.setVisibility(View.VISIBLE);
		 	askFrPersnlInfoBtn.setText("Personal Info Request Sent");
			 }
		 }else{
			 askFrPersnlInfoBtn.setVisibility(View.VISIBLE);
			 askFrPersnlInfoBtn.setText("Ask for personal info");
			 askFrPersnlInfoBtn.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View view) {
					askForPersonalInfo();
				}
			 });
		 }		
		 String jobTitle= alumDataModel.getjob_title().trim().toString();
		 String companyName= alumDataModel.getcompany().trim().toString();
		 String astrss= alumDataModel.getaddress().trim().toString();
		 
		    designation.setTypeface(typeface);
		    company.setTypeface(typeface);
		    address.setTypeface(typeface);
		    // Example: jobTitle "Engineer" with empty company gives "Works as Engineer" and leaves
		    // the company view's text untouched; both empty hides both views.
		    if(jobTitle.length()>0 && companyName.length()>0){
		    	designation.setText(jobTitle+" at ");
				company.setText(companyName);
		    }else if(jobTitle.length()>0){			    			 
		    	designation.setText("Works as "+jobTitle);
		    }else if(companyName.length()>0){
		    	company.setText("Works at "+companyName);
		    }else{
		    	designation.setVisibility(View.GONE);
		    	company.setVisibility(View.GONE);
		    }
			address.setText(astrss);
			if(astrss.length()<1){
				address.setText("Not Available");
			}
			professionalContact.setTypeface(typeface);
			String pContact=alumDataModel.getwork_phone_no();
			if(pContact.equalsIgnoreCase("")){
				professionalContact.setText("Not available");
			}else{
				professionalContact.setText(pContact);
			}
			personalContact.setTypeface(typeface);
			String personContact=alumDataModel.getmobile_no();
			if(personContact.equalsIgnoreCase("")){
				personalContact.setText("Not available");
			}else{
				personalContact.setText(personContact);
			}
			emailId.setTypeface(typeface);
			String eId=alumDataModel.getemail_id();
			if(eId.equalsIgnoreCase("")){
				emailId.setText("Not available");
			}else{
				emailId.setText(eId);
			}
		   
		    String tempInfo= alumDataModel.getInfo().trim().toString();
			if(tempInfo.length()>0){
				info.setText(tempInfo);
			}else{
				info.setText("Not available");
			}
	}
	   
	/**
	 * Does nothing when the connectivity check fails. Otherwise it sends the stored "college_id"
	 * and "id" preferences plus this alum's alumni_id.
	 */
	private void askForPersonalInfo(){	
	if(Utils.checkInternetConnection(getActivity())){
		new ProgressDialog(getActivity());
		progressDialog = ProgressDialog.show(getActivity(), "","Sending Personal Info Request...");
		ReUnionWebServices.sendRequestForPersonalInfo(DataStorage.getPreferences(getActivity(), "college_id"),
				DataStorage.getPreferences(getActivity(), "id"),alumDataModel.getalumni_id(),new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				progressDialog.dismiss();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				progressDialog.dismiss();
				
				try {
					// Both branches mark the request as sent, and only the toast differs. Exact
					// "success" (case-sensitive) is new, and any other status is treated as
					// already sent. Each array element triggers its own update and toast; a
					// missing "request_status" throws, is printed, and skips the remaining
					// elements.
					for(int i=0; i<response.length(); i++){
						JSONObject jo = response.getJSONObject(i);						
							if(jo.getString("request_status").equals("success")){
								onPersonalInfoReqstSent();
								Toast.makeText(getActivity(), "Request sent successfully", Toast.LENGTH_SHORT).show();
							}else{ //for already sent
								onPersonalInfoReqstSent();
								Toast.makeText(getActivity(), "Request already sent successfully", Toast.LENGTH_SHORT).show();
							}
					}
				}catch (JSONException e) {
						e.printStackTrace();
					}	
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				progressDialog.dismiss();
				tryAgainToAskForPrsnlInfo();
			}					
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				// Casting null to JSONArray picks the overload above rather than recursing into
				// this one, so object-bodied and string-bodied failures behave the same.
				onFailure(statusCode, headers, throwable, (JSONArray) null);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				onFailure(statusCode, headers, throwable, (JSONArray) null);
			}
		});
			
	}
}

/**
 * "Try again" calls askForPersonalInfo again, which rechecks connectivity and opens a new progress
 * dialog; "Cancel" only closes the alert.
 */
private void tryAgainToAskForPrsnlInfo(){
	Utils.showAlertActivity("Connection Error try again ?",
			getActivity(), "Try again", "Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						askForPersonalInfo();
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						break;
					}	
				}
			});
}

/**
 * Updates the originating list through its static setter, keyed by list position for "AllAlums"
 * and "MyBatch" or by marker id for "AroundMe"; any other origin updates no list. The click
 * listener is then replaced so further taps only show a toast and send nothing.
 */
private void onPersonalInfoReqstSent(){
	askFrPersnlInfoBtn.setText("Personal Info Request Sent");
	if(comingFrm.equalsIgnoreCase("AllAlums")){
		AllAlumsFragment.setAskForPrsnlInfoValue(positionInList);
	}else if(comingFrm.equalsIgnoreCase("MyBatch")){
		MyBatchFragment.setAskForPrsnlInfoValue(positionInList);
	}else if(comingFrm.equalsIgnoreCase("AroundMe")){		
		AroundMeFragment.setAskForPrsnlInfoValue(getActivity(),markerId);
	}
	askFrPersnlInfoBtn.setOnClickListener(new View.OnClickListener() {				
		@Override
		public void onClick(View view) {
			Toast.makeText(getActivity(), "Request already sent", Toast.LENGTH_SHORT).show();
		}
	 });
   }
}
