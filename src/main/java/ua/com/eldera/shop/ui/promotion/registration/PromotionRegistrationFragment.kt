/*
 * Shows the promotion registration form as a list of field rows and sends every edit, click and
 * picker result to PromotionRegistrationViewModel. The view model's state is pushed into the list
 * adapter. One-off events it does not handle itself come back through onUnhandledEvent as a
 * success dialog or a move to UserExistsDialog. The city picker, order-number picker and
 * user-exists dialog return their choices as fragment results under fixed keys, and the listeners
 * for those keys pass the values on to the view model.
 */
package ua.com.eldera.shop.ui.promotion.registration

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ui.ext.hideKeyboard
import app.ui.ext.requireFragmentContext
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentPromotionRegistrationBinding
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.Promotion
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.choose_city.ChooseCityFragment
import ua.com.eldera.shop.ui.promotion.registration.pick_order_number.PickOrderNumberFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.navigateIfAvailable
import viewbinding.viewBinding

class PromotionRegistrationFragment: PromotionRegistrationFragmentBase(R.layout.fragment_promotion_registration, R.menu.base_menu, "promotion_registration") {
    companion object {
        /**
         * Puts the promotion id and registration info into the argument bundle under
         * "ARG_PROMOTION_ID" and "registrationInfo". The destination reads these keys, so a
         * renamed key here must be renamed there too.
         */
        fun createDirections(promotionId: Int, info: Promotion.RegistrationInfo): NavDirections =
            NavigationDirectionsWrapper(R.id.actionToPromotionRegistration, bundleOf(
                "ARG_PROMOTION_ID" to promotionId,
                "registrationInfo" to info))
    }

    private var isBackButtonEnabled = false

    override val viewModel by viewModels<PromotionRegistrationViewModel>()

    private val binding by viewBinding(FragmentPromotionRegistrationBinding::bind)

    private val fieldItemsAdapter get() = binding.rvList.adapter as RegistrationFieldsAdapter

    private fun hasBackButton() = isBackButtonEnabled

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Listeners are set up once per fragment instance, not per view. Results sent while this
        // fragment's view is destroyed behind a picker are then delivered when it comes back.
        registerResultListeners()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter must be set before observing, because submitFieldItems casts rvList.adapter
        // to RegistrationFieldsAdapter.
        setupRecyclerView()
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.liveState.observe(viewLifecycleOwner) { submitFieldItems(it) }
    }

    private fun registerResultListeners() {
        // UserExistsDialog sends RESULT_LOGIN on "yes" and RESULT_CHANGE_LOGIN=true on "no". Each
        // bundle holds one key, so the other value falls back to its default here.
        setFragmentResultListener("USER_EXIST_DIALOG") { _, bundle ->
            val changeLogin = bundle.getBoolean("RESULT_CHANGE_LOGIN", false)
            val login = bundle.getString("RESULT_LOGIN", "")
            viewModel.onLoginResult(changeLogin, login)
        }

        setFragmentResultListener("PICK_ORDER_NUMBER_FRAGMENT") { _, bundle ->
            val orderId = bundle.getInt("RESULT_ORDER_ID", -1)
            if (orderId != -1) viewModel.onOrderNumberChanged(orderId.toString())
        }

        setFragmentResultListener("CHOOSE_CITY_FRAGMENT") { _, bundle ->
            val address = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) bundle.getParcelable(
                "RESULT_LOCALITY_ADDRESS", LocalityAddress::class.java)
            else @Suppress("DEPRECATION") bundle.getParcelable<Parcelable>("RESULT_LOCALITY_ADDRESS") as? LocalityAddress

            if (address != null) viewModel.onLocalityChanged(address)
        }
    }

    private fun setupRecyclerView() {
        // The title and toolbar navigation are set here because this runs on every view creation.
        setTitle(R.string.button_promotion_registration)
        setupToolbarNavigation()

        binding.rvList.apply {
            layoutManager = LinearLayoutManager(requireFragmentContext())
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            // Text, checkbox and submit callbacks go straight to the view model. The locality and
            // order-button callbacks open pickers, whose answers come back through the result
            // listeners above.
            adapter = RegistrationFieldsAdapter(object : RegistrationFieldsAdapter.FieldListener {
                override fun onInputChanged(fieldName: String, text: CharSequence?) = viewModel.onCustomFieldChanged(fieldName, text)
                override fun onModelChanged(fieldName: String, text: CharSequence?) = viewModel.onModelSelected(fieldName, text)
                override fun onEmailChanged(text: CharSequence?) = viewModel.onEmailChanged(text)
                override fun onOrderInputChanged(orderId: CharSequence?) = viewModel.onOrderNumberChanged(orderId)
                override fun onPhoneChanged(phone: CharSequence?) = viewModel.onPhoneChanged(phone)
                override fun onUserNameChanged(name: CharSequence?) = viewModel.onUserTitleChanged(name)
                override fun onSubmitClick() = viewModel.submit()
                override fun onLocalityClick() = navigate(ChooseCityFragment.buildDirections())
                override fun onCheckBoxChanged(fieldName: String, isChecked: Boolean) = viewModel.onCheckBoxChanged(fieldName, isChecked)
                override fun onLinkClick() {
                    // The keyboard is closed before the rules are shown so it does not cover them.
                    binding.rvList.hideKeyboard()
                    viewModel.showRulesOfConduct()
                }

                override fun onOrderButtonClick() { navigate(PickOrderNumberFragment.createDirections()) }
                override fun onPickupChanged(fieldName: String, value: CharSequence?) = viewModel.onPickupSelected(fieldName, value)
            })
        }
    }

    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is PromotionRegistrationViewModel.RegistrationSuccess -> MaterialAlertDialogBuilder(requireFragmentContext())
                .setMessage(R.string.are_you_login_yourself)
                .setPositiveButton(R.string.ok) { _, _ -> canNavigateUp() }
                .setCancelable(false)
                .create()
                .show()

            is PromotionRegistrationViewModel.ShowUserExistDialog -> findNavController().navigateIfAvailable(PromotionRegistrationFragmentDirections.actionToUserExistsDialog(
                event.login, getString(event.messageRes, event.login)))
        }
    }

    private fun submitFieldItems(viewState: PromotionRegistrationViewModel.UiState) {
        fieldItemsAdapter.submitList(viewState.items)
    }
}
