/*
 * A row that shows one delivery status entry: a short time, then the status text followed by the
 * country and city in grey when both are present. With no status text, the whole row hides itself.
 * Views come from the inflated layout through ButterKnife, so initView must run before showStatus.
 */
package ua.com.eldera.shop.ui.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.orders.DeliveryStatuses;

public class DeliveryStatusHistoryView extends LinearLayout {

	@BindView(R.id.tv_history_time)
	TextView vHistoryTime;
	@BindView(R.id.tv_history_status)
	TextView vHistoryStatus;

	public DeliveryStatusHistoryView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.order_delivery_history_status, this);
		ButterKnife.bind(this);
	}

	public void showStatus(DeliveryStatuses.Children status) {
		if(!TextUtils.isEmpty(status.getTime())) {
			// Keeps the first five characters, so "14:32:10" becomes "14:32". A non-empty time
			// shorter than five characters throws StringIndexOutOfBoundsException.
			vHistoryTime.setText(status.getTime().substring(0, 5));
		}

		SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

		String address = "";
		if (!TextUtils.isEmpty(status.getCountry()) && !TextUtils.isEmpty(status.getCity())) {
			address = " (" + status.getCountry() + ", " + status.getCity() + ")";
		}
		if (!TextUtils.isEmpty(status.getStatus())) {
			stringBuilder.append(status.getStatus()).append(address);
			// The span covers only the address suffix; with no address it has zero length.
			stringBuilder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.text_grey)),
					stringBuilder.length() - address.length(), stringBuilder.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (stringBuilder.length() != 0) {
			vHistoryStatus.setText(stringBuilder);
		} else {
			setVisibility(GONE);
		}
	}
}
