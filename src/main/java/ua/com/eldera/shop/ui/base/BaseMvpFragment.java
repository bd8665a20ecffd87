package ua.com.eldera.shop.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

import ua.com.eldera.shop.utils.Log;

/**
 * Base of the first app's MVP fragments, each the main fragment of a BaseMvpActivity (its
 * {@link Callback}): binds the fragment's ButterKnife views once its view is made, delivers the
 * EventBus events of its onEvent methods while it is started, and hands titles, loading and
 * fragment changes on to the activity.
 */
public abstract class BaseMvpFragment extends Fragment implements BaseMvpView {
    protected Log LOG = new Log(getClass());

    @Nullable private Callback mCallback;
    @Nullable private Unbinder mUnbinder;

    /** What the hosting activity does for its fragments. */
    public interface Callback {
        void setTitle(@StringRes int resId);

        void setTitle(String title);

        void showLoading(@StringRes int resId);

        void showLoading(boolean visible);

        void addFragment(Fragment fragment);

        void removeFragmentByTag(String tag);
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Callback) {
            mCallback = (Callback) context;
        }
    }

    @Override public void onDetach() {
        mCallback = null;
        super.onDetach();
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, view);
    }

    @Override public void onDestroyView() {
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        super.onDestroyView();
    }

    @Override public void onStart() {
        super.onStart();
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException noHandlers) {
            // A fragment with no onEvent method listens to nothing.
        }
    }

    @Override public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public void setTitle(@StringRes int resId) {
        if (mCallback != null) mCallback.setTitle(resId);
    }

    public void setTitle(String title) {
        if (mCallback != null) mCallback.setTitle(title);
    }

    @Override public void showLoading(boolean show) {
        if (mCallback != null) mCallback.showLoading(show);
    }

    @Override public void showLoading(@StringRes int strId) {
        if (mCallback != null) mCallback.showLoading(strId);
    }

    @Override public void showError(String text) {
        showLoading(false);
        if (getContext() != null) Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public void addFragment(Fragment fragment) {
        if (mCallback != null) mCallback.addFragment(fragment);
    }

    /** Shows the fragment (an empty list's placeholder, say) over this one in the activity's container. */
    public void showFragment(Fragment fragment) {
        addFragment(fragment);
    }

    public void removeFragmentByTag(String tag) {
        if (mCallback != null) mCallback.removeFragmentByTag(tag);
    }

    /** Repeats the fragment's last request once the activity's error overlay is closed. */
    public void onRetryRequest() {
    }
}
