/*
 * Lets a user type a question about one offer or one seller and send it, acting as the view for
 * QuestionPresenter. Another screen starts it for a result through one of the companion helpers.
 * onCreate either restores a saved presenter or builds a new one from the offer or seller extra,
 * and it finishes at once if neither extra is present. The presenter is attached and asked to
 * redraw in onResume, and it is detached in onPause and before its state is saved. A successful
 * send sets RESULT_OK and closes the screen, and backing out of the auth chooser also closes it.
 */
package ua.com.eldera.shop.ui.market.question

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import app.ui.listeners.TextWatcherCallbacks
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Seller
import ua.com.eldera.shop.App
import ua.com.eldera.shop.ui.MainActivity
import ua.com.eldera.shop.ui.market.chats.MarketChatsFragment
import ua.com.eldera.shop.ui.widget.SimpleOfferView
import ua.com.eldera.shop.ui.util.ext.contextOf
import app.ui.ext.clearError
import ua.com.eldera.shop.utils.exts.view.showFieldError

class QuestionActivity : BaseQuestionActivity(), QuestionView {

    override val screenName = "Question"

    override val layoutResId = R.layout.activity_question

    private lateinit var presenter: QuestionPresenter

    companion object {

        /**
         * Both starters use request code 125 and store the payload as a Serializable extra under a
         * fixed key, which onCreate reads back with getSerializableExtra.
         */
        fun startFromOffer(from: Fragment, offer: Offer) {
            val intent = Intent(from.contextOf(), QuestionActivity::class.java)
            intent.putExtra("EXTRA_OFFER", offer)
            from.startActivityForResult(intent, 125)
        }

        fun startFromSeller(from: Activity, seller: Seller) {
            val intent = Intent(from, QuestionActivity::class.java)
            intent.putExtra("EXTRA_SELLER", seller)
            from.startActivityForResult(intent, 125)
        }
    }

    /**
     * These view lookups are getters, so each access calls findViewById again instead of caching
     * the view.
     */
    private val offerView get() = findViewById<SimpleOfferView>(ViewIds.offerView)

    private val questionEditText get() = findViewById<TextInputEditText>(ViewIds.questionEditText)

    private val questionInputLayout get() = findViewById<TextInputLayout>(ViewIds.questionInputLayout)

    private val sendButton get() = findViewById<Button>(ViewIds.sendButton)

    private val marketMessagesView get() = findViewById<TextView>(ViewIds.marketMessagesView)

    /**
     * Typing clears any shown error. The send button passes the raw text, and the presenter does
     * the trimming and the empty check.
     */
    private fun setupInput() {
        questionEditText.addTextChangedListener(object : TextWatcherCallbacks {

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                questionInputLayout.clearError()
            }
        })
        setupMarketLink()
        sendButton.setOnClickListener { presenter.onSendClick(questionEditText.text.toString()) }
    }

    private fun setupMarketLink() {
        val description = getString(R.string.question_answer_description)
        val title = getString(R.string.market_chats_title)
        // The link title follows the description after one space, so the clickable span runs from
        // description.length + 1 to the end; for example, a 10-character description puts the span
        // on positions 11 to the end.
        val spannableString = SpannableStringBuilder("$description $title")
        spannableString.setSpan(object : ClickableSpan() {

            override fun updateDrawState(ds: TextPaint) {
                // Keeps the underline drawn by the base span and only replaces its colour.
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(this@QuestionActivity, R.color.rozetka_green)
            }

            override fun onClick(widget: View) {
                MainActivity.start(this@QuestionActivity, directions = MarketChatsFragment.toDirections())
            }
        }, description.length + 1, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        marketMessagesView.text = spannableString
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        marketMessagesView.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onQuestionSent() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun showOffer(offer: Offer) {
        setTitle(R.string.question_offer)
        questionInputLayout.requestFocus()
        questionInputLayout.hint = getString(R.string.question_your_question)
        offerView.visibility = View.VISIBLE
        offerView.bindOffer(offer)
    }

    override fun showRequiredFieldError() {
        questionInputLayout.showFieldError(R.string.required_field)
    }

    /**
     * The offer card only applies to offer questions, so it is hidden when the recipient is a
     * seller.
     */
    override fun showSeller(seller: Seller) {
        val title = getString(R.string.question_seller, seller.title)
        setActionBarTitle(title)
        questionInputLayout.hint = getString(R.string.question_ask_seller)
        offerView.visibility = View.GONE
    }

    override fun openAuth() {
        // Request code 101 must match the check in onActivityResult so that cancelling login
        // closes this screen.
        App.ACTIVITY_MEDIATOR.showAuthChooser(this, 101)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Leave the screen when the screen started with code 101 returned without success
        if (resultCode != Activity.RESULT_OK && requestCode == 101) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isBackEnabled = false
        cartVisible = false
        searchVisible = false
        // A restored presenter keeps its model across recreation, so the screen is only tracked on
        // a fresh start. If both extras are present, the offer wins. With neither, onCreate
        // returns early through finish() and setupInput is skipped.
        presenter = (PresenterStateManager.restorePresenter(savedInstanceState) as? QuestionPresenter) ?: run {
            analytics.trackScreen("Question")
            val offer = intent.getSerializableExtra("EXTRA_OFFER") as? Offer
            val seller = intent.getSerializableExtra("EXTRA_SELLER") as? Seller
            when {
                offer != null -> QuestionPresenter(offer)
                seller != null -> QuestionPresenter(seller)
                else -> return finish()
            }
        }
        setupInput()
    }

    override fun onPause() {
        super.onPause()
        presenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        presenter.attachView(this)
        presenter.updateView()
    }

    /**
     * Detaches first so the presenter is not saved while it still points at this activity.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        presenter.detachView()
        PresenterStateManager.savePresenter(presenter, outState)
        super.onSaveInstanceState(outState)
    }
}
