/*
 * Screen for writing a rated review of a goods item, with review text, positive and negative
 * points, name, email and a notifications checkbox. The goods id travels in the arguments from
 * newInstance to onCreate. onViewCreated attaches a listener that shows a title for the chosen
 * star count. On send, onSendClick first copies the trimmed inputs and the whole-number rating
 * into fields, and only then do validate and createReview read those copies, so the copy step must
 * come first. A valid review is handed to the API manager while a loading indicator shows.
 */
package ua.com.eldera.shop.ui.fragment.goods.comments;

import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rengwuxian.materialedittext.MaterialEditText;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.CommentToSend;
import ua.com.eldera.shop.model.dto.User;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.utils.Utils;

public class CommentWriteReviewFragment extends BaseFragmentNew {

    @BindView(R.id.rating_bar) RatingBar ratingBar;
    @BindView(R.id.tv_rating) TextView ratingText;
    @BindView(R.id.et_review) MaterialEditText et_review;
    @BindView(R.id.et_positive) MaterialEditText et_positive;
    @BindView(R.id.et_negative) MaterialEditText et_negative;
    @BindView(R.id.et_name) MaterialEditText et_name;
    @BindView(R.id.et_email) MaterialEditText et_email;
    @BindView(R.id.cb_notifications) AppCompatCheckBox cb_notifications;

    private int goodsId;
    /**
     * Snapshot of the inputs taken by onSendClick; validate and createReview read these fields
     * rather than the views.
     */
    private int goodsRating;
    private String review, positive, negative, name, email;

    public static CommentWriteReviewFragment newInstance(int goodsId){
        CommentWriteReviewFragment fragment = new CommentWriteReviewFragment();
        Bundle args = new Bundle();
        args.putInt("goods_id", goodsId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInt yields 0 when the key is absent, rather than failing.
        this.goodsId = getArguments().getInt("goods_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comment_write_review, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Resets the label to grey, undoing the red that validate sets when no rating was
                // chosen.
                ratingText.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_grey));
                // The rating is truncated to index the titles array: 3.5 stars gives index 3, and
                // clearing the bar gives index 0, so the array needs an entry for zero plus one
                // per star.
                ratingText.setText(getResources().getStringArray(R.array.comments_rating_titles)[(int) rating]);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (App.DATA_MANAGER.getUser() != null) {
            User user = App.DATA_MANAGER.getUser();
            // Only empty fields are prefilled, so the user's own edits survive a resume.
            if (et_name.length() == 0) et_name.setText(user.getTitle());
            if (et_email.length() == 0) et_email.setText(user.getEmail());
            et_review.requestFocus();
        }
    }

    @OnClick(R.id.b_send)
    public void onSendClick() {
        // Truncation makes a half star count as 0, which fails validation; 4.5 stars becomes 4.
        goodsRating = (int) ratingBar.getRating();
        review = et_review.getText().toString().trim();
        positive = et_positive.getText().toString().trim();
        negative = et_negative.getText().toString().trim();
        name = et_name.getText().toString().trim();
        email = et_email.getText().toString().trim();

        if (validate()) {
            showLoading(R.string.data_sending);
            App.API_MANAGER.addComment(createReview());
        }
    }

    private boolean validate() {
        // Every check runs even after one fails, so all bad inputs are marked together.
        boolean isValid = true;

        // check rating
        if (goodsRating == 0) {
            // The rating gets no error text; only the label colour turns red until the rating
            // changes.
            ratingText.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_red_light));
            isValid = false;
        }

        // check review text
        if (review.length() == 0) {
            et_review.setError(getString(R.string.write_review_fill_review));
            isValid = false;
        }

        // check name
        if (name.length() < 2) {
            // The name was trimmed before this check, so "A " counts as one character and fails.
            et_name.setError(getString(R.string.write_review_type_name));
            isValid = false;
        }

        // check email
        if (!Utils.isValid("email", email)) {
            et_email.setError(getString(R.string.common_error_email));
            isValid = false;
        }

        return isValid;
    }

    private CommentToSend createReview() {
        // This local is named review and hides the field, so the review text is read as
        // this.review.
        CommentToSend review = new CommentToSend();
        review.setGoodId(goodsId);
        review.setRating(goodsRating);
        review.setComment(this.review);
        review.setPositive(positive);
        review.setNegative(negative);
        review.setName(name);
        review.setEmail(email);
        // The checkbox is read at build time rather than in the onSendClick snapshot.
        review.setNotifications(cb_notifications.isChecked());
        return review;
    }
}
