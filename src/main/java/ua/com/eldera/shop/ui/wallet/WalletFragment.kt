/*
 * Shows the user's payment cards and a banner that asks for phone confirmation, and sends every
 * user action to WalletViewModel. Screen state arrives through uiLiveData and is drawn in
 * observeState. One-off view model events come back through onUnhandledEvent, which opens dialogs
 * or navigates. Dialogs and screens opened that way answer through fragment result listeners keyed
 * by fixed request strings, and each answer is passed back to the view model. Closing publishes
 * whether cards changed under the "WalletFragment" key before navigating up.
 */
package ua.com.eldera.shop.ui.wallet

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.ui.util.ext.dialogContext
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentWalletBinding
import ua.com.eldera.shop.model.dto.EvoCard
import ua.com.eldera.shop.ui.auth.AuthViewModel
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.dialogs.auth.NeedCodeDialog
import ua.com.eldera.shop.ui.dialogs.auth.NeedPhoneDialog
import ua.com.eldera.shop.ui.dialogs.wallet.NewCardDialog
import ua.com.eldera.shop.ui.online_payment.OnlinePaymentFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.verify_phone.VerifyPhoneFragment
import ua.com.eldera.shop.util.ext.formatPhone
import ua.com.eldera.shop.util.ext.navigateUpIfPossible
import ua.com.eldera.shop.util.ext.parseHtml
import viewbinding.viewBinding

class WalletFragment : BaseWalletFragment(
    R.layout.fragment_wallet,
    R.id.WalletFragment,
    "my_wallet"
) {

    override val viewModel: WalletViewModel by viewModels()

    private val binding: FragmentWalletBinding by viewBinding(FragmentWalletBinding::bind)
    /**
     * Casts whatever adapter setupViews installed, so it only works after setupViews has run and
     * while the view binding is alive.
     */
    private val cardsAdapter: CardsAdapter
        get() = binding.recyclerView.adapter as CardsAdapter

    private fun observeState() {
        viewModel.uiLiveData.observe(viewLifecycleOwner) { uiState ->
            val banner = uiState.banner
            // With no banner, only the banner card is hidden; the phone-confirm block and the card
            // list keep whatever visibility they last had.
            if (banner == null) {
                binding.cvBanner.visibility = View.GONE
            } else {
                binding.cvBanner.visibility = View.VISIBLE
                binding.titleText.text = banner.description

                if (uiState.needVerifiedPhone) {
                    binding.cvConfirmPhone.visibility = View.VISIBLE
                    // The first matching branch wins. For example, walletExist false with
                    // loginPhone non-empty picks the second branch, which prepends a space to the
                    // formatted phone; an empty loginPhone always falls to the plain message.
                    when {
                        (uiState.walletExist && uiState.loginPhone.isNotEmpty()) -> binding.subtitleText.text =
                            getString(R.string.wallet_num_message, formatPhone(uiState.loginPhone)).parseHtml()

                        (uiState.loginPhone.isNotEmpty()) -> binding.subtitleText.text =
                            getString(R.string.need_number_with_send_message, " " + formatPhone(uiState.loginPhone)).parseHtml()

                        else -> binding.subtitleText.text =
                            getString(R.string.need_number_without_send_message)
                    }
                } else {
                    binding.cvConfirmPhone.visibility = View.GONE
                    // The card list's visibility is set only here, when no verified phone is
                    // needed.
                    binding.llCards.visibility = if (uiState.walletExist) View.VISIBLE else View.GONE
                }
            }

            // The add button depends on userCards being non-null, not non-empty, so an empty list
            // still shows it.
            binding.bAddCard.visibility = if (uiState.userCards != null) View.VISIBLE else View.GONE
            cardsAdapter.submitList(uiState.userCards)
        }
    }

    /**
     * Called from onCreate, so the listeners are set once per fragment instance rather than once
     * per recreated view.
     */
    private fun registerResultListeners() {
        setFragmentResultListener("CARD_NEW_DIALOG") { _, bundle ->
            val card = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelable("RESULT_CARD", NewCardDialog.Card::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getParcelable("RESULT_CARD") as? NewCardDialog.Card
            }
            card?.let { viewModel.onNewCard(it) }
        }
        setFragmentResultListener("NEED_PHONE_DIALOG") { _, bundle ->
            val phoneNumber = bundle.getString("phone").orEmpty()
            viewModel.onPhoneSelected(phoneNumber)
        }
        setFragmentResultListener("NEED_CODE_DIALOG") { _, bundle ->
            val code = bundle.getString("RESULT_CODE").orEmpty()
            viewModel.onCodeEntered(code)
        }
        setFragmentResultListener("OnlinePaymentFragment") { _, bundle ->
            val status = bundle.getString("result_status").orEmpty()
            viewModel.onOnlinePaymentResult(status)
        }
        // The result bundle's contents are not read; any result from phone verification just
        // triggers a refresh.
        setFragmentResultListener("VERIFY_PHONE_FRAGMENT") { _, _ ->
            viewModel.onRefresh()
        }
    }

    private fun setupViews() {
        setTitle(R.string.my_wallet)
        toolbar?.setNavigationOnClickListener { viewModel.onBackClick() }
        binding.tvMore.setOnDebouncedClickListener { viewModel.onBannerClick() }
        // The confirm-phone button goes through onAddCardClick, the same handler name as adding a
        // card, not a separate confirm handler.
        binding.bConfirmPhone.setOnDebouncedClickListener { viewModel.onAddCardClick() }
        binding.bAddCard.setOnDebouncedClickListener { viewModel.onAddCardOnline() }

        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            isNestedScrollingEnabled = false
            isFocusable = false
            adapter = CardsAdapter(
                object : CardsAdapter.OnCardActionListener {
                    // Deleting goes through a confirmation dialog first; making a card the default
                    // goes straight to the view model.
                    override fun onDelete(card: EvoCard) = showRemoveCardDialog(card)
                    override fun onMakeDefault(card: EvoCard) = viewModel.onMakeDefaultCardClick(card)
                }
            )
        }
    }

    private fun showRemoveCardDialog(card: EvoCard) {
        // Keeps the last four characters of the mask, so "**** 1234" gives "1234"; a mask shorter
        // than four characters is used whole.
        val maskedNumber = card.mask.takeLast(4)
        val cardTitle = getString(R.string.card_tile, maskedNumber)

        MaterialAlertDialogBuilder(dialogContext())
            .setTitle(R.string.wallet_remove_card_title)
            .setMessage(getString(R.string.cart_delete_confirm, cardTitle).parseHtml())
            .setPositiveButton(R.string.remove) { _, _ ->
                viewModel.onDeleteCard(card)
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
            .show()
    }

    private fun showInfoDialog() {
        // Inflated with no parent because the alert dialog supplies its own container for the
        // custom view.
        val dialogView = layoutInflater.inflate(R.layout.wallet_info_dialog, null)

        MaterialAlertDialogBuilder(dialogContext())
            .setTitle(R.string.confirm_phone)
            .setView(dialogView)
            .setPositiveButton(R.string.ok, null)
            .create()
            .show()
    }

    /**
     * The seconds value is formatted into the sms_sent_success string.
     */
    private fun showMessageDialog(seconds: Int) {
        MaterialAlertDialogBuilder(dialogContext())
            .setMessage(getString(R.string.sms_sent_success, seconds))
            .setPositiveButton(R.string.string_close, null)
            .create()
            .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering in onCreate, before any view exists, means results sent while the view is
        // being recreated are not lost.
        registerResultListeners()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        // setupViews must run before observeState, because the observer calls cardsAdapter, which
        // casts the adapter setupViews installs.
        observeState()
    }

    /**
     * Back goes through the same view model path as the toolbar button.
     */
    override fun onBackPressed() {
        viewModel.onBackClick()
    }

    /**
     * Maps each view model event to a dialog or a destination. OpenOnlinePayment opens
     * NewCardDialog, and OpenUrl opens OnlinePaymentFragment with the event's URL.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is WalletViewModel.OpenOnlinePayment -> navigate(NewCardDialog.navigationDirections())

            is WalletViewModel.OpenUrl -> {
                val title = getString(R.string.card_addition)
                val directions = OnlinePaymentFragment.toPaymentDirections(
                    title = title,
                    paymentUrl = event.url
                )
                navigate(directions)
            }

            is BaseViewModel.ShowVerifyPhoneFragment -> navigate(VerifyPhoneFragment.createDirections(event.phone, event.phoneId))

            is WalletViewModel.RequestPhoneNumber -> navigate(NeedPhoneDialog.createAction())

            is AuthViewModel.ShowNeedCodeDialog -> navigate(NeedCodeDialog.actionNeedCode(
                titleResId = event.titleResId,
                phone = event.phone,
                triesLeft = event.triesLeft,
                nextTryAfterTime = event.nextTryAfterTime
            ))

            is WalletViewModel.ShowRemoveCardDialog -> showRemoveCardDialog(event.card)

            is WalletViewModel.WalletPhoneVerifiedEvent -> showInfoDialog()

            is WalletViewModel.WalletResendCodeEvent -> showMessageDialog(event.seconds)

            is WalletViewModel.Close -> {
                // The result is set before navigating up so the previous destination can read
                // cards_changed when it returns to the foreground.
                setFragmentResult("WalletFragment", bundleOf("cards_changed" to event.cardsChanged))
                findNavController().navigateUpIfPossible()
            }
        }
    }

    companion object {
        /**
         * Navigates to wallet_fragment with no arguments.
         */
        fun getDirections(): NavDirections = NavigationDirectionsWrapper(R.id.wallet_fragment, bundleOf())
    }

}
