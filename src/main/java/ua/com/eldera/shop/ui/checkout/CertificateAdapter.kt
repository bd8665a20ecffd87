/*
 * Shows the gift certificates of a checkout order as a list of rows and sends row actions back to
 * a CertificateListener. The caller pushes a new list through setCertificates, and bind redraws
 * each row's title, status, discount and phone hint from its item. Each view holder registers its
 * click handlers once, when it is created, and looks up the current item by adapter position only
 * at click time. The listener always receives the certificate title, not the position, to identify
 * which certificate was acted on.
 */
package ua.com.eldera.shop.ui.checkout

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat.getColor
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import databinding.ItemCheckoutCertificateBinding
import app.ui.ext.context
import app.ui.ext.getTextOrEmpty
import app.ui.ext.hideKeyboard
import app.ui.ext.inflateView
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.util.ext.formatPhone
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.util.ext.parseHtml

class CertificateAdapter(
    private val listener: CertificateListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callbacks for row actions; each one receives the certificate title as its key.
     */
    interface CertificateListener {
        fun onCertificateClick(title: String)

        fun onConfirmCode(title: String, code: String)

        fun onResendCode(title: String)
    }

    /**
     * Backing list shared with the view holders, which index into it by position inside their
     * click handlers.
     */
    private val items = ArrayList<CheckoutCalculateResult.Order.Certificate>()

    /**
     * Replaces the whole list and redraws every row; an empty list leaves no rows.
     */
    fun setCertificates(certificates: List<CheckoutCalculateResult.Order.Certificate>) {
        items.clear()
        items.addAll(certificates)
        notifyDataSetChanged()
    }

    /**
     * There is a single row layout, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CertificateViewHolder {
        return CertificateViewHolder(parent.inflateView(R.layout.item_checkout_certificate))
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates CertificateViewHolder.
        with(holder as CertificateViewHolder) {
            this.bind(items[position])
        }
    }

    /**
     * Inner so the click handlers can reach the adapter's items and listener.
     */
    inner class CertificateViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        private val binding = ItemCheckoutCertificateBinding.bind(v)

        /**
         * Handlers are set once per holder and read items at the holder's current
         * bindingAdapterPosition when clicked, so they act on whatever item a recycled holder
         * shows at that moment.
         */
        init {
            binding.vCertificate.setOnClickListener {
                listener.onCertificateClick(items[bindingAdapterPosition].title)
            }

            // A blank or whitespace-only code does nothing. Otherwise the phone verification block
            // is hidden, the keyboard closed and the description reset to the hint color before
            // the trimmed code is sent.
            binding.bConfirmCode.setOnDebouncedClickListener {
                val text = binding.etCode.getTextOrEmpty().trim()
                if (text.isNotEmpty()) {
                    binding.llPhoneVerification.isVisible = false
                    binding.etCode.hideKeyboard()
                    binding.tvDescription.text = context.getString(R.string.formatted_enter_code)
                    binding.tvDescription.setTextColor(getColor(context, R.color.colorHintText))
                    listener.onConfirmCode(items[bindingAdapterPosition].title, text)
                }
            }

            binding.bResendCode.setOnDebouncedClickListener {
                listener.onResendCode(items[bindingAdapterPosition].title)
            }
        }

        fun bind(item: CheckoutCalculateResult.Order.Certificate) {
            // A missing discount counts as zero, which hides the description in the success
            // branch.
            val discount = item.discount ?: 0.0

            binding.tvTitle.text = item.title
            // Every branch sets description visibility and status color, so a recycled row keeps
            // none of its previous item's look. Success is checked first: an item with isSuccess
            // and a non-empty status still shows as a success.
            when {
                item.isSuccess -> {
                    binding.tvDescription.isVisible = discount > 0.0
                    // The discount is shown negated; for example, a discount of 150.0 is formatted
                    // from -150.0.
                    binding.tvDescription.text = (-discount).formatPrice()
                    binding.tvStatus.setTextColor(getColor(context, R.color.colorHintText))
                    binding.tvStatus.text = item.message
                }
                // A non-empty status without success shows the item's message in red.
                !item.status.isNullOrEmpty() -> {
                    binding.tvDescription.isVisible = false
                    binding.tvStatus.text = item.message
                    binding.tvStatus.setTextColor(getColor(context, R.color.colorTextRed))
                }
                else -> {
                    binding.tvDescription.isVisible = false
                    binding.tvStatus.text = context.getString(R.string.formatted_enter_code)
                    binding.tvStatus.setTextColor(getColor(context, R.color.colorHintText))
                }
            }

            binding.llPhoneVerification.isVisible = item.isPhoneVerification

            // The hint is built even when phone is null, and the next line then hides it.
            binding.tvPhoneToConfirm.text =
                context
                    .getString(R.string.formatted_certificate_phone_hint, item.phone?.formatPhone())
                    .parseHtml()
            binding.tvPhoneToConfirm.isVisible = !item.phone.isNullOrEmpty()
        }
    }
}
