/*
 * Shows one child's detail page: photo, guarding state, location status, address, time since the
 * last position, activity, speed and battery. Taps on the guarding, position and status areas
 * trigger actions on the host ChildDetailActivity. onCreateView reads the child id from the
 * "CHILD_ID" argument, loads the PairedDevice and binds the views. refresh then reads the latest
 * guarding entry and device data from the shared singleton caches and repaints the page. It runs
 * on each onResume and from the Runnable passed with the activation toggle menu item, and it
 * returns early while the fragment has no activity.
 */
package com.almevia.pnparent.activities.childdetail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.medicgeo.app.R;
import com.almevia.pnparent.AlmeViaParentApplication;
import com.almevia.pnparent.activities.home.ParentHomePairedFragment;
import com.almevia.pnparent.activities.home.ChildHomeHolder;
import com.almevia.pnparent.activities.home.GuardingStatus;
import com.almevia.pnparent.activities.home.ChildStatus;
import com.almevia.pnparent.activities.home.ChildStatusIcon;
import com.almevia.pnparent.cache.GuardingEntry;
import com.almevia.pnparent.cache.GeofenceStateCache;
import com.almevia.pnparent.cache.LocationCache;
import com.almevia.pnparent.alarm.TimeTextFormatter;
import com.almevia.pnparent.photo.ChildPhotoMenus;
import com.almevia.pnparent.services.AddressCache;
import com.almevia.pnparent.services.AdressUpdateService;
import com.almevia.pnshared.activities.PnActivity;
import com.almevia.pnshared.database.PairedDevice;
import com.almevia.pnshared.database.PairedDeviceManager;
import com.almevia.pnshared.helpers.DeviceTimeUtils;
import com.almevia.pnshared.tracker.TrackedFragment;

import json.domain.enums.ChildActivity;
import json.services.domain.ChildDeviceData;

public class ChildDetailTextFragment extends TrackedFragment {
	/**
	 * Set in onCreateView by casting the host, so the hosting activity must be a
	 * ChildDetailActivity.
	 */
	ChildDetailActivity activity;
	PairedDevice child;
	/**
	 * Taken from the "CHILD_ID" argument and used for the location cache lookups, while the
	 * guarding cache and address lookups use child.getId().
	 */
	private long childId;

	// Controls
	View statusContainer, guardingLayout;
	LinearLayout positionLayout;
	private TextView currentStateText, accuracyText, batteryText, guardingText,
			addressText, speedText;
	private TextView activityText, standText;
	private ImageView photoView, activityIcon, locationStatusIcon,
			guardingIcon;
	private View rootView;
	private ProgressBar locationProgress;

	/**
	 * Adds the shared activate/deactivate item for this child to the given popup; the Runnable
	 * handed over with it calls refresh.
	 */
	private void addToggleItem(PopupMenu popup) {
		ParentHomePairedFragment.addToggleMenuItem(
				getActivity().getApplication(), child.getId(),
				child.isActive(), popup, new Runnable() {
					@Override
					public void run() {
						refresh();
					}
				});
	}

	/**
	 * mutate() gives this view its own drawable state, so the alpha of 138 (about 54% of 255) does
	 * not leak to other users of the resource. setCompoundDrawables uses the bounds as given, so
	 * they are set by hand to the dimension size.
	 */
	private void setDrawableIcon(TextView textView, int drawableId) {
		Drawable icon = getResources().getDrawable(drawableId).mutate();
		int size = getResources().getDimensionPixelSize(
				R.dimen.childdetail_icon_size);
		icon.setAlpha(138);
		
		icon.setBounds(0, 0, size, size);
		textView.setCompoundDrawables(icon, null, null, null);
	}

	/**
	 * data is the last thing received from the device and loc the last location; the two can
	 * differ, and accuracy, time and address come from loc only.
	 */
	private void updateStatus(ChildDeviceData data, ChildDeviceData loc,
			GuardingStatus status) {
		ChildHomeHolder.setAccuracyText(getAlmeViaApp(), accuracyText, loc,
				false, R.dimen.childdetail_icon_size);

		Long locationTime = DeviceTimeUtils.getLocationTime(loc);
		
		// Without a location time there is no known position, so time and address both show the
		// unknown text and no address lookup starts.
		if (locationTime != null) {
			standText.setText(TimeTextFormatter.formatDuration(activity,
					locationTime));

			// update address
			String address = AddressCache.INSTANCE.findAddress(child.getId(),
					loc.getLatitude(), loc.getLongitude());
			if (address != null) {
				if (address.length() > 0) {
					addressText.setText(address);
				} else {
					addressText
							.setText(R.string.activity_childdetail_address_irresolvable);
				}
			} else {
				addressText
						.setText(R.string.activity_childdetail_address_searching);

				// start service to Load Address
				Intent intent = new Intent(activity, AdressUpdateService.class);
				intent.putExtra("CHILD_ID", child.getId());
				intent.putExtra("LAT", loc.getLatitude());
				intent.putExtra("LNG", loc.getLongitude());
				intent.putExtra("ACC", loc.getAccuracy());
				activity.startService(intent);
			}

		} else {
			standText.setText(R.string.childdevice_status_unknown);
			addressText.setText(R.string.childdevice_status_unknown);
		}

		ChildStatusIcon childStatusIcon = ChildHomeHolder.applyStatus(
				getActivity(), child, data, loc, locationStatusIcon,
				locationProgress);
		currentStateText.setText(childStatusIcon.getStatus().getTitleRes());
		
		// Background precedence: a guarding status colour first, then the deactivated colour,
		// otherwise the background is cleared.
		if (status != null) { // adjust background color
			// guarding is higher priority
			rootView.setBackgroundColor(activity.getResources().getColor(
					status.getColorRes()));
		} else if (childStatusIcon.getStatus() == ChildStatus.Deactive) {
			rootView.setBackgroundColor(activity.getResources().getColor(
					R.color.statusDeactive));
		} else {
			rootView.setBackgroundDrawable(null);
		}
		ChildHomeHolder.setBatteryText(activity, batteryText, data);
	}

	/**
	 * Does nothing if the child, its photo or the image view is missing, so it has no effect
	 * before onCreateView has bound the views.
	 */
	private void updatePhoto() {
		if (child != null && child.getPhoto() != null && photoView != null) {
			Bitmap image = BitmapFactory.decodeByteArray(child.getPhoto(), 0,
					child.getPhoto().length);
			photoView.setImageBitmap(image);
		}
	}

	public void refresh() {
		if (getActivity() == null) {
			return; // not initialized
		}

		updatePhoto();

		// A non-null guard means guarding is set up; it selects the guarding text and makes the
		// icon offer removal instead of adding.
		final GuardingEntry guard = GeofenceStateCache.INSTANCE.get(child
				.getId());

		ChildDeviceData data = LocationCache.INSTANCE.getLastReceived(childId);
		ChildDeviceData loc = LocationCache.INSTANCE.getLastLocation(childId);
		GuardingStatus status = ChildHomeHolder.getGuardingState(guard, loc);

		// adjust text
		if (guard != null) {
			ChildHomeHolder.setGuardingText(guardingText, activity, guard,
					status);
			guardingIcon.setImageResource(R.drawable.ic_action_guarding_remove);
		} else {
			// With no guarding, an active child without a recent position gets a waiting text and
			// no icon; otherwise the text offers to define a play zone.
			if (!DeviceTimeUtils.isLocationRecent(loc) && child.isActive()) {
				// show waiting text
				guardingText
						.setText(R.string.activity_childdetail_guarding_warte_auf_aktuelle_position);
				guardingIcon.setImageDrawable(null);
			} else {
				guardingText
						.setText(R.string.activity_childdetail_playzone_define);
				guardingIcon.setImageResource(R.drawable.ic_action_guarding_add);
			}
		}
		updateStatus(data, loc, status);

		ChildHomeHolder.setActivityIconForData(activityIcon, data, false);
		String activityLabel = activity
				.getString(R.string.activity_childdetail_activity);
		ChildHomeHolder.setSpeedText(activity, speedText, loc, 0);
		// The reported activity is shown only if data arrived within half an hour and its
		// confidence exceeds 50; a confidence of exactly 50 still shows UNKNOWN.
		if (DeviceTimeUtils.isReceivedWithinHalfHour(data) && data != null
				&& data.getChildActivityConfidence() > 50) {
			activityText.setText(activityLabel
					+ data.getChildActivity().getString(activity));
		} else {
			activityText.setText(activityLabel
					+ ChildActivity.UNKNOWN.getString(activity));
		}
	}

	/**
	 * Replaces the photo on the loaded child object and redraws the image at once.
	 */
	public void setPhotoBytes(byte[] data) {
		child.setPhoto(data);
		updatePhoto();
	}

	/**
	 * Returns null while detached; updateStatus passes this result to setAccuracyText.
	 */
	public AlmeViaParentApplication getAlmeViaApp() {
		if (getActivity() != null) {
			return (AlmeViaParentApplication) getActivity()
					.getApplication();
		} else {
			return null;
		}
	}

	public long getChildId() {
		return childId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		activity = (ChildDetailActivity) getActivity();

		rootView = inflater.inflate(R.layout.fragment_childdetail_text,
				container, false);

		Bundle args = getArguments();
		// The key is filled by ChildDetailPagerAdapter.getItem; a missing key reads as 0.
		childId = args.getLong("CHILD_ID");
		child = PairedDeviceManager.INSTANCE.getChildDevice(childId);
		photoView = (ImageView) rootView
				.findViewById(R.id.childDetailPhoto);
		statusContainer = rootView
				.findViewById(R.id.childDetailStatusContainer);
		guardingLayout = rootView.findViewById(R.id.layoutGuarding);
		positionLayout = (LinearLayout) rootView
				.findViewById(R.id.layoutChildDetailPosition);
		guardingText = (TextView) rootView
				.findViewById(R.id.childDetailGuarding);
		speedText = (TextView) rootView.findViewById(R.id.textViewSpeed);
		guardingIcon = (ImageView) rootView
				.findViewById(R.id.imageGuardingHinten);
		currentStateText = (TextView) rootView
				.findViewById(R.id.childDetailCurrentState);
		addressText = (TextView) rootView
				.findViewById(R.id.childDetailAdresse);
		setDrawableIcon(addressText, R.drawable.ic_place_black_24dp);

		locationStatusIcon = (ImageView) rootView
				.findViewById(R.id.imageViewLocationStatus);
		locationProgress = (ProgressBar) rootView
				.findViewById(R.id.progressLocationStatus);

		accuracyText = (TextView) rootView
				.findViewById(R.id.childDetailAccuracy);
		standText = (TextView) rootView.findViewById(R.id.childDetailStand);
		setDrawableIcon(standText, R.drawable.ic_schedule_black_24dp);

		activityText = (TextView) rootView
				.findViewById(R.id.childDetailActivity);
		activityIcon = (ImageView) rootView
				.findViewById(R.id.childDetailActivityIcon);
		batteryText = (TextView) rootView
				.findViewById(R.id.childDetailBatteryText);

		// Removes guarding if an entry exists, starts guarding for an active child, and otherwise
		// offers only the activation toggle.
		guardingLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Checks the cache at click time rather than relying on the state shown at the
				// last refresh.
				if (GeofenceStateCache.INSTANCE.get(child.getId()) != null) { // user
																				// clicked
																				// on
																				// remove
					activity.unguard();
				} else {
					if (child.isActive()) { // start guarding
						activity.guard();
					} else { // show popup menu
						PopupMenu popup = new PopupMenu(activity, guardingLayout);
						addToggleItem(popup);
						popup.show();
					}
				}
			}
		});

		// An active child starts a position search; an inactive child gets only the activation
		// toggle.
		positionLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (child.isActive()) {
					activity.startFind();
				} else { // show popup menu
					PopupMenu popup = new PopupMenu(activity, positionLayout);
					addToggleItem(popup);
					popup.show();
				}
			}
		});

		// Always opens the photo menu, told whether a photo exists, with the activation toggle
		// added.
		statusContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// show popup menu
				PopupMenu popup = ChildPhotoMenus.createMenu(
						(PnActivity) getActivity(), statusContainer,
						child.getId(), child.getPhoto() != null);
				addToggleItem(popup);
				popup.show();
			}
		});

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}
}
