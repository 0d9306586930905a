/*
 * A splash screen that shows the normal startup content, or switches to an error panel when the
 * startup activity holds a pending exit command. The panel shows the command's display text and a
 * button that exits the application with that same command. viewCreated keeps the error check from
 * touching views before onCreateView has found them. The check runs on resume and through
 * refreshErrorState, and each state change invalidates the options menu so that it is rebuilt.
 */
package com.almevia.pnshared.activity.startup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.medicgeo.app.R;
import com.almevia.pnshared.application.AbstractAlmeViaApplication;
import com.almevia.pnshared.application.ExitCommand;
import com.almevia.pnshared.tracker.TrackedFragment;
import app.log.AppLog;

public class SplashFragment extends TrackedFragment {

	private StartupState state = StartupState.Start;
	private View exitLayout;
	private TextView errorText;
	private Button exitButton;
	private View contentLayout;
	private boolean viewCreated;

	private void showErrorIfAny() {
		final ExitCommand exitCommand = AbstractStartupActivity.getPendingExitCommand();
		// Both conditions are needed: before the view exists the view fields are null, and without
		// a pending command there is nothing to show.
		if (viewCreated && exitCommand != null) {
			this.state = StartupState.Error;
			getActivity().supportInvalidateOptionsMenu();
			contentLayout.setVisibility(View.GONE);
			exitLayout.setVisibility(View.VISIBLE);
			errorText.setText(exitCommand.toDisplayText(getActivity()));
			exitButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((AbstractAlmeViaApplication) getActivity().getApplication()).exit(exitCommand, false);
				}
			});
		}
	}

	public void showStartup() {
		AppLog.debug("Set Starup");
		contentLayout.setVisibility(View.VISIBLE);
		this.state = StartupState.Start;
		getActivity().supportInvalidateOptionsMenu();
	}

	public void refreshErrorState() {
		if (viewCreated) {
			showErrorIfAny();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragement_splash_startup, container, false);
		this.exitLayout = layout.findViewById(R.id.startupLayoutExit);
		this.contentLayout = layout.findViewById(R.id.splashFragementContent);
		this.errorText = (TextView) layout.findViewById(R.id.textViewStartupErrorText);
		exitButton = (Button) layout.findViewById(R.id.textViewStartupExit);
		// This runs before viewCreated is set, so the startup content is made visible and the
		// state reset to Start without running the error check.
		showStartup();
		viewCreated = true;
		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();
		showErrorIfAny();
	}
}
