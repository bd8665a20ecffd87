/*
 * Shows a review card for one ShopReview: a header with icon, title and description, an optional
 * comment input, one RatingVoteView per additional field and a common block with the send button.
 * bindReview must run before any header or send click, because both click handlers read the
 * lateinit mReview. Each rating change calls updateSendButton, which reveals the send block only
 * when every vote field has a rating above zero. Sending passes the message text, the review key
 * and the integer ratings to OnSendListener. SavedState parcels the text, the description
 * visibility and the ratings in child order, and restores them on the next message-loop pass.
 */
package ua.com.eldera.shop.ui.widget

import android.animation.LayoutTransition
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.android.material.textfield.TextInputLayout
import androidx.appcompat.widget.AppCompatEditText
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import java.util.LinkedList
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.orders.AdditionalField
import ua.com.eldera.shop.model.dto.orders.ShopReview
import ua.com.eldera.shop.utils.exts.view.hide
import ua.com.eldera.shop.utils.exts.view.show

class CommentMarkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var headerClickListener: OnHeaderClickListener? = null

    private var sendListener: OnSendListener? = null

    /**
     * Each lazy lookup resolves on first access, so it needs the layout inflated first; the init
     * block inflates before touching vSend and vHeaderLayout.
     */
    private val vHeaderLayout by lazy { findViewById(ViewIds.shop_review_header) as FrameLayout }
    private val vIcon by lazy { findViewById(ViewIds.shop_review_icon) as ImageView }
    private val vTitle by lazy { findViewById(ViewIds.shop_review_title) as TextView }
    private val vDescription by lazy { findViewById(ViewIds.shop_review_description) as TextView }
    private val vInputMessage by lazy { findViewById(ViewIds.shop_review_til_message) as TextInputLayout }
    private val vEditMessage by lazy { findViewById(ViewIds.shop_review_et_message) as AppCompatEditText }
    private val vSend by lazy { findViewById(ViewIds.tv_send) as TextView }
    private val vVoteFieldsLayout by lazy { findViewById(ViewIds.shop_review_votes) as LinearLayout }
    /**
     * Pairs each bound field with its view, in the same order the views were added to
     * vVoteFieldsLayout; read on send and when deciding whether to rebuild.
     */
    private val voteFields: MutableList<Pair<AdditionalField, RatingVoteView>> = ArrayList()
    private val vDescriptionLayout by lazy { findViewById(ViewIds.shop_review_description_frame) as LinearLayout }
    private val vCommonLayout by lazy { findViewById(ViewIds.shop_review_common_views) as LinearLayout }

    /**
     * Set only in bindReview; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mReview: ShopReview

    init {
        inflate(context, R.layout.shop_review_mark, this)
        // CHANGING animates size changes of this layout when inner blocks are shown or hidden.
        layoutTransition = LayoutTransition().apply {
            enableTransitionType(LayoutTransition.CHANGING)
        }
        vSend.setOnClickListener {
            val rates: MutableList<Pair<AdditionalField, Int>> =
                ArrayList()
            // Ratings are truncated to Int, so a float rating of 3.5 is sent as 3.
            voteFields.forEach { rates.add(Pair(it.first, it.second.rating.toInt())) }
            sendListener?.onSend(vEditMessage.text.toString(), mReview.key, rates)
        }
        vHeaderLayout.setOnClickListener {
            vDescriptionLayout.apply {
                // The header toggles only the description block; the vote layout keeps its
                // visibility.
                visibility = if (visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
            headerClickListener?.onHeaderClick(this, mReview)
        }
        // Enables onSaveInstanceState and onRestoreInstanceState for this view.
        isSaveEnabled = true
    }

    /**
     * A view may be rebound to a different review, so every visible part is reset from the new
     * review, apart from the icon and texts when the key is unknown.
     */
    fun bindReview(review: ShopReview, onHeaderClickListener: OnHeaderClickListener, sendListener: OnSendListener?) {

        show()

        mReview = review

        val mIcon: Int
        val mTitle: Int
        val mDescription: Int
        when (review.key) {
            "like" -> {
                mIcon = R.drawable.ic_comment_mark_like
                mTitle = R.string.shop_review_super_title
                mDescription = R.string.shop_review_super_description
            }
            "middle" -> {
                mIcon = R.drawable.ic_comment_mark_middle
                mTitle = R.string.shop_review_middle_title
                mDescription = R.string.shop_review_middle_description
            }
            "dislike" -> {
                mIcon = R.drawable.ic_comment_mark_dislike
                mTitle = R.string.shop_review_dislike_title
                mDescription = R.string.shop_review_dislike_description
            }
            else -> {
                // For an unknown key, -1 makes the checks below skip the setters, so the icon and
                // texts from an earlier binding stay in place.
                mIcon = -1
                mTitle = -1
                mDescription = -1
            }
        }

        if (mIcon != -1) vIcon.setImageResource(mIcon)
        if (mTitle != -1) vTitle.setText(mTitle)
        if (mDescription != -1) vDescription.setText(mDescription)

        vInputMessage.visibility = if (review.comment) View.VISIBLE else View.GONE

        // Vote views are rebuilt only when the review's additional fields differ from the bound ones.
        if (voteFields.map { it.first } != review.additionalFields.toList()) {
            // The list comparison depends on order and on AdditionalField equality. Only views
            // this class added are removed, and the new views follow review.additionalFields
            // order.
            voteFields.forEach { vVoteFieldsLayout.removeView(it.second) }
            voteFields.clear()
            review.additionalFields.forEach {
                val field = RatingVoteView(context).apply {
                    voteField = it
                }
                voteFields.add(Pair(it, field))
                vVoteFieldsLayout.addView(field)
                // Any rating change re-evaluates whether the send block may be shown.
                field.setOnRatingBarChangeListener { _, _, _ -> updateSendButton() }
            }
        }

        // With no fields the block is shown. With fields it is hidden here, and updateSendButton
        // below may show it again if the reused views are already rated.
        vCommonLayout.visibility = if (review.additionalFields.count() == 0) View.VISIBLE else View.GONE

        headerClickListener = onHeaderClickListener
        this.sendListener = sendListener

        updateSendButton()
    }

    // The common block with the send button is shown only once every vote field has a rating
    private fun updateSendButton() {
        // Starts true, so an empty voteFields list counts as fully rated; ratings of 4 and 0 make
        // it false and hide the block.
        var isAllRated = true
        voteFields.forEach {
            if (it.second.rating <= 0) isAllRated = false
        }
        // Focus moves to the send button whenever the block is shown.
        if (isAllRated) vCommonLayout.show().also { vSend.requestFocus() } else vCommonLayout.hide()
    }

    /**
     * Used by onRestoreInstanceState to reapply saved visibility to both blocks together.
     */
    fun showDescriptionAndVotes() {
        vDescriptionLayout.show()
        vVoteFieldsLayout.show()
    }

    fun hideDescriptionAndVotes() {
        vDescriptionLayout.hide()
        vVoteFieldsLayout.hide()
    }

    public override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        val state = SavedState(superState)
        state.text = vEditMessage.text.toString()
        state.descriptionVisible = vDescriptionLayout.visibility == VISIBLE
        // Only RatingVoteView children are recorded, in child order, so restore matches ratings to
        // children by index.
        for (i in 0..vVoteFieldsLayout.childCount - 1) {
            val view = vVoteFieldsLayout.getChildAt(i) as? RatingVoteView
            view?.apply {
                state.ratings.add(rating.toInt())
            }
        }
        return state
    }

    public override fun onRestoreInstanceState(state: Parcelable) {
        if (state is SavedState) {
            val savedState = state
            super.onRestoreInstanceState(savedState.superState)
            // Text and ratings are applied on a later message-loop pass instead of immediately.
            // getChildAt returns null past the last child, so surplus saved ratings are dropped.
            post {
                vEditMessage.setText(savedState.text)
                vEditMessage.setSelection(savedState.text.count())
                savedState.ratings.forEachIndexed { i, rate ->
                    (vVoteFieldsLayout.getChildAt(i) as? RatingVoteView)?.rating = rate.toFloat()
                }
            }
            // Visibility is applied at once and is not deferred with the text and ratings.
            if (savedState.descriptionVisible) showDescriptionAndVotes() else hideDescriptionAndVotes()
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    interface OnHeaderClickListener {
        fun onHeaderClick(view: CommentMarkView, review: ShopReview)
    }

    interface OnSendListener {

        /**
         * review carries the review key, such as "like", not the ShopReview object.
         */
        fun onSend(text: String, review: String, votes: List<Pair<AdditionalField, Int>>)
    }

    /**
     * The parcel holds a byte flag, the text, a rating count and then that many ints; the Parcel
     * constructor must read them in the same order writeToParcel writes them.
     */
    class SavedState : View.BaseSavedState {

        var descriptionVisible: Boolean = false
        var text = ""
        val ratings: LinkedList<Int> = LinkedList()

        constructor(superState: Parcelable) : super(superState)

        constructor(source: Parcel) : super(source) {
            this.descriptionVisible = source.readByte().toInt() != 0
            this.text = source.readString()
            val count = source.readInt()
            // writeToParcel never writes a negative count; if one were read, ratings would stay
            // empty.
            if (count >= 0) {
                for (i in 0 until count) {
                    ratings.add(source.readInt())
                }
            }
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeByte((if (this.descriptionVisible) 1 else 0).toByte())
            out.writeString(this.text)
            out.writeInt(ratings.size)
            ratings.forEach { out.writeInt(it) }
        }

        companion object {
            /**
             * JvmField exposes CREATOR as a static field, which the Parcelable mechanism needs in
             * order to rebuild SavedState.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {

                override fun createFromParcel(source: Parcel): SavedState {
                    return SavedState(source)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
