/*
 * Builds an alert showing the app's name and its installed versionName, read from the package
 * manager; OK just closes it.
 */
package ua.com.eldera.shop.ui.dialog;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import ua.com.eldera.shop.R;

/**
 * The info page's "About the app": the app's name and the version installed.
 */
public class AboutAppDialog extends DialogFragment {

    public static DialogFragment newInstance() {
        return new AboutAppDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String version;
        try {
            // Looks up this app's own package with no flags. If the lookup throws
            // NameNotFoundException, the version shows as empty text in the message.
            version = requireContext().getPackageManager()
                    .getPackageInfo(requireContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.about_app)
                .setMessage(getString(R.string.about_app_version, getString(R.string.app_name), version))
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
