/*
 * Turns a YouTube video id into its watch page address or a thumbnail address. Every thumbnail
 * member uses the hq image except youtubeThumbnail, which asks for the max one.
 */
package ua.com.eldera.shop.utils.exts

import ua.com.eldera.shop.util.ext.youtubeHqThumbnail
import ua.com.eldera.shop.util.ext.youtubeMaxThumbnail

/**
 * The addresses of a YouTube video by its id.
 */
val String.youtubeThumbnailHq: String
    get() = youtubeHqThumbnail()

val String.youtubeThumbnail: String
    get() = youtubeMaxThumbnail()

val String.thumbnailUrl: String
    get() = youtubeHqThumbnail()

val String.videoThumbnailUrl: String
    get() = youtubeHqThumbnail()

/**
 * The id is inserted as it is, without escaping.
 */
val String.videoUrl: String
    get() = "https://www.youtube.com/watch?v=$this"

fun String.toVideoPreviewUrl(): String = youtubeHqThumbnail()
