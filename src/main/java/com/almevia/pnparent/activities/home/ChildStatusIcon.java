/*
 * Pairs a ChildStatus with an icon resource and a flag saying whether a progress spinner should be
 * shown instead of the icon. apply writes that choice into an image view and a progress bar,
 * either of which may be null.
 */
package com.almevia.pnparent.activities.home;

import android.widget.ImageView;
import android.widget.ProgressBar;

import com.medicgeo.app.R;

public class ChildStatusIcon {

    private final int iconRes;
    private final ChildStatus status;
    private final boolean progressVisible;

    public ChildStatusIcon(int iconRes, ChildStatus childStatus, boolean progressVisible) {
        this.iconRes = iconRes;
        this.status = childStatus;
        this.progressVisible = progressVisible;
    }

    /**
     * Alert statuses get the warning icon and never show the spinner.
     */
    public static ChildStatusIcon forStatusWithIcon(ChildStatus status) {
        return new ChildStatusIcon(R.drawable.ic_warning_black_24dp, status, false);
    }

    /**
     * While the spinner is visible the icon is cleared, so only one of the two indicators shows at
     * a time.
     */
    final void apply(ImageView locationStatusView, ProgressBar locationProgressBar) {
        if (locationStatusView != null) {
            if (isProgressVisible()) {
                locationStatusView.setImageDrawable(null);
            } else {
                locationStatusView.setImageResource(getIconRes());
            }
        }
        ChildHomeHolder.setProgressVisible(locationProgressBar, isProgressVisible());
    }

    /**
     * Play-service problems use the offline icon and never show the spinner.
     */
    public static ChildStatusIcon forStatus(ChildStatus status) {
        return new ChildStatusIcon(R.drawable.pn_offline_black_24dp, status, false);
    }

    public int getIconRes() {
        return iconRes;
    }

    public ChildStatus getStatus() {
        return status;
    }

    public boolean isProgressVisible() {
        return progressVisible;
    }
}
