/*
 * Holds a successful outcome: the resulting drawable, the request that produced it and the result
 * metadata, with value equality over all three fields.
 */
package request

import android.graphics.drawable.Drawable

class SuccessResult(

    override val drawable: Drawable,

    override val request: Request,

    val metadata: ResultBase.Metadata

) : ResultBase() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SuccessResult) return false
        if (drawable != other.drawable) return false
        if (request != other.request) return false
        if (metadata != other.metadata) return false

        return true
    }

    override fun hashCode(): Int {
        var result = drawable.hashCode()
        // Combines the field hashes with multiplier 31, in the same order that equals compares
        // them, so equal results hash equally.
        result = 31 * result + request.hashCode()
        result = 31 * result + metadata.hashCode()
        return result
    }

    override fun toString(): String {
        return "SuccessResult(drawable=$drawable, request=$request, metadata=$metadata)"
    }
}
