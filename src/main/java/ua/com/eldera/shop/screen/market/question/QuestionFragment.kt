/*
 * Screen for writing a question either to a seller or about an offer. The fragment only renders
 * and forwards: it observes QuestionViewModel's UI state to set the title, hint and offer card,
 * and passes the typed text to submitQuestion. It reacts to three view-model events: it opens
 * authentication, shows a required-field error, or publishes a success fragment result and leaves.
 * The companion builds navigation directions that put the offer or seller into the arguments under
 * the same keys the view model reads from its SavedStateHandle.
 */
package ua.com.eldera.shop.screen.market.question

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import app.ui.listeners.TextWatcherCallbacks
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Seller
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.screen.market.chats.MarketChatsFragment
import ua.com.eldera.shop.screen.utils.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.auth.AuthActivity
import ua.com.eldera.shop.ui.widget.SimpleOfferView
import ua.com.eldera.shop.utils.SpannableBuilder
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.utils.exts.requireActivityContext
import app.ui.ext.clearError
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.utils.exts.view.showError

class QuestionFragment : BaseViewModelFragment<QuestionViewModel>(
    R.layout.fragment_question,
    R.id.question,
    "Question"
) {
    override val viewModel: QuestionViewModel by viewModels()
    /**
     * These view getters look the view up again on every access through requireView, so they may
     * only be used while the fragment's view exists.
     */
    private val offerView: SimpleOfferView get() = requireView().findViewById(ViewIds.vOffer)
    private val editText: TextInputEditText get() = requireView().findViewById(ViewIds.vQuestion)
    private val inputLayout: TextInputLayout get() = requireView().findViewById(ViewIds.vQuestionInputLayout)
    private val sendButton: Button get() = requireView().findViewById(ViewIds.vSend)
    private val descriptionView: TextView get() = requireView().findViewById(ViewIds.vAnswerDescription)

    private fun observeViewModel() {
        // Both branches can run for one state. If it carries both an offer and a seller, the offer
        // branch runs second and wins: the title becomes question_offer and the offer card is
        // shown.
        viewModel.uiStateLiveData.observe(viewLifecycleOwner, { (offer, seller) ->
            if (seller != null) {
                toolbar?.title = getString(R.string.question_seller, seller.title)
                inputLayout.hint = getString(R.string.question_ask_seller)
                offerView.visibility = View.GONE
            }
            if (offer != null) {
                toolbar?.setTitle(R.string.question_offer)
                inputLayout.requestFocus()
                inputLayout.hint = getString(R.string.question_your_question)
                offerView.visibility = View.VISIBLE
                offerView.bindOffer(offer)
            }
        })
        viewModel.events.observe(viewLifecycleOwner, { event ->
            when (event) {
                is QuestionViewModel.QuestionEvent.NeedAuthEvent -> openAuth()
                is QuestionViewModel.QuestionEvent.EmptyQuestionEvent -> showRequiredFieldError()
                is QuestionViewModel.QuestionEvent.SentEvent -> finishWithSuccess()
            }
        })
    }

    private fun setupViews() {
        // Any edit clears the required-field error, so the message from an empty submission
        // disappears as soon as the user types.
        editText.addTextChangedListener(object : TextWatcherCallbacks {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                inputLayout.clearError()
            }
        })
        descriptionView.run {
            // Builds the description text, then the market chats title with a green colour and
            // underline spans, then two line breaks.
            text = SpannableBuilder()
                .append(getString(R.string.question_answer_description))
                .bold()
                .italic()
                .setSpan(ForegroundColorSpan(requireActivityContext().getColorCompat(R.color.rozetka_green)))
                .setSpan(UnderlineSpan())
                .append(getString(R.string.market_chats_title))
                .appendNewLine()
                .appendNewLine()
                .build()
            // A tap anywhere on the description switches to the MORE tab and opens the market
            // chats screen there.
            setOnDebouncedClickListener {
                MainActivity.navigateToTab(
                    requireActivityContext(), Tab.MORE, MarketChatsFragment.createDirections()
                )
            }
        }
        // A plain click listener is enough, because the view model ignores a submit while a send
        // is already loading.
        sendButton.setOnClickListener { viewModel.submitQuestion(editText.text.toString()) }
    }

    private fun openAuth() = AuthActivity.startFromFragment(this)

    private fun showRequiredFieldError() = inputLayout.showError(R.string.required_field)

    private fun finishWithSuccess() {
        // Only the success flag is sent, set to true, under the private "question" request key.
        // Failures never produce a fragment result.
        setFragmentResult(REQUEST_QUESTION_KEY, bundleOf(RESULT_QUESTION_SEND_SUCCESSFUL to true))
        popBackStackTo()
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for any request code other than 101 are ignored. For 101, only a non-OK result
        // closes the screen, and a successful one keeps the user on it.
        when {
            requestCode != 101 -> {
            }
            // leave the screen if the auth request did not succeed
            resultCode != Activity.RESULT_OK -> popBackStackTo()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()
    }

    companion object {
        private const val REQUEST_QUESTION_KEY = "question"
        const val RESULT_QUESTION_SEND_SUCCESSFUL = "result_question_send_successful"

        fun actionWithOffer(offer: Offer): NavDirections =
            NavigationDirectionsWrapper(R.id.action_global_question, bundleOf("offer" to offer))

        fun actionWithSeller(seller: Seller): NavDirections =
            NavigationDirectionsWrapper(R.id.action_global_question, bundleOf("seller" to seller))
    }
}
