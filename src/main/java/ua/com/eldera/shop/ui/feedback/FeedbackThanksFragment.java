/*
 * Builds the thanks screen shown after feedback is sent. newInstance stores the sender's name in
 * the fragment's arguments, onViewCreated reads it back into the thanks text, and the home button
 * hands over to the home screen.
 */
package ua.com.eldera.shop.ui.feedback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.base.BaseMvpFragment;

/**
 * The feedback form's thanks: thanks the sender by the name given, and its home button leaves for the home screen.
 */
public class FeedbackThanksFragment extends BaseMvpFragment {

    private static final String ARG_NAME = "name";

    @BindView(R.id.tv_feedback_sent)
    TextView vFeedbackSent;

    /**
     * The name goes in the arguments rather than a field, so it is still there when the framework
     * recreates the fragment.
     */
    public static FeedbackThanksFragment newInstance(String name) {
        FeedbackThanksFragment fragment = new FeedbackThanksFragment();
        Bundle args = new Bundle();
        args.putString(ARG_NAME, name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feedback_sent, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing bundle or name becomes an empty string, so a null never reaches the format
        // text, where it would print as "null".
        String name = getArguments() == null ? null : getArguments().getString(ARG_NAME);
        vFeedbackSent.setText(getString(R.string.feedback_feedback_sent, name == null ? "" : name));
    }

    @OnClick(R.id.b_home)
    void onHomeClick() {
        App.goHome(requireActivity());
        // Finishing after goHome removes the thanks activity once the home screen has been asked
        // for.
        requireActivity().finish();
    }
}
