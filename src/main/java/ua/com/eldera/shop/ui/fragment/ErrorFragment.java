/*
 * Shows a failure screen whose image and text are chosen by an int type stored in the arguments.
 * The retry button only posts an event on the default EventBus. The fragment keeps no request
 * state of its own, so the screen that subscribes to RetryRequestEvent has to repeat the request.
 */
package ua.com.eldera.shop.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.eventbus.RetryRequestEvent;

/**
 * Shown in place of a screen's content when its request failed: type 0 for a lost connection, 1
 * for any other failure. "Try again" posts a RetryRequestEvent, on which the screen asks again.
 */
public class ErrorFragment extends BaseFragmentNew {
    private static final String TYPE = "type";

    /**
     * Keeping the type in the arguments lets it survive the fragment being recreated, so the same
     * failure shows after a rotation.
     */
    public static ErrorFragment newInstance(int type) {
        ErrorFragment fragment = new ErrorFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_error, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This assumes getArguments() is non-null, so the fragment has to be made through
        // newInstance. Any type other than 0, for example 1 or 7, gets the server-error image and
        // request_failure text.
        boolean noConnection = getArguments().getInt(TYPE) == 0;
        ((ImageView) view.findViewById(R.id.iv_image)).setImageResource(noConnection ? R.drawable.ic_connection_error : R.drawable.ic_500_error);
        ((TextView) view.findViewById(R.id.tv_message)).setText(noConnection ? R.string.no_internet : R.string.request_failure);
    }

    @OnClick(R.id.b_try_again)
    public void onTryAgainClick() {
        EventBus.getDefault().post(new RetryRequestEvent());
    }
}
