/*
 * Lists checkout coupons as title cards and passes a tapped coupon's title to the listener.
 * setCoupons replaces the whole list and rebinds everything. Each card shows the coupon's discount
 * when it is positive, and its error otherwise.
 */
package ua.com.eldera.shop.ui.checkout

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import binding.CardTextBinding
import app.ui.ext.context
import app.ui.ext.inflateView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.util.ext.formatPrice

class CouponsAdapter(private val listener: CouponListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val coupons = mutableListOf<CheckoutCalculateResult.Coupon>()

    override fun getItemCount() = coupons.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CouponViewHolder(parent.inflateView(R.layout.card_text))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindCoupon(holder as CouponViewHolder, position)
    }

    private fun bindCoupon(holder: CouponViewHolder, position: Int) {
        holder.bind(coupons[position])
    }

    fun setCoupons(coupons: List<CheckoutCalculateResult.Coupon>) {
        this.coupons.clear()
        this.coupons.addAll(coupons)
        notifyDataSetChanged()
    }

    interface CouponListener {
        fun onCouponClick(title: String)
    }

    inner class CouponViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = CardTextBinding.bind(itemView)

        init {
            itemView.setOnClickListener {
                // A holder that is being removed reports NO_POSITION, so taps on it are ignored.
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) listener.onCouponClick(coupons[position].title)
            }
        }

        fun bind(coupon: CheckoutCalculateResult.Coupon) {
            binding.titleText.text = coupon.title
            binding.subtitleText.run {
                // A positive discount is shown in blue. Otherwise the error is shown in orange,
                // and the line is hidden when there is no error; a null discount counts as 0.
                if ((coupon.totalDiscount ?: .0) > .0) {
                    text = this@CouponViewHolder.context.getString(R.string.checkout_discount, coupon.totalDiscount.formatPrice())
                    setTextColor(ContextCompat.getColor(this@CouponViewHolder.context, R.color.strong_blue))
                    visibility = View.VISIBLE
                } else {
                    text = coupon.error
                    setTextColor(ContextCompat.getColor(this@CouponViewHolder.context, R.color.orange))
                    visibility = if (coupon.error.isNullOrEmpty()) View.GONE else View.VISIBLE
                }
            }
        }
    }
}
