package ua.com.eldera.shop.ui;

import ua.com.eldera.shop.ui.fragment.ErrorFragment;

/**
 * The overlay that the first app's MVP screens (ui.base.BaseMvpActivity) lay over their content on a
 * lost connection ("no internet"): ErrorFragment of type 0, whose "Try again" posts the RetryRequestEvent on which the
 * screen takes the overlays down and asks again.
 */
public class BadConnectionFragment extends ErrorFragment {
    public BadConnectionFragment() {
        setArguments(newInstance(0).getArguments());
    }
}
