/*
 * Shows fit profiles as a radio list in a bottom sheet and reports the user's pick back through
 * the fragment result API. Callers build the navigation action with createDirections, which packs
 * the profile list and preselected id into arguments. onCreate reads them back, and onViewCreated
 * builds one radio button per profile. Checking a button publishes a result under
 * "select_fit_profile_dialog" and closes the sheet, while the cancel icon closes it with no
 * result.
 */
package ua.com.eldera.shop.ui.offer.fit_size

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavDirections
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.radiobutton.MaterialRadioButton
import app.ui.ext.getRequiredContext
import app.ui.ext.setupRadioButton
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.fit_size.FitProfile
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper

class SelectFitProfileBottomSheetDialog : BottomSheetDialogFragment() {
    companion object {
        /**
         * The argument keys here must match the ones read in onCreate.
         */
        fun createDirections(
            fitProfiles: List<FitProfile>,
            selectedId: Int,
        ): NavDirections = NavigationDirectionsWrapper(
            actionId = R.id.selectFitProfileBottomSheetDialog,
            arguments = bundleOf(
                "arg_fit_profiles" to fitProfiles,
                "arg_selected_id" to selectedId,
            )
        )
    }

    private lateinit var fitProfiles: List<FitProfile>
    /**
     * Stays -1 when the argument is absent, so no button starts checked unless a profile's id is
     * also -1.
     */
    private var selectedId: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On API 33 and newer the class-typed getter is used; missing arguments or a missing list
        // yield an empty list, leaving the group with no buttons.
        fitProfiles = arguments?.let { args ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                args.getParcelableArrayList("arg_fit_profiles", FitProfile::class.java)
            } else {
                @Suppress("DEPRECATION")
                args.getParcelableArrayList<FitProfile>("arg_fit_profiles")
            }
        }.orEmpty()
        selectedId = arguments?.getInt("arg_selected_id", -1)
            ?: -1
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.item_select_fit_profile_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val imageCancelView = view.findViewById<ImageView>(R.id.imageCancel)
        val radioGroup = view.findViewById<RadioGroup>(R.id.radioGroup)

        imageCancelView.setOnClickListener(::onCancelClick)

        radioGroup.run {
            removeAllViews()
            // The listener is attached only after the buttons are added, because adding an already
            // checked button makes RadioGroup report a check, which would publish the preselected
            // id and dismiss at once.
            setOnCheckedChangeListener(null)
            fitProfiles.forEach { fitProfile ->
                val radioButton = MaterialRadioButton(getRequiredContext())
                    .setupRadioButton(fitProfile.id, fitProfile.name)
                    .apply { isChecked = fitProfile.id == selectedId }
                addView(radioButton)
            }
            setOnCheckedChangeListener(::onProfileChecked)
        }
    }

    /**
     * Cancelling runs the dialog's cancel handling before it closes; if there is no dialog, the
     * fragment is dismissed directly.
     */
    private fun onCancelClick(view: View) = dialog?.cancel() ?: dismiss()

    private fun onProfileChecked(group: RadioGroup, checkedId: Int) {
        // checkedId is the view id of the checked button, sent under "result_fit_profile_id".
        setFragmentResult("select_fit_profile_dialog", bundleOf("result_fit_profile_id" to checkedId))
        dismiss()
    }
}
