/*
 * Shows service centres in a RecyclerView, one card per centre, built from an inflated layout plus
 * rows created in code. setPoints replaces the whole list and redraws it. onBindViewHolder passes
 * each centre to PointViewHolder.bind, which fills the fixed fields and appends phone, email,
 * schedule and description rows to llRoot. Each appended row is recorded so that clear, called
 * from onViewRecycled, can remove it before the holder is reused. Card and email clicks go out
 * through PointListener, while the map icon and phone rows open the map or the dialer themselves.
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
import databinding.ItemServicePointBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.ServiceCentre
import ua.com.eldera.shop.ui.util.ext.contextOf
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.util.ext.dialPhone
import ua.com.eldera.shop.util.ext.dpToPx
import ua.com.eldera.shop.util.ext.formatPhone
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.util.ext.openMap

/**
 * The listener is shared by every holder through the inner class and gets card and email clicks.
 */
class ServicePointsAdapter(private val listener: PointListener) : RecyclerView.Adapter<ServicePointsAdapter.PointViewHolder>() {
    /**
     * Starts empty, so getItemCount returns 0 until setPoints is called.
     */
    private var points = emptyList<ServiceCentre>()

    override fun getItemCount(): Int = points.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PointViewHolder {
        return PointViewHolder(parent.inflate(R.layout.item_service_point))
    }

    override fun onViewRecycled(holder: PointViewHolder) {
        super.onViewRecycled(holder)
        // Without this, rows appended by earlier binds would pile up on a reused card, and the
        // card click listener from a centre with coordinates could stay on a centre without them.
        holder.clear()
    }

    override fun onBindViewHolder(holder: PointViewHolder, position: Int) {
        holder.bind(points[position])
    }

    /**
     * Keeps the given list reference, and notifyDataSetChanged rebinds every visible row because
     * no per-item diff is computed.
     */
    fun setPoints(items: List<ServiceCentre>) {
        points = items
        notifyDataSetChanged()
    }

    /**
     * Declared inner so that bind and the row builders can reach the adapter's listener.
     */
    inner class PointViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val binding = ItemServicePointBinding.bind(itemView)

        // Views added to llRoot in bind(), removed again in clear()
        private val addedViews = mutableListOf<View>()

        /**
         * A lat or lng of exactly 0.0 counts as missing. The card then gets no click listener and
         * the navigate icon is hidden, so lat 50.45 with lng 0.0 turns both off.
         */
        fun bind(point: ServiceCentre) {
            if (point.lat != 0.0 && point.lng != 0.0) {
                binding.llRoot.setDebouncedClickListener {
                    listener.onPointClick(point)
                }
            }
            with(binding) {
                tvTitle.text = point.title
                ivNavigate.apply {
                    isVisible = point.lat != 0.0 && point.lng != 0.0
                    setDebouncedClickListener {
                        openMap(contextOf, point.lat, point.lng)
                    }
                }
                // Reset to visible first, because a previous centre with no address may have
                // hidden it.
                tvAddress.isVisible = true
                // The text depends on which parts are blank. Street "Main" with house "5" gives
                // "Main, 5", street alone gives "Main", and both blank hides the view.
                when {
                    point.street.isBlank() && point.house.isBlank() -> {
                        tvAddress.isVisible = false
                    }
                    point.house.isBlank() -> {
                        tvAddress.text = point.street
                    }
                    point.street.isBlank() -> {
                        tvAddress.text = point.house
                    }
                    else -> {
                        tvAddress.text = String.format("%s, %s", point.street, point.house)
                    }
                }
                tvLandmark.apply {
                    isVisible = point.landmark.isNotBlank()
                    text = point.landmark
                }
                // Phone strings shorter than four characters are skipped, so "103" makes no row
                // but "1234" does. Rows are added after the layout's own children in this order:
                // phones, emails, schedule, description.
                point.phones.asSequence()
                    .filter { it.length >= PHONE_FILTER_MIN_LENGTH }
                    .map { phone -> createPhoneView(phone) }
                    .forEach {
                        llRoot.addView(it)
                        addedViews.add(it)
                    }
                point.emails.asSequence()
                    .map { email -> createEmailView(email) }
                    .forEach {
                        llRoot.addView(it)
                        addedViews.add(it)
                    }
                // Only the first schedule row gets the header top margin, which separates the
                // schedule block from the rows above it.
                point.schedule.forEachIndexed { index, schedule ->
                    val scheduleView = createScheduleView(schedule, index == 0)
                    llRoot.addView(scheduleView)
                    addedViews.add(scheduleView)
                }
                val description = point.description
                if (!description.isNullOrBlank()) {
                    val descriptionView = createDescriptionView(description)
                    llRoot.addView(descriptionView)
                    addedViews.add(descriptionView)
                }
            }
        }

        /**
         * Removes only the views tracked in addedViews, so the inflated layout's own children
         * stay. The list is then emptied so that the next bind starts tracking fresh.
         */
        fun clear() {
            binding.llRoot.setOnClickListener(null)
            val parent = binding.llRoot
            addedViews.forEach(parent::removeView)
            addedViews.clear()
        }

        private fun createDescriptionView(descriptionText: String): TextView {
            return TextView(itemView.context).apply {
                id = -1565820604
                // Keeps the params' current side and bottom margins and sets only the top margin
                // to the header offset.
                layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                    val topMargin = itemView.context.resources.getDimensionPixelOffset(R.dimen.common_header_offset)
                    setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
                }
                text = descriptionText
                setTextColor(itemView.context.getColorCompat(R.color.gray_darkest))
                textSize = DESCRIPTION_TEXT_SIZE
            }
        }

        private fun createEmailView(email: String): TextView {
            return TextView(ContextThemeWrapper(itemView.context, R.style.ClickableTextViewRoboto)).apply {
                // The id is the hash of a fixed prefix plus the address, so it differs from one
                // email to another.
                id = "item_service_point_tv_email_$email".hashCode()
                // Fixed row height of 42 dp, converted to pixels for the screen density.
                layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, contextOf.dpToPx(42))
                gravity = Gravity.CENTER
                text = email
                setTypeface(typeface, Typeface.BOLD)
                setTextColor(itemView.context.getColorCompat(R.color.yellowish_orange))
                textSize = EMAIL_TEXT_SIZE
                setDebouncedClickListener {
                    listener.onEmailClick(email)
                }
            }
        }

        private fun createPhoneView(phone: String): TextView {
            return TextView(ContextThemeWrapper(itemView.context, R.style.ClickableTextViewRoboto)).apply {
                id = "item_service_point_tv_phone_$phone".hashCode()
                layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, contextOf.dpToPx(42))
                gravity = Gravity.CENTER
                // The formatted number is shown here and is also what the click handler passes to
                // the dialer.
                text = formatPhone(phone)
                setTypeface(typeface, Typeface.BOLD)
                setTextColor(itemView.context.getColorCompat(R.color.yellowish_orange))
                textSize = PHONE_TEXT_SIZE
                setDebouncedClickListener {
                    contextOf.dialPhone(formatPhone(phone))
                }
            }
        }

        private fun createScheduleView(scheduleItem: ServiceCentre.Schedule, first: Boolean): TextView {
            return TextView(itemView.context).apply {
                // Hashes a string built from the schedule item's own hash, so equal schedule items
                // get equal ids.
                id = "item_service_point_tv_schedule_${scheduleItem.hashCode()}".hashCode()
                layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                    if (first) {
                        val topMargin = itemView.context.resources.getDimensionPixelOffset(R.dimen.common_header_offset)
                        setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
                    }
                }
                // Renders "day: start-end". For example, day Mon, start 09:00 and end 18:00 give
                // "Mon: 09:00-18:00".
                text = String.format("%s: %s-%s", scheduleItem.day, scheduleItem.start, scheduleItem.end)
                setTextColor(itemView.context.getColorCompat(R.color.gray_darkest))
                textSize = SCHEDULE_TEXT_SIZE
            }
        }
    }

    interface PointListener {
        /**
         * Fires only for centres with nonzero coordinates, since that is the only case where bind
         * attaches the card listener.
         */
        fun onPointClick(point: ServiceCentre)
        fun onEmailClick(email: String)
    }

    private companion object {
        /**
         * Minimum phone string length needed for a phone row to be created.
         */
        const val PHONE_FILTER_MIN_LENGTH = 4
        const val SCHEDULE_TEXT_SIZE = 14f
        const val DESCRIPTION_TEXT_SIZE = 14f
        const val PHONE_TEXT_SIZE = 16f
        const val EMAIL_TEXT_SIZE = 16f
    }
}
