/*
 * Lists certificate codes during checkout, and each row shows a numbered title and the code.
 * Tapping a row opens a dialog with an editable copy of the code. Saving replaces the entry, or
 * removes it when the field was emptied, and the delete button removes it. Edits go straight into
 * the list passed to the constructor. After each edit the listener is told to refresh its add
 * button, and every row is rebound so the numbering follows the new size.
 */
package ua.com.eldera.shop.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.List;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.utils.FourSignsFormatTextWatcher;
import ua.com.eldera.shop.utils.Utils;

public class CertificatesAdapter extends RecyclerView.Adapter<CertificatesAdapter.ViewHolder> {

    /**
     * Taken from the parent in onCreateViewHolder; onBindViewHolder and the dialogs rely on it
     * being set there first.
     */
    private Context mContext;
    private List<String> mItems;
    private OnChangeCertificatesListener mListener;

    public interface OnChangeCertificatesListener {
        void refreshAddCertificateButton();
    }
    /**
     * Keeps the caller's list itself, so the dialog's edits and removals change the caller's data
     * as well.
     */
    public CertificatesAdapter(List<String> certificates) {
        mItems = certificates;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_certificate)
        protected TextView vCertificate;

        @BindView(R.id.tv_certificate_title)
        protected TextView vCertificateTitle;

        @BindView(R.id.ll_background)
        protected LinearLayout vBackground;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checkout_certificate, parent, false);
        mContext = parent.getContext();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // The number is passed only when there are two or more certificates; with one, the format
        // gets an empty string. Example: three items give "1", "2" and "3" as arguments.
        final String title = mContext.getString(R.string.checkout_certificate_number,
                mItems.size() > 1 ? String.valueOf(position + 1) : "" );

        holder.vCertificateTitle.setText(title);
        holder.vCertificate.setText(mItems.get(position));
        holder.vBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GtmManager.getInstance().sendEventCheckoutCertEnter();
                final MaterialEditText et_certificate = new MaterialEditText(mContext);
                et_certificate.addTextChangedListener(new FourSignsFormatTextWatcher(" ", 32));
                et_certificate.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Spaces are stripped before counting, so grouping characters do not add
                        // to the length, and the field stays red while fewer than 16 characters
                        // remain. Example: "1234 5678" counts 8 and is red.
                        if (s.toString().replace(" ", "").length() < 16) {
                            et_certificate.setPrimaryColor(ContextCompat.getColor(mContext, R.color.text_red));
                        } else {
                            et_certificate.setPrimaryColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                        }
                    }
                });
                // Reads the position at click time, not the bound position, so the right entry is
                // used even after earlier rows were removed.
                et_certificate.setText(mItems.get(holder.getAdapterPosition()));
                et_certificate.setSingleLine();
                et_certificate.setSelection(et_certificate.length());
                et_certificate.setHint(R.string.checkout_certificate_hint);
                final int FIELD_PADDING = (int) mContext.getResources().getDimension(R.dimen.margin_small);
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(title)
                        .setView(et_certificate, FIELD_PADDING, FIELD_PADDING, FIELD_PADDING, FIELD_PADDING)
                        .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // An emptied field counts as deleting the entry rather than saving
                                // an empty code.
                                if (et_certificate.length() == 0) {
                                    mItems.remove(holder.getAdapterPosition());
                                } else {
                                    mItems.set(holder.getAdapterPosition(), et_certificate.getText().toString());
                                }
                                GtmManager.getInstance().sendEventCheckoutCertApply();
                                // mListener is called without a null check, so setListener must be
                                // called before any dialog button can be pressed.
                                mListener.refreshAddCertificateButton();
                                // Rebinds all rows rather than one, because removing an item
                                // shifts later numbers and drops the title number entirely when
                                // one item remains.
                                notifyDataSetChanged();
                                Utils.hideKeyboard(et_certificate);
                                dialog.dismiss();
                            }
                        }).setNegativeButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes regardless of what was typed in the field.
                        mItems.remove(holder.getAdapterPosition());
                        mListener.refreshAddCertificateButton();
                        notifyDataSetChanged();
                        Utils.hideKeyboard(et_certificate);
                        dialog.dismiss();
                    }
                }).create().show();

            }
        });

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setListener(OnChangeCertificatesListener listener) {
        mListener = listener;
    }
}
