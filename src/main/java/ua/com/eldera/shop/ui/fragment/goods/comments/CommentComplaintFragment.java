/*
 * Lets a signed-in user report a comment by picking one or more reasons and adding optional text.
 * On resume with a user, the name and email fields are filled, and when no reason checkboxes exist
 * the reasons list is requested. The reasons handler builds one checkbox per reason, and each
 * checkbox adds or removes its id in checkedIds. Send requires at least one checked reason, then
 * submits the comment id, the cleaned text and the ids. The submit result shows a thanks dialog on
 * code 0 and a toast otherwise, and a non-OK sign-in result finishes the activity.
 */
package ua.com.eldera.shop.ui.fragment.goods.comments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.rengwuxian.materialedittext.MaterialEditText;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.CommentComplaint;
import ua.com.eldera.shop.model.dto.ComplaintsReason;
import ua.com.eldera.shop.model.dto.User;
import ua.com.eldera.shop.model.eventbus.AddCommentComplaintEvent;
import ua.com.eldera.shop.model.eventbus.ComplaintsReasonsEvent;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;

public class CommentComplaintFragment extends BaseFragmentNew {

    @BindView(R.id.et_name) MaterialEditText vName;
    @BindView(R.id.et_email) MaterialEditText vEmail;
    @BindView(R.id.ll_reasons) LinearLayout vLayoutReasons;
    @BindView(R.id.et_comment) MaterialEditText vComment;
    @BindView(R.id.tv_complain_reason) TextView vComplainReason;

    /**
     * Reason ids as strings; the checkbox listeners write this list and send reads it. Since a
     * checkbox reports only real state changes, each checked reason appears once.
     */
    private ArrayList<String> checkedIds;
    private int commentId;
    /**
     * Opens the auth chooser in onResume and is matched in onActivityResult.
     */
    public static final int REQUEST_CODE = 60;

    public static CommentComplaintFragment newInstance(int commentId) {
        CommentComplaintFragment fragment = new CommentComplaintFragment();
        Bundle args = new Bundle();
        args.putInt("comment_id", commentId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkedIds = new ArrayList<>();
        commentId = getArguments().getInt("comment_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comment_complain, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (App.DATA_MANAGER.getUser() != null) {
            User user = App.DATA_MANAGER.getUser();
            if (vName.length() == 0)
                vName.setText(user.getTitle());
            if (vEmail.length() == 0)
                vEmail.setText(user.getEmail());
            vComment.requestFocus();
            // Reasons are requested on resume with a user only while the list is empty. The handler
            // rebuilds the list and clears the checked ids, so loading once keeps earlier selections.
            if (vLayoutReasons.getChildCount() == 0) {
                showLoading(R.string.loading);
                App.API_MANAGER.getComplaintsReasons();
            }
        } else {
            App.ACTIVITY_MEDIATOR.showAuthChooser(this, REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a failed or cancelled sign-in is handled; after RESULT_OK the next onResume loads
        // the form.
        if (requestCode == REQUEST_CODE && resultCode != Activity.RESULT_OK) {
            getActivity().finish();
        }
    }

    public void onEvent(ComplaintsReasonsEvent event) {
        EventBus.getDefault()
                .removeStickyEvent(event);
        // Cleared together with the views so that no id remains for a checkbox that no longer
        // exists.
        checkedIds.clear();
        vLayoutReasons.removeAllViews();
        // A nonzero code leaves the list empty, so validate blocks sending until a later resume
        // loads reasons.
        if (event.complaintsReasonsResult.getCode() == 0) {
            for (final ComplaintsReason complaintsReason : event.complaintsReasonsResult.getResult()
                                                                                        .getRecords()) {
                AppCompatCheckBox checkBox = new AppCompatCheckBox(getActivity());
                checkBox.setText(complaintsReason.getTitle());
                // getDimension returns pixels, so the size is applied in pixel units to avoid
                // scaling it a second time.
                checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_normal));
                checkBox.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_black));
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // Using the string form makes remove match by value; with an int,
                            // remove would treat the id as a list index. For example, id 3 becomes
                            // "3" and removes that entry wherever it sits.
                            checkedIds.add(String.valueOf(complaintsReason.getId()));
                        } else {
                            checkedIds.remove(String.valueOf(complaintsReason.getId()));
                        }
                    }
                });
                vLayoutReasons.addView(checkBox);
            }
        }
        showLoading(false);
    }

    @OnClick(R.id.b_send)
    public void onSendClick() {
        // The text is trimmed and stripped of semicolons: " bad; spam " becomes "bad; spam" and
        // then "bad spam".
        String comment = vComment.getText()
                                 .toString()
                                 .trim()
                                 .replace(";", "");
        if (validate()) {
            showLoading(R.string.data_sending);
            CommentComplaint commentComplaint = new CommentComplaint();
            commentComplaint.setCommentId(commentId);
            commentComplaint.setComplaint(comment);
            // The live checkedIds list is passed itself, not a snapshot.
            commentComplaint.setComplaintsIds(checkedIds);
            App.API_MANAGER.addCommentComplaint(commentComplaint);
        }
    }

    /**
     * Only the reason selection is checked; name, email and comment text are not validated. A
     * failed check turns the reason label red and replaces its text.
     */
    private boolean validate() {
        boolean isValid = true;

        if (checkedIds.isEmpty()) {
            vComplainReason.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_red_dark));
            vComplainReason.setText(getString(R.string.complain_review_set_reason));
            isValid = false;
        }

        return isValid;
    }

    public void onEvent(AddCommentComplaintEvent event) {
        EventBus.getDefault()
                .removeStickyEvent(event);
        showLoading(false);
        // Code 0 means the complaint was accepted; any other code only shows a toast and keeps the
        // form for another try.
        if (event.result.getCode() == 0) {
            showSuccessfulDialog();
        } else {
            Toast.makeText(getActivity(), getString(R.string.request_failure), Toast.LENGTH_LONG)
                 .show();
        }
    }

    /**
     * The dialog cannot be cancelled, so the OK button, which finishes the activity, is the only
     * way to close it.
     */
    private void showSuccessfulDialog() {
        new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.thanks_for_action))
                                              .setMessage(getString(R.string.complaint_review_success_title))
                                              .setCancelable(false)
                                              .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                  @Override
                                                  public void onClick(DialogInterface dialog, int whichButton) {
                                                      getActivity().finish();
                                                  }
                                              })
                                              .show();
    }
}
