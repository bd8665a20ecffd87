/*
 * Shows service centres in a RecyclerView. Each row is an inflated info block, and at bind time
 * text views are added to it for phones, emails, schedule entries and an optional description.
 * setItems swaps the list. onBindViewHolder passes one centre to the holder, which appends its
 * views to llRoot and records them. onViewRecycled then calls clearViews so a reused row starts
 * again from the inflated layout. Row and email taps go to the listener, while phone and map taps
 * go straight to context extensions.
 */
package ua.com.eldera.shop.ui.servicecenters.points

import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import databinding.ItemInfoBlockBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.ServiceCentre
import ua.com.eldera.shop.util.ext.dialPhone
import ua.com.eldera.shop.util.ext.dpToPx
import ua.com.eldera.shop.util.ext.formatPhone
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.util.ext.openMap
import app.ui.ext.context
import app.ui.ext.inflateView
import app.ui.ext.setOnDebouncedClickListener

class ServiceCentreAdapter(private val listener: ServiceCentreListener) : RecyclerView.Adapter<ServiceCentreAdapter.ServiceCentreViewHolder>() {
    /**
     * Callbacks out of the list: onPointSelected fires when a row with nonzero coordinates is
     * tapped, and onEmailSelected fires when an email button is tapped.
     */
    interface ServiceCentreListener {
        fun onPointSelected(point: ServiceCentre)
        fun onEmailSelected(email: String)
    }

    private var items: List<ServiceCentre> = emptyList()

    /**
     * Keeps the given list as it is and rebinds every visible row through notifyDataSetChanged,
     * with no diffing.
     */
    fun setItems(items: List<ServiceCentre>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ServiceCentreViewHolder, position: Int) {
        holder.bindPoint(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceCentreViewHolder {
        return ServiceCentreViewHolder(parent.inflateView(R.layout.item_info_block))
    }

    override fun onViewRecycled(holder: ServiceCentreViewHolder) {
        super.onViewRecycled(holder)
        // This step is needed because bindPoint only appends views; without it a reused holder
        // would also show the phones and schedules of the centre it held before.
        holder.clearViews()
    }

    override fun getItemCount(): Int = items.size

    inner class ServiceCentreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = ItemInfoBlockBinding.bind(itemView)

        // Views added dynamically to llRoot, removed again on recycle
        private val views = mutableListOf<View>()

        private fun createScheduleView(schedule: ServiceCentre.Schedule, isFirst: Boolean): TextView = TextView(itemView.context).apply {
            // The id comes from the schedule's hashCode, so schedules with the same hashCode in
            // one row get the same id.
            id = "item_service_point_tv_schedule_${schedule.hashCode()}".hashCode()
            val params = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            // Only the first schedule line gets a top margin, which separates the schedule block
            // from the buttons above it.
            if (isFirst) {
                val padding = resources.getDimensionPixelOffset(R.dimen.goods_margin_horizontal)
                params.setMargins(params.leftMargin, padding, params.rightMargin, params.bottomMargin)
            }
            layoutParams = params
            text = String.format("%s: %s-%s", schedule.day, schedule.start, schedule.end)
            setTextColor(itemView.context.getColorCompat(R.color.grayDark))
            textSize = 14f
        }

        /**
         * Wrapping the context applies the Button_Outlined style to a plain TextView; the height
         * is fixed at 42 dp, converted to pixels.
         */
        private fun createPhoneView(phone: String): TextView = TextView(ContextThemeWrapper(itemView.context, R.style.Button_Outlined)).apply {
            id = "item_service_point_tv_phone_$phone".hashCode()
            layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, this@ServiceCentreViewHolder.context.dpToPx(42))

            gravity = Gravity.CENTER
            text = phone.formatPhone()
            setTypeface(typeface, Typeface.BOLD)
            setTextColor(itemView.context.getColorCompat(R.color.red))
            textSize = 16f
            // The number is dialled in its formatted form, the same text the button shows.
            setOnDebouncedClickListener { this@ServiceCentreViewHolder.context.dialPhone(phone.formatPhone()) }
        }

        private fun createEmailView(email: String): TextView = TextView(ContextThemeWrapper(itemView.context, R.style.Button_Outlined)).apply {
            id = "item_service_point_tv_email_$email".hashCode()
            layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, this@ServiceCentreViewHolder.context.dpToPx(42))

            gravity = Gravity.CENTER
            text = email
            setTypeface(typeface, Typeface.BOLD)
            setTextColor(itemView.context.getColorCompat(R.color.red))
            textSize = 16f
            setOnDebouncedClickListener { listener.onEmailSelected(email) }
        }

        private fun createDescriptionView(text: String): TextView = TextView(itemView.context).apply {
            // A fixed id is enough here because bindPoint adds at most one description per row.
            id = -1565820604
            val params = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            val padding = resources.getDimensionPixelOffset(R.dimen.goods_margin_horizontal)
            params.setMargins(params.leftMargin, padding, params.rightMargin, params.bottomMargin)
            layoutParams = params
            this.text = text
            setTextColor(itemView.context.getColorCompat(R.color.grayDark))
            textSize = 14f
        }

        fun bindPoint(point: ServiceCentre) {
            // A zero latitude or longitude counts as missing, so either one being 0.0 leaves the
            // row without a tap handler.
            if (point.lat != 0.0 && point.lng != 0.0) {
                binding.llRoot.setOnDebouncedClickListener { listener.onPointSelected(point) }
            }
            binding.tvTitle.text = point.title
            binding.ivNavigate.isVisible = point.lat != 0.0 && point.lng != 0.0
            // The map handler is set even when the icon is hidden for missing coordinates.
            binding.ivNavigate.setOnDebouncedClickListener { context.openMap(point.lat, point.lng) }

            // For example, street "Main St" with house "5" gives "Main St, 5", a blank house shows
            // only the street, and both blank hide the field.
            if (point.street.isBlank() && point.house.isBlank()) {
                binding.tvAddress.isVisible = false
            } else {
                binding.tvAddress.isVisible = true
                if (point.house.isBlank())
                    binding.tvAddress.text = point.street
                else if (point.street.isBlank())
                    binding.tvAddress.text = point.house
                else
                    binding.tvAddress.text = String.format("%s, %s", point.street, point.house)
            }

            binding.tvLandmark.isVisible = point.landmark.isNotBlank()
            binding.tvLandmark.text = point.landmark

            // Phone entries shorter than 4 characters are skipped
            point.phones.filter { it.length >= 4 }.forEach { phone ->
                val view = createPhoneView(phone)
                // Each added view is also stored in views, so clearViews can remove exactly these
                // and nothing from the inflated layout.
                binding.llRoot.addView(view)
                views.add(view)
            }
            point.emails.forEach { email ->
                val view = createEmailView(email)
                binding.llRoot.addView(view)
                views.add(view)
            }
            // The order of appending sets the order on screen: phones, emails, schedule lines,
            // then the description.
            point.schedule.forEachIndexed { index, schedule ->
                val view = createScheduleView(schedule, index == 0)
                binding.llRoot.addView(view)
                views.add(view)
            }
            // The null-or-blank check lets the nullable description be passed on as a String.
            if (!point.description.isNullOrBlank()) {
                val view = createDescriptionView(point.description)
                binding.llRoot.addView(view)
                views.add(view)
            }
        }

        fun clearViews() {
            binding.llRoot.setOnClickListener(null)
            // Only views recorded during binding are removed; the title, address and landmark
            // views stay and are overwritten on the next bind.
            views.forEach { binding.llRoot.removeView(it) }
            views.clear()
        }
    }
}
