package ua.com.eldera.shop.ui;

import ua.com.eldera.shop.ui.fragment.ErrorFragment;

/**
 * The overlay that the first app's MVP screens (ui.base.BaseMvpActivity) lay over their content while
 * the shop's server is down: ErrorFragment of type 1 (the request-failure page), whose "Try again"
 * posts the RetryRequestEvent on which the screen takes the overlays down and asks again.
 */
public class BadServerFragment extends ErrorFragment {
    public BadServerFragment() {
        setArguments(newInstance(1).getArguments());
    }
}
