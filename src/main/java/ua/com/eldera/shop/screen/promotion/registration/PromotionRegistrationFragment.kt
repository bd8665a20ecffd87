/*
 * Hosts the promotion registration form: a RecyclerView of field items whose edits, focus changes,
 * checkbox toggles and button taps are forwarded to PromotionRegistrationViewModel. The view
 * model's uiState drives the loading display, the error display and the adapter's item list.
 * Events the base class does not consume are turned here into navigation, an auth flow or a
 * success dialog. City choice and authorization come back through activity result launchers. The
 * user-exists dialog and the order number picker answer through fragment result listeners
 * registered in onCreate.
 */
package ua.com.eldera.shop.screen.promotion.registration

import android.os.Bundle
import android.view.View
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.ui.auth.AuthActivity
import ua.com.eldera.shop.ui.choosecity.ChooseCityActivity
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.utils.exts.navigateTo
import app.ui.ext.hideKeyboard

class PromotionRegistrationFragment :
    BaseViewModelFragment<PromotionRegistrationViewModel>(
        layoutResId = R.layout.fragment_promotion_registration,
        navDestinationId = R.id.PromotionRegistrationFragment,
        analyticsScreenName = "PromotionRegistration"
    ) {
    /**
     * Looks the list up in the current view on every access; the !! throws if it is read while no
     * view exists, so it must only be read while the view is alive.
     */
    private val recyclerView: RecyclerView
        get() = view?.findViewById<RecyclerView>(ViewIds.recyclerView)!!

    /**
     * Casts whatever adapter setupList installed; reading it before setupList has run throws,
     * because the adapter is still null then.
     */
    private val adapter: FieldItemsAdapter
        get() = recyclerView.adapter as FieldItemsAdapter

    /**
     * Activity result launchers must be registered before the fragment reaches the created state,
     * hence property initializers; a null address is ignored and leaves the locality unchanged.
     */
    private val chooseCityLauncher =
        registerForActivityResult(ChooseCityActivity.ChooseCityContract()) { address ->
            address?.let { viewModel.onLocalityChanged(it) }
        }

    // Leaves the screen when authorization was not completed
    private val authLauncher =
        registerForActivityResult(AuthActivity.AuthContract()) { result ->
            if (result == null) popBackStackTo()
        }

    /**
     * Scoped to this fragment, so the form state survives configuration changes but is dropped
     * when the fragment is finally destroyed.
     */
    override val viewModel: PromotionRegistrationViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate rather than onViewCreated so each listener is set once per
        // fragment instance and is already in place when the dialog or picker posts its result.
        initResultListeners()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupList()
        // Must run after setupList, because the uiState observer submits items to the adapter that
        // setupList creates.
        observeViewModel()
    }

    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        // Only these three events are acted on; any other event reaching here is ignored. The
        // success dialog cannot be cancelled, so OK, which pops back, is the only way out.
        when (event) {
            is PromotionRegistrationViewModel.ShowAuthRequired -> authLauncher.launch(AuthActivity.AuthContract.AuthInput())
            is PromotionRegistrationViewModel.ShowSuccess ->
                MaterialAlertDialogBuilder(fragmentContext)
                    .setMessage(R.string.promotion_registration_success)
                    .setPositiveButton(R.string.common_ok) { _, _ -> popBackStackTo() }
                    .setCancelable(false)
                    .create().show()
            is PromotionRegistrationViewModel.ShowUserExistDialog ->
                findNavController().navigateTo(
                    PromotionRegistrationDirections.actionToUserExists(
                        login = event.login,
                        message = getString(event.messageRes, event.login)
                    )
                )
        }
    }

    private fun setupList() {
        setToolbarTitleRes(R.string.promotion_registration_title)

        setupToolbarNavigation()

        recyclerView.apply {
            // Change animations are turned off below so that rebinding a field while the user
            // types does not cross-fade the row; the cast relies on the default item animator
            // being a SimpleItemAnimator.
            layoutManager = LinearLayoutManager(fragmentContext)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

            adapter = FieldItemsAdapter(object : FieldItemsAdapter.FieldItemsListener {
                override fun onPhoneChanged(text: CharSequence?) {
                    viewModel.onUserTitleChanged(text)
                }

                override fun onPasswordChanged(text: CharSequence?) {
                    viewModel.onPhoneChanged(text)
                }

                override fun onEmailChanged(text: CharSequence?) {
                    viewModel.onEmailChanged(text)
                }

                // Losing focus validates the whole form, not just the field that was left.
                override fun onFocusCleared() {
                    viewModel.validateForm()
                }

                override fun onFieldTextChanged(fieldName: String, text: CharSequence?) {
                    viewModel.onModelSelected(fieldName, text)
                }

                override fun onFieldCommitted(fieldName: String, text: CharSequence?) {
                    viewModel.onPickupSelected(fieldName, text)
                }

                override fun onFieldFocusChanged(fieldName: String, text: CharSequence?) {
                    viewModel.onCustomFieldChanged(fieldName, text)
                }

                override fun onCheckboxChanged(fieldName: String, checked: Boolean) {
                    viewModel.onCheckBoxChanged(fieldName, checked)
                }

                override fun onCitySelectRequested() {
                    chooseCityLauncher.launch(
                        ChooseCityActivity.ChooseCityContract.ContractInput(
                            titleRes = R.string.promotion_registration_choose_city_title
                        )
                    )
                }

                override fun onOpenDirections() {
                    findNavController().navigateTo(
                        PromotionRegistrationDirections.actionToRulesOfConduct()
                    )
                }

                override fun onSearchChanged(text: CharSequence?) {
                    viewModel.onOrderNumberChanged(text)
                }

                override fun onRetry() {
                    val controller = recyclerView
                    controller.hideKeyboard()
                    viewModel.showRulesOfConduct()
                }
            })
        }
    }

    // Results coming back from the user-exists dialog and the order number picker
    private fun initResultListeners() {
        // The dialog sets either RESULT_LOGIN or RESULT_CHANGE_LOGIN, never both, so the defaults
        // fill in the other value: entering the account gives (false, login), while choosing to
        // change gives (true, "").
        setFragmentResultListener("USER_EXIST_DIALOG") { _, bundle ->
            val changeLogin = bundle.getBoolean("RESULT_CHANGE_LOGIN", false)
            val login = bundle.getString("RESULT_LOGIN", "")
            viewModel.handleEmailCheck(changeLogin, login)
        }
        setFragmentResultListener("PICK_ORDER_NUMBER_FRAGMENT") { _, bundle ->
            val orderId = bundle.getInt("RESULT_ORDER_ID", -1)
            // -1 marks a missing order id, so a bundle without RESULT_ORDER_ID is ignored; an id
            // of 1234 reaches the view model as the text "1234", the same path that typed order
            // numbers take.
            if (orderId != -1) viewModel.onOrderNumberChanged(orderId.toString())
        }
    }

    private fun observeViewModel() {
        // Observed with viewLifecycleOwner so updates stop when the view is destroyed, before the
        // !! in recyclerView could fail; the fragment itself may outlive its view.
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            showLoading(state.loadingType)
            showError(state.errorType)

            with(state) {
                adapter.submitList(items)
            }
        }
    }
}
