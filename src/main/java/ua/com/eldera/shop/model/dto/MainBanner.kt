/*
 * Carries a banner's id, title, link, target entity with its id, name and string-list parameters,
 * and two image strings, and lets Android pass it inside a Parcel. canBeOpen decides from the
 * entity string alone whether the banner has a recognised target. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order. entityParams travels as a
 * presence flag, then a count, then each key followed by its list.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable

data class MainBanner(
        val id: Int = 0,
        val title: String? = null,
        val url: String? = null,
        val entity: String? = null,
        val entityId: Int = 0,
        val entityName: String? = null,
        val entityParams: Map<String, List<String>>? = null,
        val image: String? = null,
        val imageDesktop: String? = null
) : Parcelable {

    /**
     * Compares entity, ignoring case, against eight fixed names, and a null entity gives false;
     * for example "GOODS" returns true while "brand" returns false.
     */
    fun canBeOpen(): Boolean = when {
        entity != null ->
            entity.equals("Promotion", ignoreCase = true) ||
                    entity.equals("Promo", ignoreCase = true) ||
                    entity.equals("page", ignoreCase = true) ||
                    entity.equals("pages", ignoreCase = true) ||
                    entity.equals("goods", ignoreCase = true) ||
                    entity.equals("category", ignoreCase = true) ||
                    entity.equals("ExternalLink", ignoreCase = true) ||
                    entity.equals("external_link", ignoreCase = true)
        else -> false
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order of these writes must match the reads in createFromParcel exactly, because a Parcel
     * has no field names and a reordering would shift every later value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(title)
        dest.writeString(url)
        dest.writeString(entity)
        dest.writeInt(entityId)
        dest.writeString(entityName)
        // The 0/1 flag keeps null apart from empty: an empty map writes 1 and then 0, and is read
        // back as an empty map rather than null.
        if (entityParams == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(entityParams.size)
            for ((key, value) in entityParams) {
                dest.writeString(key)
                dest.writeStringList(value)
            }
        }
        dest.writeString(image)
        dest.writeString(imageDesktop)
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<MainBanner> = object : Parcelable.Creator<MainBanner> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(source: Parcel): MainBanner {
                val id = source.readInt()
                val title = source.readString()
                val url = source.readString()
                val entity = source.readString()
                val entityId = source.readInt()
                val entityName = source.readString()
                // Keys and lists are typed nullable because readString and createStringArrayList
                // return nullable values. The cast when the banner is built is unchecked.
                var entityParams: MutableMap<String?, List<String>?>? = null
                if (source.readInt() != 0) {
                    val entityParamsSize = source.readInt()
                    entityParams = mutableMapOf()
                    var i = 0
                    while (i < entityParamsSize) {
                        // Each pass reads one key and then its list, mirroring the writer's loop.
                        entityParams[source.readString()] = source.createStringArrayList()
                        ++i
                    }
                }
                // The image fields are read only after the map block, so that block must consume
                // exactly what was written.
                val image = source.readString()
                val imageDesktop = source.readString()
                return MainBanner(id, title, url, entity, entityId, entityName,
                        entityParams as Map<String, List<String>>?, image, imageDesktop)
            }

            override fun newArray(size: Int): Array<MainBanner?> {
                return arrayOfNulls(size)
            }
        }
    }

}
