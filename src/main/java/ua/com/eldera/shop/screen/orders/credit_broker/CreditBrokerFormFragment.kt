/*
 * Shows one step of a credit-broker application form as a RecyclerView list and routes everything
 * through a view model shared across the credit broker navigation graph. View model state is drawn
 * into the adapter and the loading and error views. User input comes from the adapter listener and
 * goes back to the view model. One-off view model events trigger navigation, a date or city
 * picker, a message or scrolling. Results from the city activity and the fragment-result listeners
 * for the street chooser and the phone dialog are also passed back to the view model.
 */
package ua.com.eldera.shop.screen.orders.credit_broker

import android.os.Bundle
import android.view.View
import androidx.fragment.app.setFragmentResultListener
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import kotlinx.parcelize.Parcelize
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.Street
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.personal_info_edit.PersonalInfoEditFragment
import ua.com.eldera.shop.ui.choosecity.ChooseCityActivity
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.utils.exts.navigate
import ua.com.eldera.shop.utils.exts.navigateUp
import ua.com.eldera.shop.utils.exts.showMessage

/**
 * "Заполнение анкеты"
 */
class CreditBrokerFormFragment : BaseViewModelFragment<CreditBrokerFormViewModel>(
    R.layout.fragment_credit_broker_form,
    R.id.CreditBrokerFormFragment,
    "FormBroker",
), MainActivity.BackPressHandler {

    /**
     * Scoped to graph_credit_broker, so every step fragment on that graph gets the same instance
     * and entered form data survives moving between steps.
     */
    override val viewModel: CreditBrokerFormViewModel by hiltNavGraphViewModels(R.id.graph_credit_broker)

    /**
     * DateValidator is Parcelable because CalendarConstraints is parcelled with the picker, so
     * this validator must be Parcelize-able to be restored with it.
     */
    @Parcelize
    class ChooseDateValidator(
        private val minDate: Long?,
        private val maxDate: Long?,
    ) : CalendarConstraints.DateValidator {

        // Both bounds are inclusive and a null bound leaves that side open; with minDate 1000 and
        // maxDate null, 999 is rejected while 1000 and any later value pass.
        override fun isValid(date: Long): Boolean {
            if (minDate != null && date < minDate) return false
            if (maxDate != null && date > maxDate) return false
            return true
        }
    }

    /**
     * Looked up on every access and valid only while the fragment has a view; with no view the
     * non-null cast throws.
     */
    private val recyclerView: RecyclerView get() = view?.findViewById<RecyclerView>(ViewIds.recyclerView) as RecyclerView
    /**
     * Relies on initViews having installed a CreditBrokerItemsAdapter.
     */
    private val itemsAdapter: CreditBrokerItemsAdapter get() = recyclerView.adapter as CreditBrokerItemsAdapter

    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the fragment is started; results arrive in onCityChosen.
     */
    private val cityPicker = registerForActivityResult(ChooseCityActivity.ChooseCityContract(), ::onCityChosen)

    override val isNavigationVisible: Boolean get() = progressVisible
    private var progressVisible: Boolean = false

    /**
     * The view model is told about the back press, but returning false lets normal back handling
     * still run.
     */
    override fun canHandleBack(): Boolean {
        viewModel.onBack()
        return false
    }

    /**
     * initViews runs first so the layout manager and adapter exist before the first state is
     * rendered.
     */
    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        initViews()
        observeViewModel()
        initResults()
    }

    /**
     * The base class sees each event first; event types not matched below are ignored here.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        super.onUnhandledEvent(event)
        when (event) {
            is CreditBrokerFormViewModel.ShowNoConfirmedPhones -> {
                navigate(findNavController(), CreditBrokerNavDirections.toNoConfirmedPhonesDialog())
            }
            is CreditBrokerFormViewModel.ShowDateChooser -> {
                val item = event.item
                // A new picker is built for each event, preselected and limited to the event's min
                // and max milliseconds through ChooseDateValidator.
                val picker = MaterialDatePicker.Builder.datePicker()
                    .setTitleText(item.title)
                    .setSelection(event.selectionInMillis)
                    .setCalendarConstraints(
                        CalendarConstraints.Builder()
                            .setValidator(ChooseDateValidator(event.minDateMillis, event.maxDateMillis))
                            .build()
                    )
                    .build()
                picker.addOnPositiveButtonClickListener { onDateSelected(item, it) }
                // The tag joins the item's key and suffix, so pickers for different date items get
                // different tags.
                picker.show(childFragmentManager, item.key + item.suffix)
            }
            is CreditBrokerFormViewModel.ShowTitle -> showTitle(event.step, event.totalSteps)
            is CreditBrokerFormViewModel.ShowChooseCity -> {
                cityPicker.launch(ChooseCityActivity.ChooseCityContract.ContractInput(title = event.title, autoDetect = false))
            }
            is CreditBrokerFormViewModel.ShowChooseStreet -> {
                navigate(findNavController(), CreditBrokerNavDirections.toChooseStreet(event.title, event.city))
            }
            is CreditBrokerFormViewModel.OpenNextStep -> {
                // The next step is a new instance of this form screen that reuses the graph-scoped
                // view model with new step arguments.
                navigate(findNavController(), CreditBrokerNavDirections.toFormStep(event.step, event.totalSteps))
            }
            is CreditBrokerFormViewModel.ShowAgreement -> {
                navigate(findNavController(), CreditBrokerNavDirections.toAgreement(event.checked))
            }
            is CreditBrokerFormViewModel.ShowSuccess -> {
                navigate(findNavController(), CreditBrokerNavDirections.toSuccess(event.orderId, event.formId))
            }
            is CreditBrokerFormViewModel.ShowNotCompleted -> {
                showMessage(fragmentContext(this), message = R.string.credit_broker_check_form)
            }
            is CreditBrokerFormViewModel.ShowPersonalInfoEdit -> {
                navigate(findNavController(), PersonalInfoEditFragment.createDirections(event.userInfo))
            }
            is CreditBrokerFormViewModel.ScrollToItem -> {
                // Position is an adapter index supplied by the view model.
                recyclerView.smoothScrollToPosition(event.position)
            }
        }
    }

    /**
     * Clearing the error asks the view model to retry.
     */
    override fun onErrorCleared() {
        viewModel.onRetryClick()
    }

    private fun onCityChosen(address: LocalityAddress?) {
        // A null result is ignored.
        address?.let { viewModel.onCityChosen(it) }
    }

    private fun observeViewModel() {
        // Tied to viewLifecycleOwner, so updates stop once the view, and with it the RecyclerView,
        // is destroyed.
        viewModel.state.observe(viewLifecycleOwner) {
            renderState(it)
        }
    }

    private fun renderState(state: CreditBrokerFormViewModel.UiState) {
        showLoading(state.loadingType)
        showError(state.errorType)
        // Each state hands the adapter the full item list for this step.
        itemsAdapter.submitList(state.items)
    }

    private fun initResults() {
        // handle no confirmed phones dialog
        setFragmentResultListener("NO_CONFIRMED_PHONES_DIALOG") { _, result ->
            if (result.getBoolean("RESULT_CLOSE", false)) findNavController().popBackStack(R.id.CreditBrokerInviteFragment, true)
            // The two flags are checked independently: close pops the back stack up to and
            // including CreditBrokerInviteFragment, and confirm asks the view model to start phone
            // confirmation; if both are set, both happen.
            if (result.getBoolean("RESULT_CONFIRM", false)) viewModel.onConfirmPhoneClick()
        }
        // handle choose street result
        setFragmentResultListener("CHOOSE_STREET_FRAGMENT") { _, result ->
            val street = result.getParcelable<Street>("street")
            // A result with no street is ignored.
            if (street != null) {
                viewModel.onStreetChosen(street)
            }
        }
    }

    private fun initViews() {
        val args: CreditBrokerFormArgs by navArgs()
        // A value of -1 in either argument means there is no step info, so only the first title
        // part is shown.
        if (args.step != -1 && args.totalSteps != -1) {
            showTitle(args.step, args.totalSteps)
        } else {
            setToolbarTitleRes(R.string.credit_broker_title_part_1)
        }
        toolbar?.setNavigationOnClickListener { onNavigationClick(it) }
        recyclerView.layoutManager = LinearLayoutManager(fragmentContext(this))
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Each listener callback is passed to the view model method of the same name with the same
        // arguments.
        recyclerView.adapter = CreditBrokerItemsAdapter(object : CreditBrokerItemsAdapter.Listener {
            override fun onAgreementClick() {
                viewModel.onAgreementClick()
            }

            override fun onCityClick(item: CreditBrokerItem.CityItem) {
                viewModel.onCityClick(item)
            }

            override fun onSpinnerValueChanged(item: CreditBrokerItem.SpinnerItem, value: CharSequence?) {
                viewModel.onSpinnerValueChanged(item, value)
            }

            override fun onCheckBoxCheckedChanged(item: CreditBrokerItem.CheckBoxItem, checked: Boolean) {
                viewModel.onCheckBoxCheckedChanged(item, checked)
            }

            override fun onInputTextChanged(item: CreditBrokerItem.TextItem, text: CharSequence?) {
                viewModel.onInputTextChanged(item, text)
            }

            override fun onConditionsAgreementCheckChanged(checked: Boolean) {
                viewModel.onConditionsAgreementCheckChanged(checked)
            }

            override fun onStreetClick(item: CreditBrokerItem.StreetItem) {
                viewModel.onStreetClick(item)
            }

            override fun onActionClick() {
                viewModel.onActionClick()
            }

            override fun onDateClick(item: CreditBrokerItem.DateItem) {
                viewModel.onDateClick(item)
            }

            override fun onPhoneTextChanged(item: CreditBrokerItem.PhoneItem, text: CharSequence?) {
                viewModel.onPhoneTextChanged(item, text)
            }
        })
    }

    /**
     * The view model is notified before the screen navigates up.
     */
    private fun onNavigationClick(v: View) {
        viewModel.onBack()
        navigateUp(findNavController())
    }

    /**
     * The selection is the picker's millisecond value, passed on unchanged.
     */
    private fun onDateSelected(item: CreditBrokerItem.DateItem, selection: Long) {
        viewModel.onDateChosen(item, selection)
    }

    private fun showTitle(step: Int, totalSteps: Int) {
        // Appends the formatted second part to the first; with step 2 and totalSteps 4, both
        // numbers fill the second string's format arguments in that order.
        setToolbarTitle(getString(R.string.credit_broker_title_part_1) + getString(R.string.credit_broker_title_part_2, step, totalSteps))
    }
}
