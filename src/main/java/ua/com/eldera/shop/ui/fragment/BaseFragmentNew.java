package ua.com.eldera.shop.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import de.greenrobot.event.EventBus;

import ua.com.eldera.shop.model.eventbus.RequestStatusEvent;
import ua.com.eldera.shop.utils.Log;

/**
 * Fragment base of the older screens: its loader is shown by the host activity, when the activity
 * implements {@link Host}. It binds the fragment's views (its ButterKnife binding) once the view is
 * created, and while it is started it gets the events of its onEvent methods; a failed request
 * (RequestStatusEvent) ends the loading it shows.
 */
public abstract class BaseFragmentNew extends Fragment {

    /**
     * What the host activity does for its fragments.
     */
    public interface Host {
        void showLoader(String text);

        void showLoader(boolean show);
    }

    protected Log LOG = new Log(getClass());

    private Host host;
    private Unbinder unbinder;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        host = context instanceof Host ? (Host) context : null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public void onEvent(RequestStatusEvent event) {
        showLoading(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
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
