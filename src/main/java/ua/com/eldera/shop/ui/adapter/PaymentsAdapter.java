/*
 * Shows payment groups as radio rows and keeps one selected payment id across all groups; the
 * checked row is the group whose children contain that id. setItems sorts the groups, picks the
 * starting id and rebinds everything. Each bind then redraws a row from mSelectedPaymentId: a term
 * line for single-payment groups, or a seek bar across the payments of multi-payment groups. A tap
 * on a row selects that group's middle payment, or asks the listener to show the unavailable-goods
 * dialog. Dragging the seek bar changes the id in place, and both paths report the chosen payment
 * through onCheckedChange.
 */
package ua.com.eldera.shop.ui.adapter;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.result.checkout.GroupedRecord;
import ua.com.eldera.shop.model.dto.result.checkout.Payment;

public class PaymentsAdapter extends RecyclerView.Adapter<PaymentsAdapter.ViewHolder> {

    /**
     * Host callbacks; setListener must be called before any row is bound, since binding a checked
     * row calls into it.
     */
    public interface PaymentsListener {
        void onCheckedChange(Payment payment);

        void showUnavailableGoodsDialog(Payment payment);
    }

    /**
     * The adapter's own copy of the groups, sorted by getOrder ascending in setItems.
     */
    private List<GroupedRecord> mItems = new ArrayList<>();
    private PaymentsListener mListener;
    /**
     * The only selection state; it is 0 when setItems found no available payment, which leaves
     * every row unchecked unless some child key is "0".
     */
    private int mSelectedPaymentId;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final GroupedRecord currentGroupedRecord = mItems.get(position);
        // Seek bar steps map onto this list's indices, so it follows the iteration order of the
        // children map; index 0 and the last index supply the min and max month labels.
        final List<Payment> payments = new ArrayList<>(currentGroupedRecord.getChildren().values());

        holder.vPaymentRadioButton.setText(currentGroupedRecord.getTitle());

        // detach the listener so that setChecked below doesn't trigger it on a recycled view
        holder.vPaymentRadioButton.setOnCheckedChangeListener(null);
        boolean isChecked = currentGroupedRecord.getChildren().containsKey(String.valueOf(mSelectedPaymentId));
        holder.vPaymentRadioButton.setChecked(isChecked);

        holder.vPaymentRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The group is re-read through getAdapterPosition, because the holder may since
                // have been rebound to another row.
                List<Payment> payments = new ArrayList<>(mItems.get(holder.getAdapterPosition()).getChildren().values());
                // A tap picks the middle payment: index 2 of 5, index 2 of 4, index 0 of 1.
                Payment payment = payments.get(payments.size() / 2);

                if (payment.getUnavailableGoods() == null) {
                    mSelectedPaymentId = payment.getId();
                } else {
                    mListener.showUnavailableGoodsDialog(payment);
                }
                // Rebinding every row moves the check mark; when the dialog path left the
                // selection unchanged, it redraws the tapped row unchecked again.
                notifyDataSetChanged();
            }
        });

        // Everything optional is hidden first, so a recycled holder does not keep the expanded
        // parts of a row it showed before.
        holder.vMonthlyPayment.setVisibility(View.GONE);
        holder.vInstantlyPayLayout.setVisibility(View.GONE);
        holder.vPaymentNoticeText.setVisibility(View.GONE);

        if (isChecked) {
            if (payments.size() == 1 && payments.get(0).getTermOfPayment() != null && payments.get(0).getFirstPayment() != null) {
                holder.vMonthlyPayment.setVisibility(View.VISIBLE);
                String monthlyPayment = App.getInstance().getString(R.string.payment_term, payments.get(0).getTermOfPayment(), Html.fromHtml(payments.get(0).getFirstPayment().getPrimary().getString()));
                // Upper-cases only the first character of the formatted term text.
                monthlyPayment = monthlyPayment.substring(0, 1).toUpperCase() + monthlyPayment.substring(1);
                holder.vMonthlyPayment.setText(monthlyPayment);
                // Called during binding, so the host hears the selection again each time the
                // checked row is rebound.
                mListener.onCheckedChange(payments.get(0));
            } else if (payments.size() > 1) {
                holder.vMonthlyPayment.setVisibility(View.VISIBLE);
                holder.vInstantlyPayLayout.setVisibility(View.VISIBLE);

                holder.vPaymentMinMonth.setText(String.valueOf(payments.get(0).getNumberOfMonth()));
                holder.vPaymentMaxMonth.setText(String.valueOf(payments.get(payments.size() - 1).getNumberOfMonth()));

                // One seek bar step per payment: with 3 payments the range is 0 to 2.
                holder.vSeekBar.setMax(payments.size() - 1);

                holder.vSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Also runs when setProgress in the loop below changes the value; only the
                        // id and the text change here, with no rebind while dragging.
                        List<Payment> payments = new ArrayList<>(mItems.get(holder.getAdapterPosition()).getChildren().values());
                        mSelectedPaymentId = payments.get(progress).getId();

                        holder.vMonthlyPayment.setText(App.getInstance().getString(R.string.payment_monthly,
                                payments.get(progress).getNumberOfPayments(),
                                payments.get(progress).getNumberOfPaymentsText(),
                                payments.get(progress).getNumberOfMonth(),
                                payments.get(progress).getNumberOfMonthText(),
                                Html.fromHtml(payments.get(progress).getFirstPayment().getPrimary().getString())));
                        mListener.onCheckedChange(payments.get(progress));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });

                // Puts the thumb on the selected payment: a selected id at index 2 of 4 gives
                // progress 2.
                for (int i = 0; i < payments.size(); i++) {
                    if (payments.get(i).getId() == mSelectedPaymentId) {
                        holder.vSeekBar.setProgress(i);
                        mListener.onCheckedChange(payments.get(i));
                    }
                }
            }

            // The notice is shown only on the checked row, and only when its text is non-empty.
            if (!TextUtils.isEmpty(currentGroupedRecord.getDescriptions().getPaymentNoticeText())) {
                holder.vPaymentNoticeText.setVisibility(View.VISIBLE);
                holder.vPaymentNoticeText.setText(currentGroupedRecord.getDescriptions().getPaymentNoticeText());
            }
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setListener(PaymentsListener paymentsListener) {
        mListener = paymentsListener;
    }

    public void setItems(List<GroupedRecord> groupedRecords, Integer paymentId) {
        mItems.clear();
        mItems.addAll(groupedRecords);
        // Subtracting orders sorts ascending: orders 3 and 1 give 2, so the group with order 1
        // comes first.
        Collections.sort(mItems, new Comparator<GroupedRecord>() {
            @Override
            public int compare(GroupedRecord groupedRecord, GroupedRecord t1) {
                return groupedRecord.getOrder() - t1.getOrder();
            }
        });
        // The caller's id is kept only when it names a payment whose getUnavailableGoods is null;
        // otherwise a fallback id is chosen.
        if (isGroupedRecordsContainAvailablePaymentId(groupedRecords, paymentId)) {
            mSelectedPaymentId = paymentId;
        } else {
            mSelectedPaymentId = getAvailablePaymentId(groupedRecords);
        }
        notifyDataSetChanged();
    }

    private boolean isGroupedRecordsContainAvailablePaymentId(List<GroupedRecord> groupedRecords, Integer paymentId) {
        for (GroupedRecord groupedRecord : groupedRecords) {
            for (Payment payment : groupedRecord.getChildren().values()) {
                if (payment.getId() == paymentId && payment.getUnavailableGoods() == null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the middle payment of the first group, in the caller's unsorted list order, whose
     * middle payment is available, or 0 if there is none.
     */
    private int getAvailablePaymentId(List<GroupedRecord> groupedRecords) {
        int availablePaymentId = 0;
        for (GroupedRecord groupedRecord : groupedRecords) {
            List<Payment> payments = new ArrayList<>(groupedRecord.getChildren().values());
            if (payments.get(payments.size() / 2).getUnavailableGoods() == null) {
                availablePaymentId = payments.get(payments.size() / 2).getId();
                break;
            }
        }
        return availablePaymentId;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rb_payment)
        AppCompatRadioButton vPaymentRadioButton;
        @BindView(R.id.ll_instantly_pay)
        LinearLayout vInstantlyPayLayout;
        @BindView(R.id.tv_monthly_payment)
        TextView vMonthlyPayment;
        @BindView(R.id.seekBar)
        SeekBar vSeekBar;
        @BindView(R.id.tv_payment_min_month)
        TextView vPaymentMinMonth;
        @BindView(R.id.tv_payment_max_month)
        TextView vPaymentMaxMonth;
        @BindView(R.id.tv_payment_notice_text)
        TextView vPaymentNoticeText;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
