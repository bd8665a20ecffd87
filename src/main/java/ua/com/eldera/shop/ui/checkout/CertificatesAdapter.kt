/*
 * Shows the checkout's certificates as a list and passes user actions on them to a
 * CertificateActionListener, naming each certificate by its title. setCertificates replaces the
 * list and redraws every row, and bind then styles each row by its success flag and status text.
 * Click handlers are set once per holder. They read the certificate at the holder's current
 * adapter position when the click happens, so they stay correct after the holder is reused for
 * another row.
 */
package ua.com.eldera.shop.ui.checkout

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import databinding.ItemCheckoutCertificateBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult.Order.Certificate
import app.ui.ext.getContext
import ua.com.eldera.shop.ui.util.ext.getTextString
import app.ui.ext.hideKeyboard
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.util.ext.formatPhone
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.util.ext.toHtml

class CertificatesAdapter(private val listener: CertificateActionListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Owned by the adapter and changed only through setCertificates, so the caller's list can
     * later change without touching the rows.
     */
    private var certificates: ArrayList<Certificate> = ArrayList()

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding = ItemCheckoutCertificateBinding.bind(itemView)

        init {
            binding.vCertificate.setOnClickListener { listener.onCertificateClick(certificates[bindingAdapterPosition].title) }
            binding.bConfirmCode.setDebouncedClickListener {
                // Surrounding whitespace is dropped; a blank entry does nothing, and no code is
                // sent.
                val code = binding.etCode.getTextString().trim().toString()
                if (code.isNotEmpty()) {
                    // The row switches to its verified look right away, before the listener hears
                    // about the code; the next bind of this row redraws these views from the
                    // certificate data and undoes this local change.
                    binding.llPhoneVerification.isVisible = false
                    binding.etCode.hideKeyboard()
                    binding.tvDescription.text = getContext().getString(R.string.msg_code_verified)
                    binding.tvDescription.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_success))
                    listener.onConfirmCode(certificates[bindingAdapterPosition].title, code)
                }
            }
            binding.bResendCode.setDebouncedClickListener { listener.onResendCode(certificates[bindingAdapterPosition].title) }
        }

        fun bind(certificate: Certificate) {
            binding.tvTitle.text = certificate.title
            // Success shows the discount as a negative price, so a discount of 50.0 is formatted
            // from -50.0; a null discount counts as 0.0, and then the description line is hidden.
            if (certificate.isSuccess) {
                val discount = certificate.discount ?: 0.0
                binding.tvDescription.isVisible = discount > 0.0
                binding.tvDescription.text = (-discount).formatPrice()
                binding.tvStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_success))
                binding.tvStatus.text = certificate.message
            } else {
                // A certificate with no status shows the entry prompt. Any status text means an
                // alert colour and the server message.
                if (certificate.status.isNullOrEmpty()) {
                    binding.tvDescription.isVisible = false
                    binding.tvStatus.text = getContext().getString(R.string.formatted_enter_code)
                    binding.tvStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.colorHintText))
                } else {
                    binding.tvDescription.isVisible = false
                    binding.tvStatus.text = certificate.message
                    binding.tvStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_alert))
                }
            }
            // Set on every bind from the certificate's flag, whether or not the certificate
            // succeeded, so reused holders do not keep an old verification block.
            binding.llPhoneVerification.isVisible = certificate.isPhoneVerification
            // The text is built even when phone is null, but the next line hides the view whenever
            // the phone is null or empty.
            binding.tvPhoneToConfirm.text = getContext().getString(R.string.n_message, certificate.phone?.formatPhone()).toHtml()
            binding.tvPhoneToConfirm.isVisible = !certificate.phone.isNullOrEmpty()
        }
    }

    fun setCertificates(certificates: List<Certificate>) {
        this.certificates.clear()
        this.certificates.addAll(certificates)
        // A full redraw rebinds every row, including rows marked verified only locally after a
        // code was confirmed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(parent.inflate(R.layout.item_checkout_certificate))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(certificates[position])
    }

    override fun getItemCount(): Int = certificates.size

    interface CertificateActionListener {
        fun onCertificateClick(title: String)

        fun onConfirmCode(title: String, code: String)

        fun onResendCode(title: String)
    }
}
