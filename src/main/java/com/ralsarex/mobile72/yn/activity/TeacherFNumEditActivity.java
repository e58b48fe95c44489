/*
 * Edits one family number of the teacher and sends the change to the server. The intent's
 * TeacherFamiliarityNumber, or its absence, picks the mode: an existing number fills the fields
 * and keeps its own position, while a new one gets its position from getFreePosition and no delete
 * button. Both the submit and the confirmed delete go through edit, which shows the progress
 * dialog and sends the type, the texts and mPosition. onUpdate closes the dialog and, on success,
 * removes a deleted number from the local store before finishing with RESULT_OK.
 */
package com.ralsarex.mobile72.yn.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.SchoolActivity;
import com.ralsarex.mobile72.yn.data.BaseData;
import com.ralsarex.mobile72.yn.data.EditFamiliarityNumResult;
import com.ralsarex.mobile72.yn.data.TeacherFamiliarityNumber;
import com.ralsarex.mobile72.yn.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.yn.task.network.EditFamiliarityNumTask;
import com.ralsarex.mobile72.yn.utils.UIUtilities;
import com.ralsarex.mobile72.yn.widget.CustomDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Adds, changes or deletes one family number of the teacher (TeacherFNumFragment, request code
 * 100). Edit type 0 saves the number at its position, type 1 deletes it. A new number takes the
 * lowest free position. RESULT_OK once the server accepted the edit.
 */
public class TeacherFNumEditActivity extends SchoolActivity {

	private static final String EXTRAS_NUMBER = "extras_number";

	private static final int EDIT_SAVE = 0;
	private static final int EDIT_DELETE = 1;

	private TeacherFamiliarityNumber mNumber;
	private EditText mRelationEdit;
	private EditText mTelEdit;
	/**
	 * Position sent with every edit; it is fixed in onCreate and never changed afterwards.
	 */
	private int mPosition;

	public static Intent getIntent(Context from, TeacherFamiliarityNumber number) {
		Intent intent = new Intent(from, TeacherFNumEditActivity.class);
		intent.putExtra(EXTRAS_NUMBER, number);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_fnum_edit);
		// A missing extra gives null, which means a new number is being added.
		mNumber = (TeacherFamiliarityNumber) getIntent().getSerializableExtra(EXTRAS_NUMBER);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.set).setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		title.setText(mNumber == null ? R.string.add_fn : R.string.edit_fn);

		mRelationEdit = (EditText) findViewById(R.id.input_relation);
		mTelEdit = (EditText) findViewById(R.id.input_tel);
		Button delete = (Button) findViewById(R.id.delete);
		if (mNumber == null) {
			mPosition = getFreePosition();
			delete.setVisibility(View.GONE);
		} else {
			mPosition = mNumber.getNumber();
			mRelationEdit.setText(mNumber.getRelation());
			mTelEdit.setText(mNumber.getDn());
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new CustomDialog(TeacherFNumEditActivity.this).setTitle(R.string.notice)
							.setMessage(R.string.delete_fn_confirm)
							.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// A delete sends the stored relation and number, not what is
									// in the fields, so edits typed before deleting are ignored.
									edit(EDIT_DELETE, mNumber.getRelation(), mNumber.getDn());
								}
							}).setNegativeButton(R.string.cancel, null).show();
				}
			});
		}
		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the number is required; the relation may be sent empty.
				String tel = mTelEdit.getEditableText().toString().trim();
				if (TextUtils.isEmpty(tel)) {
					UIUtilities.showToast(TeacherFNumEditActivity.this, R.string.fn_tel_null);
					return;
				}
				edit(EDIT_SAVE, mRelationEdit.getEditableText().toString().trim(), tel);
			}
		});
	}

	/** The lowest position from 1 that no stored number holds. */
	private int getFreePosition() {
		// Example: stored positions 1, 2 and 4 give 3; no stored numbers give 1.
		List<TeacherFamiliarityNumber> numbers = getDataSource().getTeacherFamiliarityNumbers(getAccountName());
		Set<Integer> used = new HashSet<Integer>();
		for (TeacherFamiliarityNumber n : numbers) {
			used.add(n.getNumber());
		}
		int position = 1;
		while (used.contains(position)) {
			position++;
		}
		return position;
	}

	private void edit(int type, String name, String tel) {
		showDialog(SubmitingDialgFragment.class);
		getTaskManager().EditFamiliarityNumRequest(type, name, tel, mPosition);
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		// 71: EditFamiliarityNumRequest
		if (what == 71) {
			dismissDialog(SubmitingDialgFragment.class);
			if (!successed) {
				onRequestFail(data);
				return;
			}
			EditFamiliarityNumResult result = (EditFamiliarityNumResult) data;
			if (result.result != null && result.result.isSucced()) {
				// Only a delete touches the local store here; after a save, the caller learns of
				// the change through RESULT_OK alone.
				if (result.edittype == EDIT_DELETE) {
					getDataSource().deleteTeacherFamiliarityNumbers(getAccountName(), mNumber);
				}
				// On success, the server's summary is shown as it is.
				UIUtilities.showToast(this, result.result.getSummary());
				setResult(Activity.RESULT_OK);
				finish();
			} else {
				// A missing result and an empty summary both fall back to the generic failure
				// text, and the screen stays open so the user can try again.
				UIUtilities.showToast(this, result.result == null || TextUtils.isEmpty(result.result.getSummary())
						? getString(R.string.fn_edit_failed) : result.result.getSummary());
			}
		}
	}

	public static class SubmitingDialgFragment extends ProgressDialogFragment {

		@Override
		protected String getMessage() {
			return getString(R.string.submiting);
		}

		@Override
		protected void onCancel() {
			// Cancelling the progress dialog stops the pending edit.
			mTaskManager.stopTask(EditFamiliarityNumTask.class);
		}
	}
}
