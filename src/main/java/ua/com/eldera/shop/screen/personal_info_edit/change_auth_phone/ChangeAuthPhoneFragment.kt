/*
 * Lets the user pick a new login phone, either by typing one or by choosing one of the listed
 * phones, and sends every step to ChangeAuthPhoneViewModel. State updates drive the counter, the
 * loading flag and whether the list is shown. One-off events open phone verification, show input
 * errors, navigate or start sign-in. Results come back through fragment-result keys and the auth
 * activity contract, and the flow ends with the screen closing.
 */
package ua.com.eldera.shop.screen.personal_info_edit.change_auth_phone

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import app.ui.listeners.PhoneMaskWatcher
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.ui.auth.AuthActivity
import ua.com.eldera.shop.ui.verifyphone.VerifyPhoneFragment
import app.ui.listeners.TextInputErrorWatcher
import ua.com.eldera.shop.utils.exts.navigateTo
import ua.com.eldera.shop.utils.exts.safeContext
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.utils.exts.view.showError
import ua.com.eldera.shop.utils.exts.view.showErrorRes

class ChangeAuthPhoneFragment : BaseChangeAuthFragment(
    R.layout.fragment_change_auth_phone,
    R.id.ChangeAuthPhoneFragment,
    "ChangeAuthPhone",
) {
    companion object

    override val viewModel: ChangeAuthPhoneViewModel by viewModels()
    override val showsLoading: Boolean = false

    private val phoneAdapter get() = phonesView.adapter as ChangeAuthPhoneAdapter
    /**
     * Each of these getters looks the view up on every access through view!!, so it can only be
     * used between onCreateView and onDestroyView; at any other time it throws.
     */
    private val newPhoneInput: TextInputEditText get() = view!!.findViewById(ViewIds.vNewPhone)
    private val confirmButton: Button get() = view!!.findViewById(ViewIds.vNewPhoneConfirmAndSelect)
    private val newPhoneLayout: TextInputLayout get() = view!!.findViewById(ViewIds.vNewPhoneInputLayout)
    private val orLabel: TextView get() = view!!.findViewById(ViewIds.vOr)
    private val phonesView: RecyclerView get() = view!!.findViewById(ViewIds.vPhones)

    /**
     * It is created as a property initializer because activity-result launchers must be registered
     * before the fragment reaches STARTED.
     */
    private val resultLauncher = registerForActivityResult(AuthActivity.AuthContract()) {
        closeOnResult(it)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setTitle(R.string.change_auth_phone_title)

        setupViews()
        observeViewModel()
        registerResultListeners()
    }

    override fun handleEvent(event: BaseViewModel.Event) {
        super.handleEvent(event)
        // Branches are tried in order, so the specific event types are matched before the general
        // ChangeAuthPhoneViewModel.Event branch takes whatever is left.
        when (event) {
            is ChangeAuthPhoneViewModel.OpenVerifyPhone -> findNavController().navigateTo(
                VerifyPhoneFragment.newInstance(event.phone, true)
            )
            is ChangeAuthPhoneViewModel.ComplaintView -> newPhoneLayout.showErrorRes(R.string.contact_data_invalid_phone)
            is ChangeAuthPhoneViewModel.PhoneError -> newPhoneLayout.showError(event.text)
            is ChangeAuthPhoneViewModel.Event -> findNavController().navigateTo(
                ComplaintViewNavigation.create(event.value)
            )
            is ChangeAuthPhoneViewModel.AuthRequired -> resultLauncher.launch(AuthActivity.AuthContract.AuthInput())
        }
    }

    private fun closeOnResult(result: Unit?) {
        // A null result from the auth contract closes the screen, while a non-null Unit leaves it
        // open.
        if (result == null) close()
    }

    private fun observeViewModel() {
        viewModel.state.observe(viewLifecycleOwner, ::renderState)
    }

    private fun renderState(state: ChangeAuthPhoneViewModel.State) {
        setCounter(state.counter)

        setLoading(state.isLoading)

        // When there are no phones, the label and the list are hidden and the adapter is not
        // updated, so it keeps the last list it received.
        if (state.phones.isEmpty()) {
            orLabel.visibility = View.GONE
            phonesView.visibility = View.GONE
        } else {
            orLabel.visibility = View.VISIBLE
            phonesView.visibility = View.VISIBLE
            phoneAdapter.setPhones(state.phones)
        }
    }

    private fun registerResultListeners() {
        // This is fired by the success dialog's OK button. The screen passes an empty
        // CHANGE_AUTH_PHONE_FRAGMENT result on to whoever listens for it and then closes. The key
        // must match the one the dialog sets.
        setFragmentResultListener("CHANGE_AUTH_PHONE_DIALOG") { _, _ ->
            setFragmentResult("CHANGE_AUTH_PHONE_FRAGMENT", bundleOf())
            close()
        }

        // Once the verify-phone screen reports back under this key, the view model continues the
        // change.
        setFragmentResultListener("VERIFY_PHONE_FRAGMENT") { _, _ ->
            viewModel.onPhoneVerified()
        }
    }

    private fun setupViews() {
        phonesView.apply {
            isNestedScrollingEnabled = false
            // The adapter's callbacks go straight to the view model, which handles verifying or
            // selecting the phone.
            adapter = ChangeAuthPhoneAdapter(object : ChangeAuthPhoneAdapter.PhoneActionListener {
                override fun onPhoneConfirm(phone: Phone) = viewModel.onConfirmPhone(phone)
                override fun onPhoneSelect(phone: Phone) = viewModel.onSelectPhone(phone)
            })
            layoutManager = LinearLayoutManager(safeContext())
        }

        newPhoneInput.run {
            addTextChangedListener(TextInputErrorWatcher(newPhoneLayout))
            addTextChangedListener(PhoneMaskWatcher(this))
            // The prefix is set after both watchers are attached, so both of them also see this
            // initial text.
            setText("+380 ")
        }

        // The field text is sent exactly as shown, prefix included, and the view model checks it.
        confirmButton.setOnDebouncedClickListener { viewModel.onNewPhoneEntered(newPhoneInput.text.toString()) }
    }
}
