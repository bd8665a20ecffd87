/*
 * Shows one service centre, passed in as a parcelable argument, in a bottom sheet: title, address,
 * landmark, map link, phones, emails, opening hours and description. onViewCreated reads the
 * argument, fills the bound views, and hides rows whose data is blank. It also adds one generated
 * TextView per phone, email and schedule entry to their containers. Taps go to small handlers that
 * dial a number, copy an email and show a toast, open a map at the point's coordinates, or dismiss
 * the sheet. createDirections packs the point under the same "service_point" key that
 * onViewCreated reads back.
 */
package ua.com.eldera.shop.ui.dialogs.service_centers

import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.navigation.NavDirections
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.ui.ext.getRequiredContext
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.BottomSheetServicePointInfoBinding
import ua.com.eldera.shop.model.dto.ServiceCentre
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.copyToClipboard
import ua.com.eldera.shop.util.ext.dialPhone
import ua.com.eldera.shop.util.ext.dpToPx
import ua.com.eldera.shop.util.ext.formatPhone
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.util.ext.openMap
import viewbinding.viewBinding

class ServicePointInfoDialog : BottomSheetDialogFragment() {
    /**
     * Copies the address to the clipboard under the label "email"; the callback receives whether
     * the copy succeeded.
     */
    private fun onEmailClick(
        this_: ServicePointInfoDialog,
        email: String,
        view: View
    ) {
        this_
            .getRequiredContext()
            .copyToClipboard(
                "email",
                email
            ) { onEmailCopied(this_, it) }
    }

    private fun onEmailCopied(
        this_: ServicePointInfoDialog,
        isSuccess: Boolean
    ) {
        // The same toast is shown whatever value isSuccess holds.
        Toast
            .makeText(
                this_.getRequiredContext(),
                R.string.message_copied_to_buffer,
                Toast.LENGTH_LONG
            )
            .show()
    }

    private fun onPhoneClick(
        this_: ServicePointInfoDialog,
        phone: String,
        view: View
    ) {
        // The number is formatted with the same formatPhone used for the displayed text before it
        // is handed to the dialer.
        this_.getRequiredContext().dialPhone(phone.formatPhone())
    }

    private fun onNavigateClick(
        this_: ServicePointInfoDialog,
        point: ServiceCentre,
        view: View
    ) {
        // Opens a map at the point's latitude and longitude.
        this_.getRequiredContext().openMap(
            point.lat,
            point.lng
        )
    }

    private fun onCloseClick(
        this_: ServicePointInfoDialog,
        view: View
    ) {
        this_.dismiss()
    }

    companion object Directions {
        fun createDirections(point: ServiceCentre): NavDirections = NavigationDirectionsWrapper(
            R.id.action_global_service_point_info_bottom_sheet,
            bundleOf("service_point" to point)
        )
    }

    /**
     * Binds to the root inflated in onCreateView, so it can be used from onViewCreated onward.
     */
    private val binding by viewBinding(BottomSheetServicePointInfoBinding::bind)

    private fun createEmailView(email: String) =
        TextView(
            ContextThemeWrapper(getRequiredContext(), R.style.TextViewActionLinkTitle)
        )
            .apply {
                // The id is the hash of a string that contains the email, so different addresses
                // get different ids and a repeated address gets the same one.
                id = "service_point_info_tv_email_$email".hashCode()
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    getRequiredContext().dpToPx(42)
                )
                gravity = Gravity.CENTER
                text = email
                setTypeface(typeface, Typeface.BOLD)
                setTextColor(getRequiredContext().getColorCompat(R.color.colorPrimary))
                setTextSize(16F)
                setOnDebouncedClickListener {
                    onEmailClick(
                        this@ServicePointInfoDialog,
                        email,
                        it
                    )
                }
            }


    private fun createPhoneView(number: String) =
        TextView(
            ContextThemeWrapper(getRequiredContext(), R.style.TextViewActionLinkTitle)
        ).apply {
            // Built the same way as the email view, but the text shows the formatted number while
            // the click passes on the raw one.
            id = "service_point_info_tv_phone_$number".hashCode()
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                getRequiredContext().dpToPx(42)
            )
            gravity = Gravity.CENTER
            text = number.formatPhone()
            setTypeface(typeface, Typeface.BOLD)
            setTextColor(getRequiredContext().getColorCompat(R.color.colorPrimary))
            setTextSize(16F)
            setOnDebouncedClickListener {
                onPhoneClick(
                    this@ServicePointInfoDialog,
                    number,
                    it
                )
            }
        }

    private fun createScheduleView(schedule: ServiceCentre.Schedule) =
        TextView(getRequiredContext()).apply {
            // The id comes from the hash of a string that embeds the schedule entry's own
            // hashCode.
            id = "service_point_info_tv_schedule_${schedule.hashCode()}".hashCode()
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // Only the top margin changes, to the small default spacing; the other three keep
                // their existing values.
                setMargins(
                    leftMargin,
                    getRequiredContext().resources.getDimensionPixelOffset(R.dimen.default_spacing_small),
                    rightMargin,
                    bottomMargin
                )
            }
            // For example, day "Mon", start "09:00" and end "18:00" produce "Mon: 09:00-18:00".
            text = String.format("%s: %s-%s", schedule.day, schedule.start, schedule.end)
            setTextColor(getRequiredContext().getColorCompat(R.color.colorPrimaryTextColor))
            setTextSize(16F)
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated without attaching it; the fragment adds the returned view itself.
        return inflater.inflate(R.layout.bottom_sheet_service_point_info, container, false)
    }

    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // API 33 and later use the typed getParcelable; older versions use the deprecated untyped
        // call with a safe cast, hence the suppression. A missing or mistyped argument returns
        // early and leaves the layout unfilled.
        val point = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable("service_point", ServiceCentre::class.java)
        } else {
            arguments?.getParcelable("service_point") as? ServiceCentre
        } ?: return
        binding.apply {
            tvTitle.text = point.title
            // With street "Main" and house "5" the line reads "Main, 5"; with a blank house it
            // reads "Main". When both are blank the line is hidden.
            if (point.street.isNotBlank() || point.house.isNotBlank()) {
                tvAddress.text = if (point.house.isNotBlank()) {
                    String.format("%s, %s", point.street, point.house)
                } else {
                    point.street
                }
            } else {
                tvAddress.isVisible = false
            }
            tvLandmark.run {
                isVisible = point.landmark.isNotBlank()
                text = point.landmark
            }
            ivNavigate.run {
                // The map icon is hidden when either coordinate is exactly 0.0; the click listener
                // is attached either way.
                isVisible = point.lat != 0.0 && point.lng != 0.0
                setOnDebouncedClickListener {
                    onNavigateClick(this@ServicePointInfoDialog, point, it)
                }
            }
            // Entries shorter than four characters are left out and get no view.
            for (phone in point.phones.filter { it.length >= 4 }) {
                llPhones.addView(createPhoneView(phone))
            }
            for (email in point.emails) {
                llEmails.addView(createEmailView(email))
            }
            // The schedule heading and its icon are hidden when there are no entries, so no empty
            // section shows.
            tvScheduleTitle.isVisible = point.schedule.isNotEmpty()
            ivScheduleIcon.isVisible = point.schedule.isNotEmpty()
            for (schedule in point.schedule) {
                llSchedule.addView(createScheduleView(schedule))
            }
            tvDescription.run {
                // The description may be null; null or blank hides the view.
                isVisible = !point.description.isNullOrBlank()
                text = point.description
            }
            // The close icon dismisses the sheet.
            ivClose.setOnDebouncedClickListener { onCloseClick(this@ServicePointInfoDialog, it) }
        }
    }
}
