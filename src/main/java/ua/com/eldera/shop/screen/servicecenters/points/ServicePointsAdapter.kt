/*
 * Shows a list of service centres in a RecyclerView, one row per centre. Each row fills its fixed
 * title, address and landmark views, then appends generated text views for phones, emails,
 * schedule entries and a description to the row's root LinearLayout. The holder records those
 * generated views so that recycle(), called from onViewRecycled, can remove them before the holder
 * is bound again. Row and email taps go to a PointListener, a phone tap dials the number, and the
 * location icon opens a map. setItems replaces the whole list at once.
 */
package ua.com.eldera.shop.screen.servicecenters.points

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.model.ServiceCentre
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.utils.exts.dial
import ua.com.eldera.shop.util.ext.dpToPx
import ua.com.eldera.shop.util.ext.formatPhone
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.util.ext.openMap
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.onClick

class ServicePointsAdapter(private val listener: PointListener) : RecyclerView.Adapter<ServicePointsAdapter.PointViewHolder>() {
    /**
     * Replaced wholesale by setItems and read by getItemCount and onBindViewHolder, so positions
     * always index into the latest list.
     */
    private var points: List<ServiceCentre> = emptyList()

    inner class PointViewHolder(containerView: View) : RecyclerView.ViewHolder(containerView) {
        private val rootView: LinearLayout = containerView.findViewById(ViewIds.ll_root)
        private val tvTitle: TextView = containerView.findViewById(ViewIds.tv_title)
        private val tvAddress: TextView = containerView.findViewById(ViewIds.tv_address)
        private val tvLandmark: TextView = containerView.findViewById(ViewIds.tv_landmark)
        // Holds only the views bind appended, so recycle removes those and leaves the layout's
        // inflated children in place.
        private val dynamicViews = mutableListOf<View>()

        private fun createPhoneTextView(phone: String): TextView = TextView(ContextThemeWrapper(itemView.context, R.style.SelectableLayout)).apply {
            // The id is the hash of a string built from the raw phone, so two equal numbers in one
            // row get the same id.
            id = "item_service_point_tv_phone_$phone".hashCode()
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(itemView.context, 42))
            gravity = Gravity.CENTER
            text = phone.formatPhone()
            setTypeface(typeface, Typeface.BOLD)
            setTextColor(itemView.context.getColorCompat(R.color.rozetka_green))
            setTextSize(16f)
            // Dials the formatted form of the number, the same text the view displays, not the raw
            // value.
            onClick { itemView.context.dial(phone.formatPhone()) }
        }

        private fun createEmailTextView(email: String): TextView = TextView(ContextThemeWrapper(itemView.context, R.style.SelectableLayout)).apply {
            id = "item_service_point_tv_email_$email".hashCode()
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(itemView.context, 42))
            gravity = Gravity.CENTER
            text = email
            setTypeface(typeface, Typeface.BOLD)
            setTextColor(itemView.context.getColorCompat(R.color.rozetka_green))
            setTextSize(16f)
            // Email handling is left to the listener; this view only forwards the address.
            onClick { listener.onEmailClick(email) }
        }

        private fun createScheduleTextView(schedule: ServiceCentre.Schedule, first: Boolean) = TextView(itemView.context).apply {
            // Hashes the schedule's own hash inside the string, so equal schedule values yield
            // equal ids.
            id = "item_service_point_tv_schedule_${schedule.hashCode()}".hashCode()
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                // Only the first schedule line gets a top margin, separating the schedule block
                // from the views above it.
                if (first) {
                    val margin = itemView.context.resources.getDimensionPixelOffset(R.dimen.dp_8)
                    setMargins(leftMargin, margin, rightMargin, bottomMargin)
                }
            }
            // Empty dayEnd selects a one-day format and empty end selects a day-off format. For
            // example, dayStart "Mon", dayEnd "", start "9:00", end "18:00" takes the second
            // branch with three arguments.
            text = when {
                schedule.dayEnd.isEmpty() && schedule.end.isEmpty() -> context.getString(R.string.service_point_one_day_schedule_day_off, schedule.dayStart, schedule.start)
                schedule.dayEnd.isEmpty() -> context.getString(R.string.service_point_one_day_schedule, schedule.dayStart, schedule.start, schedule.end)
                schedule.end.isEmpty() -> context.getString(R.string.service_point_schedule_day_off, schedule.dayStart, schedule.dayEnd, schedule.start)
                else -> context.getString(R.string.service_point_schedule, schedule.dayStart, schedule.dayEnd, schedule.start, schedule.end)
            }
            setTextColor(itemView.context.getColorCompat(R.color.black_60))
            setTextSize(14f)
        }

        private fun createDescriptionTextView(description: String) = TextView(itemView.context).apply {
            id = -1565820604
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                val margin = itemView.context.resources.getDimensionPixelOffset(R.dimen.dp_8)
                setMargins(leftMargin, margin, rightMargin, bottomMargin)
            }
            text = description
            setTextColor(itemView.context.getColorCompat(R.color.black_60))
            setTextSize(14f)
        }

        // Looked up on each call instead of being cached like the other views.
        private fun findNavigateView(): ImageView = itemView.findViewById(ViewIds.iv_location)

        fun bind(point: ServiceCentre): Unit = with(point) {
            // A zero lat or lng counts as no coordinates, so the row gets no click listener and
            // the navigate icon is hidden.
            if (lat != 0.0 && lng != 0.0) {
                rootView.onClick { listener.onPointClick(point) }
            }
            tvTitle.text = title
            findNavigateView().visibility = if (lat != 0.0 && lng != 0.0) View.VISIBLE else View.GONE
            findNavigateView().onClick { itemView.context.openMap(lat, lng) }
            // Visibility is reset first because an earlier bind of this holder may have hidden the
            // address.
            tvAddress.isVisible = true
            // With both street and house blank the address is hidden; with one blank the other is
            // shown alone; otherwise both are joined through a format string.
            when {
                street.isBlank() && house.isBlank() -> tvAddress.isVisible = false
                house.isBlank() -> tvAddress.text = street
                street.isBlank() -> tvAddress.text = house
                else -> tvAddress.text = itemView.context.getString(R.string.service_point_address, street, house)
            }
            tvLandmark.isVisible = landmark.isNotBlank()
            tvLandmark.text = landmark
            // Numbers shorter than four characters are skipped. Phones, emails, schedule lines and
            // the description are appended in that order, after the inflated children.
            phones.filter { it.length >= 4 }.forEach { phone -> createPhoneTextView(phone).also { rootView.addView(it) }.let { dynamicViews.add(it) } }
            emails.forEach { email -> createEmailTextView(email).also { rootView.addView(it) }.let { dynamicViews.add(it) } }
            schedule.forEachIndexed { i, schedule -> createScheduleTextView(schedule, i == 0).also { rootView.addView(it) }.let { dynamicViews.add(it) } }
            // A null or blank description adds no view.
            description?.takeIf { it.isNotBlank() }?.let { description -> createDescriptionTextView(description).also { rootView.addView(it) }.let { dynamicViews.add(it) } }
        }

        // Has to run before the holder is bound again, because bind only appends and never removes
        // earlier generated views. Clearing the click listener keeps a reused row from reporting
        // the previous point.
        fun recycle() {
            rootView.setOnClickListener(null)
            dynamicViews.forEach { rootView.removeView(it) }
            dynamicViews.clear()
        }
    }

    interface PointListener {
        fun onPointClick(point: ServiceCentre)
        fun onEmailClick(email: String)
    }

    /**
     * Every row is rebound because no per-item change is computed.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<ServiceCentre>) {
        points = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = points.size

    override fun onBindViewHolder(holder: PointViewHolder, position: Int) = holder.bind(points[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PointViewHolder(parent.inflate(R.layout.item_service_point))

    /**
     * Hooks the holder's cleanup into the recycler, so pooled holders come back without generated
     * views.
     */
    override fun onViewRecycled(holder: PointViewHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }
}
