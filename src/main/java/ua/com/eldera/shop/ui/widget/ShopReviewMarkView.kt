/*
 * A card where the user rates a shop and can send a comment together with per-field ratings.
 * bindReview sets the icon, title and description from the review's mark and builds one rating
 * view per additional field. It also wires the send button and the header to the listener given
 * through setListener. The comment input and send button appear only when every rating view has a
 * positive rating, which is checked again on each rating change. SavedState carries the comment,
 * description visibility and ratings across view recreation, and ratings are restored by child
 * position.
 */
package ua.com.eldera.shop.ui.widget

import android.animation.LayoutTransition
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.model.ShopReview
import ua.com.eldera.shop.util.ext.dpToPx
import ua.com.eldera.shop.utils.exts.view.getString
import java.util.LinkedList

class ShopReviewMarkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialCardView(context, attrs, defStyleAttr) {

    private val vLayoutHeader: FrameLayout
        get() = findViewById(ViewIds.shopReviewMarkLayoutHeader)
    private val vIcon: ImageView
        get() = findViewById(ViewIds.shopReviewMarkIcon)
    private val vTitle: TextView
        get() = findViewById(ViewIds.shopReviewMarkTitle)
    private val vDescription: TextView
        get() = findViewById(ViewIds.shopReviewMarkDescription)
    private val vLayoutDescription: LinearLayout
        get() = findViewById(ViewIds.shopReviewMarkLayoutDescription)
    private val vLayoutAdditionalFields: LinearLayout
        get() = findViewById(ViewIds.shopReviewMarkLayoutAdditionalFields)
    private val vLayoutComment: TextInputLayout
        get() = findViewById(ViewIds.shopReviewMarkLayoutComment)
    private val vComment: TextInputEditText
        get() = findViewById(ViewIds.shopReviewMarkComment)
    private val vSend: Button
        get() = findViewById(ViewIds.shopReviewMarkSend)

    private var listener: OnActionListener? = null

    /**
     * The LayoutTransition with CHANGING enabled animates size changes of children, such as the
     * comment and send button appearing. isSaveEnabled lets onSaveInstanceState run, which Android
     * does only for views that also have an id.
     */
    init {
        cardElevation = 0f
        strokeWidth = 1.dpToPx()
        strokeColor = ContextCompat.getColor(context, R.color.black_20)
        radius = resources.getDimensionPixelSize(R.dimen.dp_8).toFloat()
        rippleColor = ContextCompat.getColorStateList(context, R.color.green_opacity_30)
        inflate(context, R.layout.shop_review_mark, this)

        layoutTransition = LayoutTransition()
        layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

        isSaveEnabled = true
    }

    fun bindReview(review: ShopReview) {
        visibility = View.VISIBLE

        val icon: Int
        val title: Int
        val description: Int

        // Branches are checked in order, so a review that reports more than one mark takes the
        // first match: like, then middle, then dislike.
        when {
            review.isLike() -> {
                icon = R.drawable.ic_comment_mark_like
                title = R.string.shop_review_super_title
                description = R.string.shop_review_super_description
            }
            review.isMiddle() -> {
                icon = R.drawable.ic_comment_mark_middle
                title = R.string.shop_review_middle_title
                description = R.string.shop_review_middle_description
            }
            review.isDislike() -> {
                icon = R.drawable.ic_comment_mark_dislike
                title = R.string.shop_review_dislike_title
                description = R.string.shop_review_dislike_description
            }
            else -> {
                // Unknown
                icon = 0
                title = 0
                description = 0
            }
        }

        vIcon.setImageResource(icon)
        vTitle.setText(title)
        vDescription.setText(description)

        // Rating views are built only while the container is empty, so later binds keep the fields
        // and ratings from the first bind. Each view's tag holds the field name, which becomes its
        // key when sending.
        if (vLayoutAdditionalFields.childCount == 0) {
            review.additionalFields.forEach {
                ReviewRatingView(context).apply {
                    tag = it.name
                    bindRating(it)
                    vLayoutAdditionalFields.addView(this)
                    setOnRatingBarChangeListener { _, _, _ -> updateCommentVisibility() }
                }
            }
        }

        // The comment layout visibility set here from the review's comment flag is set again by
        // updateCommentVisibility at the end of this method.
        vLayoutAdditionalFields.visibility = if (review.additionalFields.isEmpty()) View.GONE else View.VISIBLE
        vLayoutComment.visibility = if (!review.comment) View.GONE else View.VISIBLE

        // On send, the map gets one entry for each rating view whose value is non-null, keyed by
        // its tag. The cast expects the container to hold only ReviewRatingView children.
        vSend.setOnClickListener {
            listener?.onSend(
                vComment.getString(),
                HashMap<String, String>().apply {
                    vLayoutAdditionalFields.children.forEach { child ->
                        val value = (child as ReviewRatingView).value
                        value?.let {
                            put(child.tag.toString(), value)
                        }
                    }
                })
        }
        vLayoutHeader.setOnClickListener { listener?.onHeaderClick() }
        updateCommentVisibility()
    }

    fun hideDescription() {
        vLayoutDescription.visibility = View.GONE
    }

    fun toggleDescription() {
        vLayoutDescription.visibility =
            if (vLayoutDescription.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    /**
     * Shows the comment and send button only when no rating view has a rating of zero or less.
     * With no rating views, any() is false, so both are shown. Example: ratings 4 and 0 hide them,
     * while ratings 4 and 2 show them and move focus to send.
     */
    private fun updateCommentVisibility() {
        val visibility = !vLayoutAdditionalFields.children.any { (it as ReviewRatingView).rating <= 0 }
        if (visibility) {
            vLayoutComment.visibility = View.VISIBLE
            vSend.visibility = View.VISIBLE
            vSend.requestFocus()
        } else {
            vLayoutComment.visibility = View.GONE
            vSend.visibility = View.GONE
        }
    }

    /**
     * Fields are written as a byte flag, then the comment string, then a count followed by that
     * many ints. The Parcel constructor must read them back in this same order.
     */
    class SavedState : BaseSavedState {
        var isDescriptionVisible: Boolean = false
        var comment: String = ""
        val rates: LinkedList<Int> = LinkedList()

        internal constructor(superState: Parcelable) : super(superState)

        private constructor(source: Parcel) : super(source) {
            isDescriptionVisible = source.readByte() != 0.toByte()
            comment = source.readString().orEmpty()
            repeat(source.readInt()) { rates.add(source.readInt()) }
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeByte((if (isDescriptionVisible) 1 else 0).toByte())
            out.writeString(comment)
            out.writeInt(rates.size)
            rates.forEach { rate -> out.writeInt(rate) }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(source: Parcel) = SavedState(source)
                override fun newArray(size: Int) = arrayOfNulls<SavedState>(size)
            }
        }
    }

    /**
     * Ratings are stored in child order, skipping children that are not rating views, so restore
     * can match them by index.
     */
    override fun onSaveInstanceState(): Parcelable {
        val savedState = SavedState(super.onSaveInstanceState())
        savedState.let {
            it.comment = vComment.getString()
            it.isDescriptionVisible = vLayoutDescription.visibility == View.VISIBLE
            for (i in 0 until vLayoutAdditionalFields.childCount) {
                val item = vLayoutAdditionalFields.getChildAt(i) as? ReviewRatingView ?: continue
                it.rates.add(item.rating)
            }
        }
        return savedState
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }

        super.onRestoreInstanceState(state.superState)
        // This work is posted to the view's message queue. Any index with no rating view at that
        // point is skipped through the safe cast.
        post {
            vComment.setText(state.comment)
            vComment.setSelection(vComment.length())
            state.rates.forEachIndexed { index, rate ->
                (vLayoutAdditionalFields.getChildAt(index) as? ReviewRatingView)?.rating = rate
            }
        }

        if (state.isDescriptionVisible) {
            toggleDescription()
        } else {
            hideDescription()
        }
    }

    interface OnActionListener {
        fun onSend(comment: String, fields: Map<String, String>)
        fun onHeaderClick()
    }

    fun setListener(onClickListener: OnActionListener) {
        listener = onClickListener
    }
}
