package ua.com.eldera.shop.ui.fragment;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

/**
 * Fragment base of the older screens: its loader is shown by the host activity, when the activity
 * implements {@link Host}.
 */
public abstract class BaseFragmentNew extends Fragment {

    /**
     * What the host activity does for its fragments.
     */
    public interface Host {
        void showLoader(String text);

        void showLoader(boolean show);
    }

    private Host host;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        host = context instanceof Host ? (Host) context : null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    public void showLoading(@StringRes int resId) {
        showLoader(getString(resId));
    }

    public void showLoading(boolean show) {
        showLoader(show);
    }

    public void showLoader(String text) {
        if (host != null) host.showLoader(text);
    }

    public void showLoader(boolean show) {
        if (host != null) host.showLoader(show);
    }
}
