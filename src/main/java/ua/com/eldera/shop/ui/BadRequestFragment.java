package ua.com.eldera.shop.ui;

import ua.com.eldera.shop.ui.fragment.ErrorFragment;

/**
 * The overlay that the first app's MVP screens (ui.base.BaseMvpActivity) lay over their content on a
 * failed request: ErrorFragment of type 1, whose "Try again" posts the RetryRequestEvent on which the
 * screen takes the overlays down and asks again.
 */
public class BadRequestFragment extends ErrorFragment {
    public BadRequestFragment() {
        setArguments(newInstance(1).getArguments());
    }
}
