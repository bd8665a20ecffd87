/*
 * Plain holder for one video review: its counts, length, upload date, link and preview image.
 */
package ua.com.eldera.shop.model.dto

import java.util.Date

class VideoReview(
    var id: Int,
    var title: String,
    var extId: String,
    var url: String,
    var videoLength: Int,
    var likesCount: Int,
    var dislikesCount: Int,
    var viewsCount: Int,
    var uploadingDate: Date,
    var previewImage: String
)
