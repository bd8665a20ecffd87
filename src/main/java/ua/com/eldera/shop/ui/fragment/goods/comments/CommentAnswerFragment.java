/*
 * Lets a signed-in user post a reply to an existing comment on a goods item. The goods and parent
 * comment ids come from the arguments. On each resume, a present user's name and email fill the
 * empty fields; without a user the auth chooser opens, and a non-OK result from it finishes the
 * activity. Send validates the form, builds a CommentToSend and calls the API. The outcome arrives
 * in onEvent: code 31 reopens the auth chooser, and any other code shows a thanks dialog whose
 * button finishes the activity.
 */
package ua.com.eldera.shop.ui.fragment.goods.comments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.rengwuxian.materialedittext.MaterialEditText;

import de.greenrobot.event.EventBus;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.CommentToSend;
import ua.com.eldera.shop.model.dto.User;
import ua.com.eldera.shop.model.eventbus.AddCommentResultEvent;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.utils.Utils;

public class CommentAnswerFragment extends BaseFragmentNew {

    @BindView(R.id.et_name) MaterialEditText vName;
    @BindView(R.id.et_email) MaterialEditText vEmail;
    @BindView(R.id.et_answer) MaterialEditText vAnswer;
    /**
     * Used both when opening the auth chooser from onResume and onEvent and when matching its
     * result in onActivityResult.
     */
    private static final int REQUEST_CODE = 10;
    private int goodsId;
    /**
     * Id of the comment being answered, sent as the parent comment id.
     */
    private int parentCommentId;

    public static CommentAnswerFragment newInstance(int goodsId, int parentCommentId) {
        CommentAnswerFragment fragment = new CommentAnswerFragment();
        Bundle args = new Bundle();
        args.putInt("goods_id", goodsId);
        args.putInt("parent_comment_id", parentCommentId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goodsId = getArguments().getInt("goods_id");
        parentCommentId = getArguments().getInt("parent_comment_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comment_answer, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (App.DATA_MANAGER.getUser() != null) {
            User user = App.DATA_MANAGER.getUser();
            // Filled only when empty, so text typed before the fragment paused is kept across
            // resumes.
            if (vName.length() == 0)
                vName.setText(user.getTitle());
            if (vEmail.length() == 0)
                vEmail.setText(user.getEmail());
            vAnswer.requestFocus();
        } else {
            App.ACTIVITY_MEDIATOR.showAuthChooser(this, REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a failed sign-in is handled; after RESULT_OK the following onResume finds the user
        // and fills the form.
        if (requestCode == REQUEST_CODE && resultCode != Activity.RESULT_OK) {
            getActivity().finish();
        }
    }

    @OnClick(R.id.b_send)
    public void onSendClick() {
        if (validate()) {
            showLoading(R.string.data_sending);
            App.API_MANAGER.addComment(createReview());
        }
    }

    /**
     * All three checks run even after one fails, so every invalid field shows its error at once.
     * Name and email use the Utils.isValid rules keyed "user_name" and "email", while the answer
     * only needs one character.
     */
    private boolean validate() {
        boolean isValid = true;

        if (!Utils.isValid("user_name", vName.getText()
                                             .toString())) {
            vName.setError(getString(R.string.common_error_name));
            isValid = false;
        }
        if (!Utils.isValid("email", vEmail.getText()
                                          .toString())) {
            vEmail.setError(getString(R.string.common_error_email));
            isValid = false;
        }

        if (vAnswer.length() < 1) {
            vAnswer.setError(getString(R.string.write_review_fill_answer));
            isValid = false;
        }

        return isValid;
    }

    /**
     * Values are sent exactly as typed, without trimming.
     */
    private CommentToSend createReview() {
        CommentToSend commentToSend = new CommentToSend();
        commentToSend.setGoodId(goodsId);
        commentToSend.setName(vName.getText()
                                   .toString());
        commentToSend.setEmail(vEmail.getText()
                                     .toString());
        commentToSend.setComment(vAnswer.getText()
                                        .toString());
        commentToSend.setParentCommentId(parentCommentId);

        return commentToSend;
    }

    /**
     * Removing the sticky event keeps it from being delivered again when the fragment
     * re-subscribes.
     */
    public void onEvent(AddCommentResultEvent event) {
        EventBus.getDefault()
                .removeStickyEvent(event);
        showLoading(false);

        // code 31: the user has to sign in again
        if (event.getAddCommentResult()
                 .getCode() == 31) {
            App.ACTIVITY_MEDIATOR.showAuthChooser(this, REQUEST_CODE);
        } else {
            showSuccessfulDialog();
        }
    }

    /**
     * The dialog cannot be cancelled, so its OK button, which finishes the activity, is the only
     * way out.
     */
    private void showSuccessfulDialog() {
        new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.write_review_thanks))
                                              .setMessage(getString(R.string.answer_review_succes))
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
