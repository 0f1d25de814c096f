/*
 * A dialog for editing a list of children, kept as ChildDataModel entries in an ArrayList shared
 * with ChildsRecyclerAdapter. A caller seeds the list with setChildDataModels and sets a listener
 * before the view is created. The adapter reports delete taps to onDeleteBtnClick: entries flagged
 * as saved on the server are deleted through the web service and removed only when it answers
 * statuscode "1", and other entries are removed at once. Added children go to the top of the list.
 * Done hands an array of the list to the listener and dismisses. The list is kept in the instance
 * state across re-creation.
 */
package com.obverix.reunion.profile;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.obverix.reunion.webServices.ReUnionWebServices;
import com.obverix.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;

import nit.main.classes.DataStorage;
import nit.main.classes.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildsDialog extends DialogFragment
		implements ChildsRecyclerAdapter.ChildItemHolder.ViewHolderClicks, View.OnClickListener {

	/**
	 * The single instance that getInstance hands out and reuses.
	 */
	private static ChildsDialog childsDialog;
	private ChildsRecyclerAdapter childsRecyclerAdapter;
	private RecyclerView childsRecyclerView;
	/**
	 * The same ArrayList object the adapter reads. Changes here show in the list after
	 * notifyDataSetChanged, but calling setChildDataModels after onCreateView puts a new list here
	 * that the adapter never sees.
	 */
	private ArrayList<ChildDataModel> childs;
	private ChildDataModel existingChilds[];
	private LinearLayoutManager layoutManager;
	private ProgressDialog progressDialog;
	private ChildDataListner childDataListner;
	private Button addChildBtn, doneBtn;
	private EditText nameEdtTxt, ageEdtTxt;

	public static ChildsDialog getInstance() {
		if (childsDialog == null)
			childsDialog = new ChildsDialog();
		return childsDialog;
	}

	/**
	 * Public so the system can make the dialog again after a turn or a restore; the list then
	 * comes back from the saved state and the listener is the third part that shows the dialog.
	 */
	public ChildsDialog() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs only on re-creation. The list comes back from the bundle, and the listener is cast
		// from the parent fragment, which throws ClassCastException if that fragment does not
		// implement ChildDataListner.
		if (savedInstanceState != null) {
			childs = (ArrayList<ChildDataModel>) savedInstanceState.getSerializable("childs");
			childDataListner = (ChildDataListner) getParentFragment();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// ArrayList and ChildDataModel are both Serializable, so the whole list, including unsaved
		// additions, survives.
		outState.putSerializable("childs", childs);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view;
		view = inflater.inflate(R.layout.add_child_layout, container, false);
		childsRecyclerView = (RecyclerView) view.findViewById(R.id.edit_profile_child_dialog_recycler_view);
		addChildBtn = (Button) view.findViewById(R.id.edit_profile_child_dialog_add_child_btn);
		addChildBtn.setOnClickListener(this);
		doneBtn = (Button) view.findViewById(R.id.edit_profile_child_dialog_done_btn);
		doneBtn.setOnClickListener(this);
		nameEdtTxt = (EditText) view.findViewById(R.id.edit_profile_child_dialog_add_child_name_edt_txt);
		ageEdtTxt = (EditText) view.findViewById(R.id.edit_profile_child_dialog_add_child_age_edt_txt);
		// childs must be non-null by now, from setChildDataModels or a restore, because the
		// adapter's getItemCount calls size() on it.
		childsRecyclerAdapter = new ChildsRecyclerAdapter(getActivity(), this, childs);
		layoutManager = new LinearLayoutManager(getActivity());
		childsRecyclerView.setLayoutManager(layoutManager);
		childsRecyclerView.setAdapter(childsRecyclerAdapter);
		getDialog().setTitle("Child");
		// Back and outside taps cannot close the dialog, so Done is the only way out of it.
		setCancelable(false);
		return view;
	}

	@Override
	public void onDeleteBtnClick(View view, int pos) {
		// pos is the index the row held at its last bind. Only children flagged as saved need a
		// server call.
		if (childs.get(pos).isSavedOnServer()) {
			deleteChild(pos);
		} else {
			childs.remove(pos);
			childsRecyclerAdapter.notifyDataSetChanged();
			Toast.makeText(getActivity(), "Child deleted", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * pos is the index at click time and is used again when the response arrives to remove that
	 * entry.
	 */
	private void deleteChild(final int pos) {
		if (Utils.checkInternetConnection(getActivity())) {
			progressDialog = ProgressDialog.show(getActivity(), "", "Updating Profile");
			// Identifies the child by the stored college id and the child's own id.
			ReUnionWebServices.deleteChild(DataStorage.getPreferences(getActivity(), "college_id"),
					childs.get(pos).getChild_id(), new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							progressDialog.dismiss();
							handelResponse(response, pos);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable,
								JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable, errorResponse);
							progressDialog.dismiss();
							Toast.makeText(getActivity(), "Connection Error", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString,
								Throwable throwable) {
							// A non-JSON failure is forwarded with a null body so it dismisses the
							// progress dialog and shows the same toast.
							onFailure(statusCode, headers, throwable, (JSONObject) null);
						}
					});
		}
	}

	/**
	 * The entry is removed only on statuscode "1", so a failed delete leaves the row in place. A
	 * missing key throws JSONException and shows "Error occured".
	 */
	protected void handelResponse(JSONObject response, int pos) {
		try {
			String statusCode = response.getJSONObject("response").getString("statuscode");
			if (statusCode.equalsIgnoreCase("1")) {
				Toast.makeText(getActivity(), "Child deleted", Toast.LENGTH_SHORT).show();
				childs.remove(pos);
				childsRecyclerAdapter.notifyDataSetChanged();
			} else
				Toast.makeText(getActivity(), "Unable to delete the child", Toast.LENGTH_SHORT).show();
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), "Error occured", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Copies the references in list order, so an empty list gives a zero-length array and three
	 * children give an array of length 3. The entries are the same objects the list holds.
	 */
	public ChildDataModel[] getChildDataModels() {
		ChildDataModel[] childDataModels = new ChildDataModel[childs.size()];
		for (int i = 0; i < childs.size(); i++)
			childDataModels[i] = childs.get(i);
		return childDataModels;
	}

	/**
	 * A null argument gives an empty list. Otherwise the array's references are copied into a new
	 * ArrayList, so adding or removing here leaves the passed array unchanged, while its
	 * ChildDataModel objects stay shared.
	 */
	public void setChildDataModels(ChildDataModel[] existingChilds) {
		this.existingChilds = existingChilds;
		if (existingChilds == null)
			childs = new ArrayList<ChildDataModel>();
		else
			childs = new ArrayList<ChildDataModel>(Arrays.asList(existingChilds));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Adds only when the trimmed name and age pass isFieldDataValid; the trimmed text is what
		// gets stored.
		case R.id.edit_profile_child_dialog_add_child_btn:
			if (isFieldDataValid())
				addChild(nameEdtTxt.getText().toString().trim(), ageEdtTxt.getText().toString().trim());
			break;
		case R.id.edit_profile_child_dialog_done_btn:
			// The listener must be set by setChildDataListner or by a restore, otherwise this call
			// throws NullPointerException.
			childDataListner.childData(getChildDataModels());
			this.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * The name needs at least 2 trimmed characters. The age must be one to nine digits, so it
	 * parses to an integer, and not zero: "5" passes, "0" and "99999999999" fail.
	 */
	private boolean isFieldDataValid() {
		if (nameEdtTxt.getText().toString().trim().length() < 2) {
			Utils.showAlertActivity("Name must be atleast two character long.", getActivity());
			nameEdtTxt.requestFocus();
		} else if (ageEdtTxt.getText().toString().trim().matches("\\d{1,9}")
				&& Integer.parseInt(ageEdtTxt.getText().toString().trim()) != 0)
			return true;
		else {
			Utils.showAlertActivity("Invalid age", getActivity());
			ageEdtTxt.requestFocus();
			childDataListner.childData(getChildDataModels());
		}
		return false;
	}

	private void addChild(String name, String age) {
		// The new child has an empty id and isSavedOnServer left false, so deleting it later
		// removes it locally without a server call. Index 0 puts it on top, scrolling shows it,
		// and clearing the fields readies the next entry.
		childs.add(0, new ChildDataModel(name, age, ""));
		childsRecyclerAdapter.notifyDataSetChanged();
		layoutManager.scrollToPosition(0);
		nameEdtTxt.setText("");
		ageEdtTxt.setText("");
	}

	public ChildDataListner getChildDataListner() {
		return childDataListner;
	}

	public void setChildDataListner(ChildDataListner childDataListner) {
		this.childDataListner = childDataListner;
	}

}
