package com.almevia.pnparent.activities.pairing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.medicgeo.app.R;
import com.almevia.dialog.DialogHelper;
import com.almevia.pnparent.photo.ChildPhotoMenus;
import com.almevia.pnshared.activities.PnActivity;
import com.almevia.pnshared.database.PairedDeviceManager;
import com.almevia.pnshared.task.register.RequestPairingTask;

/**
 * Form for pairing a child device from a client id, a child name and an optional photo. Only the
 * started instance can be reached through the static accessor.
 */
public class PairingActivity extends PnActivity {

	private TextView errorView;
	private ImageView photoView;
	private EditText clientIdInput;
	private EditText childNameInput;

	/**
	 * Set in onStart and cleared in onStop, so PairingResultHandler reaches this screen only while
	 * it is visible.
	 */
	private static PairingActivity instance;
	byte[] photo; // shared to request

	/**
	 * Returns the started instance, or null once it has stopped, so callers must check for null.
	 */
	public static PairingActivity getInstance() {
		return instance;
	}

	// Shows the chosen child photo or the placeholder icon.
	private void refreshPhoto() {
		if (photo == null) {
			photoView.setImageResource(R.drawable.ic_person_black_48dp);
		} else {
			final Bitmap bmp = BitmapFactory.decodeByteArray(photo, 0,
					photo.length);

			photoView.setImageBitmap(bmp);
		}
	}

	private void refreshErrorText() {
		if (errorText != null && errorText.length() > 0) {
			errorView.setText(errorText);
			errorView.setVisibility(View.VISIBLE);
		} else {
			errorView.setText("");
			errorView.setVisibility(View.GONE);
		}
	}

	private String errorText;

	public void setErrorText(String errorText) {
		this.errorText = errorText;
		refreshErrorText();
	}

	public void setPhoto(byte[] photo) {
		this.photo = photo;
		refreshPhoto();
	}

	/**
	 * Sends the pairing request built from the form. Dashes are stripped before parsing, so
	 * "12-3456-7890-1234" becomes 12345678901234. Empty or non-numeric input shows the
	 * not-a-number popup, and no request is sent.
	 */
	protected void sendPairingRequest() {

		Editable number = clientIdInput.getText();
		try {
			long clientId = Long.parseLong(number.toString().replaceAll("-",
					""));

			boolean hasPairedDevices = PairedDeviceManager.INSTANCE
					.hasChildren();
			// The old error is cleared before the request runs, so a stale message does not stay
			// visible meanwhile.
			errorText = "";
			refreshErrorText();
			new RequestPairingTask(this, clientId, childNameInput.getText()
					.toString(), photo, hasPairedDevices,
					new PairingResultHandler(getAlmeViaApplication()))
					.execute();

		} catch (NumberFormatException e) {
			DialogHelper.showMessage(this,
					R.string.popup_idNotANumber);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Photo results go to a new ChildPhotoMenus, which is given this activity.
		ChildPhotoMenus photoMenu = new ChildPhotoMenus(this, null);
		photoMenu.handleActivityResult(this, requestCode, resultCode, data);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pairing);
		final LinearLayout layout = (LinearLayout) findViewById(R.id.layoutPairSetFoto);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Restores the photo and error after recreation. The keys must match those in
		// onSaveInstanceState.
		if (savedInstanceState != null) {
			photo = (byte[]) savedInstanceState.getSerializable("PHOTO_PARAM");
			errorText = savedInstanceState.getString("ERROR_ID");
		}

		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChildPhotoMenus.createMenu(PairingActivity.this, layout, null,
						photo != null).show();
			}

		});

		photoView = (ImageView) findViewById(R.id.imageViewPairFoto);
		errorView = (TextView) findViewById(R.id.textViewErrorText);

		clientIdInput = (EditText) findViewById(R.id.editTextClientId);
		childNameInput = (EditText) findViewById(R.id.editTextChildName);

		childNameInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable editable) {
				if (childNameInput.getText().length() > 0)
					childNameInput
							.setError(null);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

		});

		// Dashes are inserted at 2, 7 and 12 characters, so the 17-character limit holds 14 digits
		// and 3 dashes.
		clientIdInput.addTextChangedListener(new DashFormatWatcher(this));

		// setRawInputType only picks the numeric keyboard, so the watcher can still put dashes
		// into the text.
		clientIdInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		clientIdInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(17) });

		// Must run after the views are found, because both methods use photoView and errorView.
		// This applies any state restored above.
		refreshPhoto();
		refreshErrorText();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_pairing, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			NavUtils.navigateUpFromSameTask(this);
		} else {
			// Handle item selection
			switch (item.getItemId()) {
			case R.id.action_pair_ok:
				this.onLogMessage("action_pair_ok");
				sendPairingRequest();
				break;
			default:
				break;
			}
		}
		// Every item is reported as handled, including ones no case matches.
		return true;
	}

	@Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);

		state.putSerializable("PHOTO_PARAM", photo);
		state.putString("ERROR_ID", errorText);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// this.instance writes the static field.
		this.instance = this;
	}

	@Override
	protected void onStop() {
		super.onStop();
		this.instance = null;
	}

}
