/*
 * Shows one page of a credit broker form as a RecyclerView list of items and hands every user
 * action on those items to CreditBrokerFormViewModel. The view model answers in two ways. It
 * publishes UiState, which renderState draws, and it sends one-shot events, which onEvent turns
 * into navigation, a date picker, an alert, a title change or a scroll. Answers from the city
 * chooser, the street chooser and the no-confirmed-phones dialog come back through fragment result
 * listeners and are passed to the view model. initViews must run before observeState, because
 * rendering reads the adapter that initViews installs.
 */
package ua.com.eldera.shop.ui.orders.credit_broker

import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import androidx.fragment.app.setFragmentResultListener
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import viewbinding.viewBinding
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import dagger.hilt.android.AndroidEntryPoint
import app.ui.ext.requiredContext
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentCreditBrokerFormBinding
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.Street
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.utils.exts.navigate
import ua.com.eldera.shop.ui.choose_city.ChooseCityFragment
import ua.com.eldera.shop.ui.choose_street.ChooseStreetFragment
import ua.com.eldera.shop.ui.orders.credit_broker.CreditBrokerItem.CheckBox as CheckBoxItem
import ua.com.eldera.shop.ui.orders.credit_broker.CreditBrokerItem.City as CityItem
import ua.com.eldera.shop.ui.orders.credit_broker.CreditBrokerItem.Date as DateItem
import ua.com.eldera.shop.ui.orders.credit_broker.CreditBrokerItem.Input as InputItem
import ua.com.eldera.shop.ui.orders.credit_broker.CreditBrokerItem.Phone as PhoneItem
import ua.com.eldera.shop.ui.orders.credit_broker.CreditBrokerItem.Spinner as SpinnerItem
import ua.com.eldera.shop.ui.orders.credit_broker.CreditBrokerItem.Street as StreetItem
import ua.com.eldera.shop.ui.profile.ProfileFragment
import ua.com.eldera.shop.util.ext.navigateUpIfPossible
import ua.com.eldera.shop.util.ext.showAlert

/**
 * Hilt injection is needed for hiltNavGraphViewModels below. The layout, this form's destination
 * id and BUNDLE_KEY are passed to the base class.
 */
@AndroidEntryPoint
class CreditBrokerFormFragment : CreditBrokerFormFragmentBase(
    R.layout.fragment_credit_broker_form,
    R.id.credit_broker_form,
    BUNDLE_KEY
) {

    /**
     * The view model is scoped to the back-stack entry of the R.id.credit_broker navigation graph.
     * Every step screen opened inside that graph therefore shares one view model, and the form
     * data outlives a single step screen.
     */
    override val viewModel: CreditBrokerFormViewModel by hiltNavGraphViewModels(R.id.credit_broker)

    private val binding by viewBinding(FragmentCreditBrokerFormBinding::bind)

    private val args: CreditBrokerFormFragmentArgs by navArgs()

    private fun isConfirmed(): Boolean = false

    /**
     * The cast runs on each access. It works only between initViews and the destruction of the
     * view; before initViews the adapter is null and the cast throws.
     */
    private val itemsAdapter: CreditBrokerAdapter
        get() = binding.recyclerView.adapter as CreditBrokerAdapter

    /**
     * Order matters here. LiveData can deliver its current state as soon as it is observed, so the
     * adapter must already exist.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
        observeState()
        registerResultListeners()
    }

    override fun onRetry() = viewModel.retry()

    /**
     * The view model is told about the back press before the base class handles it.
     */
    override fun onBackPressed() {
        viewModel.onBackClick()
        super.onBackPressed()
    }

    /**
     * The base class sees each event first. Events that match none of these branches are left to
     * it.
     */
    override fun onEvent(event: BaseViewModel.Event) {
        super.onEvent(event)
        when (event) {
            is CreditBrokerFormViewModel.ShowNoConfirmedPhones -> handleShowNoConfirmedPhones()
            is CreditBrokerFormViewModel.ShowDateChooser -> handleShowDateChooser(event)
            is CreditBrokerFormViewModel.ShowTitle -> handleShowTitle(event)
            is CreditBrokerFormViewModel.ShowChooseCity -> handleShowChooseCity()
            is CreditBrokerFormViewModel.ShowChooseStreet -> handleShowChooseStreet(event)
            is CreditBrokerFormViewModel.OpenNextStep -> handleOpenNextStep(event)
            is CreditBrokerFormViewModel.ShowAgreement -> handleShowAgreement(event)
            is CreditBrokerFormViewModel.ShowSuccess -> handleShowSuccess(event)
            is CreditBrokerFormViewModel.ShowNotCompleted -> handleShowNotCompleted()
            is CreditBrokerFormViewModel.ShowPersonalInfoEdit -> handleShowPersonalInfo()
            is CreditBrokerFormViewModel.ScrollToItem -> binding.recyclerView.smoothScrollToPosition(event.position)
        }
    }

    private fun initViews() {
        // A value of -1 marks a missing step argument. The step title is shown only when both
        // values are present, for example step 2 of 4; otherwise only the total title is shown.
        if (args.step != -1 && args.totalSteps != -1) {
            showStepTitle(args.step, args.totalSteps)
        } else {
            setTitle(R.string.credit_broker_order_total_toolbar)
        }

        toolbar?.setNavigationOnClickListener { onNavigationClick(it) }

        binding.recyclerView.layoutManager = LinearLayoutManager(requiredContext)
        (binding.recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Each adapter callback goes straight to one view model method, so the fragment keeps no
        // form values of its own.
        binding.recyclerView.adapter = CreditBrokerAdapter(object : CreditBrokerAdapter.Listener {
            override fun onDateClick(item: DateItem) = viewModel.onDateClick(item)

            override fun onInputChanged(item: InputItem, value: CharSequence) {
                viewModel.onInputTextChanged(item, value)
            }

            override fun onInputFocused(item: InputItem) = viewModel.onInputClick(item)

            override fun onSpinnerTextChanged(item: SpinnerItem, value: CharSequence) {
                viewModel.onSpinnerValueChanged(item, value)
            }

            override fun onPhoneTextChanged(item: PhoneItem, value: CharSequence) {
                viewModel.onPhoneTextChanged(item, value)
            }

            override fun onPhoneFocused(item: PhoneItem) = viewModel.onPhoneClick(item)

            override fun onAgreementLinkClick() = viewModel.onConditionsClick()

            override fun onCityClick(item: CityItem) = viewModel.onCityClick(item)

            override fun onStreetClick(item: StreetItem) {
                viewModel.onStreetClick(item)
            }

            override fun onConditionsChecked(checked: Boolean) {
                viewModel.onConditionsAgreementCheckChanged(checked)
            }

            override fun onCheckedChanged(item: CheckBoxItem, checked: Boolean) {
                viewModel.onCheckBoxCheckedChanged(item, checked)
            }

            // the form's next/send button
            override fun onActionClick() {
                viewModel.onActionClick()
            }
        })
    }

    private fun observeState() {
        // Using viewLifecycleOwner stops updates once the view is destroyed, which is when binding
        // can no longer be used.
        viewModel.uiState.observe(viewLifecycleOwner) {
            renderState(it)
        }
    }

    /**
     * Each key must equal the request key under which the dialog or chooser screen sets its
     * result. The handlers receive that result as a Bundle.
     */
    private fun registerResultListeners() {
        setFragmentResultListener(
            DIALOG_NO_CONFIRMED_PHONES_RESULT_KEY,
            this::handleNoConfirmedPhonesResult
        )
        setFragmentResultListener(
            CONTRACT_CHOOSE_STREET_KEY,
            this::handleChooseStreetResult
        )
        setFragmentResultListener(
            CONTRACT_CHOOSE_CITY_KEY,
            this::handleChooseCityResult
        )
    }

    private fun handleNoConfirmedPhonesResult(key: String, result: Bundle) {
        // The two flags are checked independently. A bundle with both set to true first pops back
        // to, and including, R.id.credit_broker_success_fragment, and then opens personal info
        // editing.
        if (result.getBoolean("RESULT_CLOSE", false)) {
            findNavController().popBackStack(R.id.credit_broker_success_fragment, true)
        }
        if (result.getBoolean("RESULT_CONFIRM", false)) {
            viewModel.onPersonalInfoEditClick()
        }
    }

    private fun handleChooseCityResult(key: String, result: Bundle) {
        // On API 33 and above the typed getParcelable is used. Older versions use the deprecated
        // untyped call with a safe cast, so a value of the wrong type becomes null and is ignored.
        val city = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            result.getParcelable("RESULT_LOCALITY_ADDRESS", LocalityAddress::class.java) else @Suppress("DEPRECATION") (result.getParcelable<Parcelable>("RESULT_LOCALITY_ADDRESS") as? LocalityAddress)
        city?.let { viewModel.onCityChosen(it) }
    }

    private fun handleChooseStreetResult(key: String, result: Bundle) {
        val street = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            // The street comes back under "ARG_STREET", read with the same split by API level; a
            // missing or mistyped value is dropped.
            result.getParcelable("ARG_STREET", Street::class.java) else @Suppress("DEPRECATION") (result.getParcelable<Parcelable>("ARG_STREET") as? Street)
        street?.let { viewModel.onStreetChosen(it) }
    }

    /**
     * The toolbar's up arrow takes the same view model notification as the system back press, then
     * navigates up only when the controller can.
     */
    private fun onNavigationClick(view: View) {
        viewModel.onBackClick()
        findNavController().navigateUpIfPossible()
    }

    /**
     * Each emission redraws the loading state, the error state and the whole item list together,
     * so the three always come from one UiState.
     */
    private fun renderState(state: CreditBrokerFormViewModel.UiState) = with(state) {
        showLoadingState(loadingType)
        showErrorState(errorType)
        itemsAdapter.submitList(items)
    }

    /**
     * Shows the no-confirmed-phones dialog, whose answer handleNoConfirmedPhonesResult takes.
     */
    private fun handleShowNoConfirmedPhones() =
        navigate(CreditBrokerFormStepFragmentDirections.actionToConfirmPhoneDialog())

    private fun handleShowDateChooser(event: CreditBrokerFormViewModel.ShowDateChooser) {
        val item = event.item
        // The picker opens at event.selectionInMillis. ChooseDateValidator disables the days
        // outside the bounds the event carries.
        val datePicker = MaterialDatePicker.Builder.datePicker()
            .setTitleText(item.title)
            .setSelection(event.selectionInMillis)
            .setCalendarConstraints(
                CalendarConstraints.Builder()
                    .setValidator(ChooseDateValidator(event.minDateMillis, event.maxDateMillis))
                    .build()
            )
            .build()
        // Only the positive button sends the chosen date, in milliseconds, to the view model.
        // Dismissing the picker sends nothing.
        datePicker.addOnPositiveButtonClickListener { onDateSelected(item, it) }
        // The tag joins blockName and fieldName, so each date field gets its own tag in
        // childFragmentManager.
        datePicker.show(childFragmentManager, item.blockName + item.fieldName)
    }

    private fun handleShowTitle(event: CreditBrokerFormViewModel.ShowTitle) =
        showStepTitle(event.step, event.totalSteps)

    private fun handleShowChooseCity() = navigate(ChooseCityFragment.buildDirections(false))

    private fun handleShowChooseStreet(event: CreditBrokerFormViewModel.ShowChooseStreet) =
        navigate(ChooseStreetFragment.create(event.title, event.city))

    private fun handleOpenNextStep(event: CreditBrokerFormViewModel.OpenNextStep) =
        navigate(
            CreditBrokerFormStepFragmentDirections.actionSelfWithSteps(event.step, event.totalSteps)
        )

    private fun handleShowAgreement(event: CreditBrokerFormViewModel.ShowAgreement) =
        navigate(
            CreditBrokerFormStepFragmentDirections.actionToCreditBrokerAgreement(event.checked)
        )

    private fun handleShowSuccess(event: CreditBrokerFormViewModel.ShowSuccess) {
        navigate(
            CreditBrokerFormStepFragmentDirections.actionToCreditBrokerSuccess(
                event.orderId,
                event.formId
            )
        )
    }

    private fun onDateSelected(item: DateItem, selection: Long) =
        viewModel.onDateChosen(item, selection)

    private fun handleShowNotCompleted() =
        requiredContext.showAlert(message = R.string.error_cant_complete_step)

    private fun handleShowPersonalInfo() = navigate(ProfileFragment.getDirections())

    /**
     * The two strings are joined with no separator, so any spacing between the total title and the
     * step text must come from the string resources.
     */
    private fun showStepTitle(step: Int, totalSteps: Int) {
        setTitle(
            buildString {
                append(getString(R.string.credit_broker_order_total_toolbar))
                append(
                    getString(
                        R.string.credit_broker_order_step_title,
                        step,
                        totalSteps
                    )
                )
            }
        )
    }

    /**
     * Accepts only dates within the optional [minDate]..[maxDate] range.
     */
    class ChooseDateValidator(
        private val minDate: Long?,
        private val maxDate: Long?
    ) : CalendarConstraints.DateValidator {

        /**
         * Both bounds are inclusive, and a null bound means no limit. With min 1000 and max 2000,
         * the date 999 is rejected, 1000 and 2000 are accepted, and 2001 is rejected.
         */
        override fun isValid(date: Long): Boolean {
            minDate?.let {
                if (date < it) return false
            }
            maxDate?.let {
                if (date > it) return false
            }
            return true
        }

        /**
         * Each bound is written as an int flag, 0 for absent and 1 for present, followed by its
         * long value only when present. createFromParcel must read the bounds in the same order:
         * min first, then max.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
            if (minDate == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(minDate)
            }
            if (maxDate == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(maxDate)
            }
        }

        /**
         * No file descriptors are written, so describeContents returns 0.
         */
        override fun describeContents(): Int = 0

        /**
         * Naming the companion CREATOR exposes the static CREATOR field that Android's Parcelable
         * mechanism looks up when it rebuilds the validator.
         */
        companion object CREATOR : Parcelable.Creator<ChooseDateValidator> {
            /**
             * Named arguments are evaluated in the order written, so the parcel is read as flag,
             * optional long for min, then flag, optional long for max, matching writeToParcel.
             */
            override fun createFromParcel(parcel: Parcel) = ChooseDateValidator(
                minDate = if (parcel.readInt() == 0) null else parcel.readLong(),
                maxDate = if (parcel.readInt() == 0) null else parcel.readLong()
            )

            /**
             * newArray returns an array of the requested size filled with nulls, as
             * Parcelable.Creator allows.
             */
            override fun newArray(size: Int): Array<ChooseDateValidator?> = arrayOfNulls(size)
        }
    }

    companion object {

        /**
         * Passed to the base class constructor above; it is not read anywhere else in this class.
         */
        private const val BUNDLE_KEY = "form_broker"

        /**
         * Request key for the result of the no-confirmed-phones dialog, read as two boolean flags.
         */
        private const val DIALOG_NO_CONFIRMED_PHONES_RESULT_KEY = "NO_CONFIRMED_PHONES_DIALOG"

        /**
         * The two chooser keys are public, unlike the other two constants, so code outside this
         * class can refer to them.
         */
        const val CONTRACT_CHOOSE_CITY_KEY = "CHOOSE_CITY_FRAGMENT"

        const val CONTRACT_CHOOSE_STREET_KEY = "CHOOSE_STREET_FRAGMENT"
    }
}
