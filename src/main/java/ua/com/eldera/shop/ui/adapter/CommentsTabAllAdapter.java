/*
 * Lists comments as short summaries of name, date, buyer badge, rating and text cut to four lines.
 * Tapping a row posts a SetTabSelectedEvent on the default EventBus with 2 and the row's position,
 * leaving whoever handles that event to react. Items arrive only through addItems, which replaces
 * the whole list and then reports each item as inserted.
 */
package ua.com.eldera.shop.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.Comment;
import ua.com.eldera.shop.model.eventbus.SetTabSelectedEvent;
import ua.com.eldera.shop.ui.widget.RatingView;
import ua.com.eldera.shop.utils.Utils;

public class CommentsTabAllAdapter extends RecyclerView.Adapter<CommentsTabAllAdapter.ViewHolder> {
	/**
	 * Holds the rows to show; it is filled only by addItems.
	 */
	private List<Comment> mItems = new ArrayList<>();

	/**
	 * Non-static, so each holder keeps a reference to its adapter; ButterKnife fills the fields in
	 * the constructor.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.ll_comment)
		LinearLayout vLayout;
		@BindView(R.id.tv_name)
		TextView vName;
		@BindView(R.id.tv_date)
		TextView vDate;
		@BindView(R.id.iv_buyers_comment)
		ImageView vBuyersCommentImage;
		@BindView(R.id.tv_buyers_comment)
		TextView vBuyersComment;
		@BindView(R.id.rating_view)
		RatingView vRatingView;
		@BindView(R.id.tv_text)
		TextView vText;
		@BindView(R.id.tv_positive)
		TextView vPositive;
		@BindView(R.id.tv_negative)
		TextView vNegative;

		public ViewHolder(View view) {
			super(view);
			ButterKnife.bind(this, view);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The row is inflated without attaching it, because the RecyclerView adds it.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_tab_all, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		final Comment currentComment = mItems.get(position);

		holder.vLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The position is read when the tap happens, so it stays correct after insertions;
				// it can be RecyclerView.NO_POSITION if the row is being removed.
				EventBus.getDefault().post(new SetTabSelectedEvent(2, holder.getAdapterPosition()));
			}
		});

		holder.vName.setText(currentComment.getUserTitle());
		holder.vDate.setText(Utils.getDate(currentComment.getCreated()));
		holder.vBuyersCommentImage.setVisibility(currentComment.getFromCustomer() ? View.VISIBLE : View.GONE);
		holder.vBuyersComment.setVisibility(currentComment.getFromCustomer() ? View.VISIBLE : View.GONE);
		holder.vRatingView.setMark(currentComment.getMark());
		// Text is limited to four lines, with no control here to expand it.
		holder.vText.setMaxLines(4);
        // Non-empty text is rendered from HTML, and any tag left in the result is replaced by a
        // space.
        holder.vText.setText(TextUtils.isEmpty(currentComment.getText()) ? currentComment.getText() : Utils.fromHtml(currentComment.getText()).toString().replaceAll("\\<[^>]*>"," "));
		// The positive and negative fields are always hidden in this list.
		holder.vPositive.setVisibility(View.GONE);
		holder.vNegative.setVisibility(View.GONE);
	}

	@Override
	public int getItemCount() {
		return mItems.size();
	}

	/**
	 * Replaces the current items. The list is cleared and the view told first, then each comment
	 * is added with its own insert notice; three comments produce inserts at 0, 1 and 2. A null
	 * list throws when the loop starts, after the old items are already gone.
	 */
	public void addItems(List<Comment> comments) {
		mItems.clear();
		notifyDataSetChanged();
		for (Comment comment : comments) {
			mItems.add(comment);
			notifyItemInserted(mItems.size() - 1);
		}
	}
}
