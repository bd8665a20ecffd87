/*
 * Screen for writing a plain comment on a goods item. newInstance packs the goods id into the
 * arguments and onCreate reads it back. onResume prefills name and email from the signed-in user.
 * A send tap validates every field, then builds a CommentToSend and passes it to the API manager
 * while a loading indicator shows. The view fields must already be set, since onResume and
 * onSendClick read them directly.
 */
package ua.com.eldera.shop.ui.fragment.goods.comments;

import android.os.Bundle;
import androidx.appcompat.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.rengwuxian.materialedittext.MaterialEditText;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.CommentToSend;
import ua.com.eldera.shop.model.dto.User;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.utils.Utils;

public class CommentWriteFragment extends BaseFragmentNew {

    /**
     * Id of the goods item the comment is about, read once from the arguments in onCreate.
     */
    private int goodsId;

    @BindView(R.id.et_comment) MaterialEditText vComment;
    @BindView(R.id.et_name) MaterialEditText vName;
    @BindView(R.id.et_email) MaterialEditText vEmail;
    @BindView(R.id.cb_notifications) AppCompatCheckBox vNotifications;

    public static CommentWriteFragment newInstance(int goodsId) {
        CommentWriteFragment fragment = new CommentWriteFragment();
        Bundle args = new Bundle();
        args.putInt("goods_id", goodsId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments set by newInstance: get returns null for a missing key, and
        // unboxing that null Integer would throw.
        goodsId = (Integer) getArguments().get("goods_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comment_write, container, false);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (App.DATA_MANAGER.getUser() != null) {
            User user = App.DATA_MANAGER.getUser();
            // Only empty fields are filled, so text typed before the screen was left is kept when
            // onResume runs again.
            if (vName.length() == 0) vName.setText(user.getTitle());
            if (vEmail.length() == 0) vEmail.setText(user.getEmail());
            // Focus goes to the comment box only for a signed-in user, whose name and email are
            // already filled.
            vComment.requestFocus();
        }
    }

    @OnClick(R.id.b_send)
    public void onSendClick() {
        // When any field fails, nothing is sent and no loading shows; the errors set by validate
        // show the user what to correct.
        if (validate()) {
            showLoading(R.string.data_sending);
            App.API_MANAGER.addComment(createComment());
        }
    }

    private boolean validate() {
        // All three checks run even after one fails, so every bad field gets its error in the same
        // pass.
        boolean isValid = true;

        // check comments text
        if (vComment.length() == 0) {
            vComment.setError(getString(R.string.write_review_fill_comment));
            isValid = false;
        }

        if (!Utils.isValid("user_name", vName.getText().toString())) {
            vName.setError(getString(R.string.common_error_name));
            isValid = false;
        }

        if (!Utils.isValid("email", vEmail.getText().toString())) {
            vEmail.setError(getString(R.string.common_error_email));
            isValid = false;
        }

        return isValid;
    }

    private CommentToSend createComment() {
        CommentToSend commentToSend = new CommentToSend();
        commentToSend.setGoodId(goodsId);
        // Text is taken untrimmed, and no rating is set on this kind of comment.
        commentToSend.setComment(vComment.getText().toString());
        commentToSend.setName(vName.getText().toString());
        commentToSend.setEmail(vEmail.getText().toString());
        commentToSend.setNotifications(vNotifications.isChecked());
        return commentToSend;
    }
}
