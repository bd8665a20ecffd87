package ua.com.eldera.shop.ui.shopreview

import ua.com.eldera.shop.model.dto.ShopReview
import ua.com.eldera.shop.ui.widget.ShopReviewMarkView
import ua.com.eldera.shop.api.model.ShopReview as MarkReview

/** The shop's answer names the mark of a review by its value, as [MarkReview] does. */
val ShopReview.isLike get() = value == MarkReview.LIKE

val ShopReview.isMiddle get() = value == MarkReview.MIDDLE

val ShopReview.isDislike get() = value == MarkReview.DISLIKE

/** Shows the review of the shop's answer in the mark's card, which reads it in its own form. */
fun ShopReviewMarkView.bindReview(review: ShopReview) = bindReview(
    MarkReview(review.value, review.comment, review.additionalFields.map { field ->
        MarkReview.AdditionalField(field.name, field.title, field.values.map { MarkReview.AdditionalField.Value(it.title, it.value) })
    })
)
