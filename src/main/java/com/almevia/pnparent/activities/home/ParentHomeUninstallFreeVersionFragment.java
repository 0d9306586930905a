/*
 * Inflates a screen with one button. The button starts the system uninstall flow, an
 * Intent.ACTION_DELETE, for the package URI built from PackageUtils.getPackageUri. The fragment
 * uses plain startActivity, so it receives no result from the uninstall screen.
 */
package com.almevia.pnparent.activities.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.medicgeo.app.R;
import com.almevia.pnparent.alarm.PackageUtils;
import com.almevia.pnshared.tracker.TrackedFragment;

public class ParentHomeUninstallFreeVersionFragment extends TrackedFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_parent_home_uninstall_free_version, container, false);

        Button button = (Button)rootView.findViewById(R.id.buttonUninstall);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The package string is parsed into a Uri; the system uninstaller then shows its
                // own confirmation.
                Uri packageUri = Uri.parse(PackageUtils.getPackageUri());
                Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
                startActivity(uninstallIntent);
            }
        });

        return rootView;
    }
}
