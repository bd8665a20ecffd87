/*
 * Shows a bottom sheet with the details of one service centre. The companion builds navigation
 * directions that put the centre into the arguments under "service_point", and onViewCreated reads
 * it back from there. The title, address, landmark, navigation button and description are bound to
 * views in the inflated layout. Phone, email and schedule rows are built in code and appended to
 * their containers in list order. Each view getter looks its view up again on every access.
 */
package ua.com.eldera.shop.screen.servicecenters.points

import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.model.ServiceCentre
import ua.com.eldera.shop.screen.utils.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.color
import ua.com.eldera.shop.util.ext.copyToClipboard
import ua.com.eldera.shop.util.ext.dialPhone
import ua.com.eldera.shop.utils.exts.dp
import ua.com.eldera.shop.util.ext.formatPhone
import ua.com.eldera.shop.utils.exts.openNavigation
import ua.com.eldera.shop.utils.exts.safeContext
import ua.com.eldera.shop.utils.exts.view.setOnDebounceClickListener

class ServicePointInfoDialog : BottomSheetDialogFragment() {

    /**
     * Builds an email row. Tapping it copies the address to the clipboard under the label "email"
     * and shows a long toast. The id is the hash of a prefix plus the address, so two identical
     * addresses produce the same id.
     */
    private fun createEmailView(email: String) =
            TextView(ContextThemeWrapper(safeContext(), R.style.SelectableLayout)).apply {
                id = "service_point_info_tv_email_$email".hashCode()
                // The row height is 42 passed through dp, and the width wraps the text.
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(safeContext(), 42))
                gravity = Gravity.CENTER
                text = email
                setTypeface(typeface, Typeface.BOLD)
                setTextColor(color(safeContext(), R.color.rozetka_green))
                textSize = 16F

                setOnDebounceClickListener {
                    copyToClipboard(safeContext(), "email", email)
                    Toast.makeText(safeContext(), R.string.service_point_copy_toast, Toast.LENGTH_LONG).show()
                }
            }

    /**
     * Builds a phone row. Both the displayed text and the number passed to dialPhone are the
     * formatted form, not the raw string.
     */
    private fun createPhoneView(phone: String) =
            TextView(ContextThemeWrapper(safeContext(), R.style.SelectableLayout)).apply {
                id = "service_point_info_tv_phone_$phone".hashCode()
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(safeContext(), 42))
                gravity = Gravity.CENTER
                text = phone.formatPhone()
                setTypeface(typeface, Typeface.BOLD)
                setTextColor(color(safeContext(), R.color.rozetka_green))
                textSize = 16F

                setOnDebounceClickListener { dialPhone(safeContext(), phone.formatPhone()) }
            }

    /**
     * Builds a schedule row and picks one of four string templates by which of dayEnd and end are
     * empty. For example, dayEnd "" with end "18:00" uses the one-day template with dayStart,
     * start and end.
     */
    private fun createScheduleView(schedule: ServiceCentre.Schedule) =
            TextView(safeContext()).apply {
                // The id depends on the Schedule's own hashCode, so equal schedules get equal ids.
                id = "service_point_info_tv_schedule_${schedule.hashCode()}".hashCode()
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                         ViewGroup.LayoutParams.WRAP_CONTENT)
                        .apply {
                            // Only the top margin is changed, to the dp_4 dimension. The other
                            // margins are read back from the params being edited.
                            setMargins(
                                    leftMargin,
                                    safeContext().resources.getDimensionPixelOffset(R.dimen.dp_4),
                                    rightMargin,
                                    bottomMargin
                            )
                        }

                text = when {
                    // With both empty, the one-day day-off template gets just dayStart and start.
                    schedule.dayEnd.isEmpty() && schedule.end.isEmpty() -> {
                        context.getString(R.string.service_point_one_day_schedule_day_off, schedule.dayStart, schedule.start)
                    }
                    schedule.dayEnd.isEmpty() -> {
                        context.getString(R.string.service_point_one_day_schedule, schedule.dayStart, schedule.start, schedule.end)
                    }
                    // This case has a day range but no end time, so it uses the range day-off
                    // template with dayStart, dayEnd and start.
                    schedule.end.isEmpty() -> {
                        context.getString(R.string.service_point_schedule_day_off, schedule.dayStart, schedule.dayEnd, schedule.start)
                    }
                    else -> {
                        context.getString(R.string.service_point_schedule, schedule.dayStart, schedule.dayEnd, schedule.start, schedule.end)
                    }
                }
                setTextColor(color(safeContext(), R.color.rozetka_black))
                textSize = 16F
            }

    /**
     * Inflates without attaching, since the fragment machinery attaches the returned view to the
     * container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.bottom_sheet_service_point_info, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without the argument the method returns here, and none of the binding below runs.
        val servicePoint: ServiceCentre = arguments?.getParcelable("service_point") ?: return

        titleView.text = servicePoint.title
        // Both street and house blank hides the address. A blank house shows the street alone.
        // Otherwise the address template combines street and house.
        if (servicePoint.street.isBlank() && servicePoint.house.isBlank()) {
            addressView.visibility = View.GONE
        } else if(servicePoint.house.isBlank()) {
            addressView.text = servicePoint.street
        } else {
            addressView.text = safeContext().getString(R.string.service_point_address, servicePoint.street, servicePoint.house)
        }

        // The landmark text is set even when the view is hidden.
        landmarkView.visibility = if (servicePoint.landmark.isNotBlank()) View.VISIBLE else View.GONE
        landmarkView.text = servicePoint.landmark
        // Navigation is offered only when both coordinates are non-zero. A point lying exactly on
        // latitude or longitude 0.0 is treated as having no location.
        navigateButton.visibility =
                if (servicePoint.lat != 0.0 && servicePoint.lng != 0.0) View.VISIBLE else View.GONE

        navigateButton.setOnDebounceClickListener {
            openNavigation(safeContext(), servicePoint.lat, servicePoint.lng)
        }
        // Phones shorter than four characters are skipped. For example, "123" is dropped and
        // "1234" is kept.
        servicePoint.phones.filter { it.length >= 4 }.forEach { phonesContainer.addView(createPhoneView(it)) }

        servicePoint.emails.forEach { emailsContainer.addView(createEmailView(it)) }

        // Title and icon hide together when the schedule list is empty. The forEach then adds no
        // rows.
        scheduleTitle.visibility = if (servicePoint.schedule.isNotEmpty()) View.VISIBLE else View.GONE
        scheduleIcon.visibility = if (servicePoint.schedule.isNotEmpty()) View.VISIBLE else View.GONE
        servicePoint.schedule.forEach { scheduleContainer.addView(createScheduleView(it)) }

        // The description may be null, and isNullOrBlank covers both null and whitespace.
        descriptionView.visibility = if (!servicePoint.description.isNullOrBlank()) View.VISIBLE else View.GONE
        descriptionView.text = servicePoint.description

        closeView.setOnDebounceClickListener { dismiss() }

    }

    /**
     * requireView throws if the fragment has no view, so these getters are valid only while the
     * view exists.
     */
    private val titleView: TextView get() = requireView().findViewById(ViewIds.servicePointInfoTitle)

    private val addressView: TextView get() = requireView().findViewById(ViewIds.servicePointInfoAddress)

    private val landmarkView: TextView get() = requireView().findViewById(ViewIds.servicePointInfoLandmark)

    private val phonesContainer: LinearLayout get() = requireView().findViewById(ViewIds.servicePointInfoPhones)

    private val emailsContainer: LinearLayout get() = requireView().findViewById(ViewIds.servicePointInfoEmails)

    private val scheduleContainer: LinearLayout get() = requireView().findViewById(ViewIds.servicePointInfoSchedules)

    private val navigateButton: ImageView get() = requireView().findViewById(ViewIds.servicePointInfoNavigate)

    private val scheduleIcon: ImageView get() = requireView().findViewById(ViewIds.servicePointInfoScheduleIcon)

    private val scheduleTitle: TextView get() = requireView().findViewById(ViewIds.servicePointInfoScheduleTitle)

    private val descriptionView: TextView get() = requireView().findViewById(ViewIds.servicePointInfoDescription)

    private val closeView: ImageView get() = requireView().findViewById(ViewIds.servicePointInfoClose)

    companion object {
        // The point is stored under the same "service_point" key that onViewCreated reads, so the
        // two strings must stay in sync.
        fun actionServicePointInfo(point: ServiceCentre): NavDirections {
            return NavigationDirectionsWrapper(
                    R.id.action_global_service_point_info,
                    bundleOf(
                            "service_point" to point
                    )
            )
        }

    }

}
