/*
 * Defines the portal data model, with its banners, blocks, groups and links, and moves it through
 * an Android Parcel by hand. Each type writes its fields in a fixed order in writeToParcel and
 * reads them back in the same order in its private Parcel constructor, which its CREATOR calls.
 * Nested objects and lists are written inline by calling the child's writeToParcel. On the way
 * back they are rebuilt through the child's CREATOR. Optional children are preceded by an int
 * flag, 0 for null and 1 for present, so the reader knows whether anything follows.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator

/**
 * blocks and banners are encoded differently. blocks is nullable, so it carries a presence flag
 * before its count. banners is never null, so only its count is written.
 */
data class Portal(
        val id: Int = 0,
        val status: String = "",
        val title: String = "",
        val href: String = "",
        val blocks: ArrayList<Block>? = null,
        val banners: List<Banner> = emptyList(),
        val mpath: String? = null
) : Parcelable {

    data class Banner(
            val id: Int = 0,
            val title: String = "",
            val url: String = "",
            val image: String = "",
            val content: Content? = null
    ) : Parcelable {

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Banner> = object : Parcelable.Creator<Banner> {
                override fun createFromParcel(parcel: Parcel) = Banner(parcel)
                override fun newArray(size: Int): Array<Banner?> = arrayOfNulls(size)
            }
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them; any change to one side
         * must be mirrored in the other or every later field is misread. Each readString()!!
         * expects a non-null string at that position and throws if a null was stored there.
         */
        private constructor(parcel: Parcel) : this(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else parcel.run { Content.CREATOR.createFromParcel(this) }
        )

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeString(title)
            dest.writeString(url)
            dest.writeString(image)

            // The 0 or 1 flag lets the constructor tell an absent content apart from the start of
            // its bytes; content is only read when the flag is non-zero.
            if (content == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                content.writeToParcel(dest, flags)
            }
        }
    }

    data class Block(
            val status: String = "",
            val title: String = "",
            val type: String = "",
            val titleIsHref: Boolean = false,
            val titleGroupHref: String = "",
            val href: String = "",
            val content: Content? = null,
            val groups: ArrayList<Group>? = null
    ) : Parcelable {

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Block> = object : Parcelable.Creator<Block> {
                override fun createFromParcel(parcel: Parcel) = Block(parcel)
                override fun newArray(size: Int): Array<Block?> = arrayOfNulls(size)
            }
        }

        /**
         * The Parcel reads run in argument order, so the eight values below consume the stream in
         * the same sequence writeToParcel produced it.
         */
        private constructor(parcel: Parcel) : this(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else parcel.run { Content.CREATOR.createFromParcel(this) },
                if (parcel.readInt() == 0) null else parcel.run {
                    // The element count is read only after the presence flag is non-zero. For
                    // example, flag 1 and count 3 rebuild three Groups in a row from the same
                    // parcel.
                    val count = this.readInt()
                    ArrayList<Group>(count).apply {
                        for (i in 0 until count) {
                            add(Group.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
        )

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(status)
            dest.writeString(title)
            dest.writeString(type)
            dest.writeInt(if (titleIsHref) 1 else 0)
            dest.writeString(titleGroupHref)
            dest.writeString(href)
            if (content == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                content.writeToParcel(dest, flags)
            }
            // A null list writes only the flag 0. An empty list writes 1 and then 0, so null and
            // empty stay distinct after the round trip.
            if (groups == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(groups.size)
                groups.forEach { group -> group.writeToParcel(dest, flags) }
            }
        }


        /**
         * Group adds nullable icon fields and an optional list of Link, encoded with the same
         * flag-and-count scheme as Block's groups.
         */
        data class Group(
                val title: String = "",
                val status: String = "",
                val isTitleIsHref: Boolean = false,
                val titleGroupHref: String = "",
                val href: String = "",
                val content: Content? = null,
                val iconType: String? = null,
                val iconHref: String? = null,
                val links: ArrayList<Link>? = null
        ) : Parcelable {

            companion object {
                const val ICON_TYPE_BIG = "big"
                const val ICON_TYPE_LARGE = "large"
                const val ICON_TYPE_MEDIUM = "medium"
                const val ICON_TYPE_SMALL = "small"

                @JvmField
                val CREATOR: Parcelable.Creator<Group> = object : Creator<Group> {
                    override fun createFromParcel(parcel: Parcel) = Group(parcel)
                    override fun newArray(size: Int): Array<Group?> = arrayOfNulls(size)
                }
            }

            /**
             * iconType and iconHref are read without !!, so a null written for them comes back as
             * null instead of throwing.
             */
            private constructor(parcel: Parcel) : this(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    if (parcel.readInt() == 0) null else parcel.run { Content.CREATOR.createFromParcel(this) },
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.run {
                        val count = this.readInt()
                        ArrayList<Link>(count).apply {
                            for (i in 0 until count) {
                                add(Link.CREATOR.createFromParcel(parcel))
                            }
                        }
                    }
            )

            override fun describeContents() = 0

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(title)
                dest.writeString(status)
                dest.writeInt(if (isTitleIsHref) 1 else 0)
                dest.writeString(titleGroupHref)
                dest.writeString(href)
                if (content == null) {
                    dest.writeInt(0)
                } else {
                    dest.writeInt(1)
                    content.writeToParcel(dest, flags)
                }
                // writeString accepts null here, matching the plain readString calls on the read
                // side.
                dest.writeString(iconType)
                dest.writeString(iconHref)
                // Same layout as Block's groups: flag, then size, then each Link in list order.
                if (links == null) {
                    dest.writeInt(0)
                } else {
                    dest.writeInt(1)
                    dest.writeInt(links.size)
                    links.forEach { link -> link.writeToParcel(dest, flags) }
                }
            }


            /**
             * Link is the innermost level. It holds two strings and an optional Content behind a
             * presence flag.
             */
            data class Link(
                    val title: String = "",
                    val href: String = "",
                    val content: Content? = null
            ) : Parcelable {

                companion object {
                    @JvmField
                    val CREATOR: Parcelable.Creator<Link> = object : Creator<Link> {
                        override fun createFromParcel(parcel: Parcel) = Link(parcel)
                        override fun newArray(size: Int): Array<Link?> = arrayOfNulls(size)
                    }
                }

                private constructor(parcel: Parcel) : this(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        if (parcel.readInt() == 0) null else parcel.run { Content.CREATOR.createFromParcel(this) }
                )

                override fun describeContents() = 0

                /**
                 * Writes title, href, then the content flag, in the order the Parcel constructor
                 * reads them.
                 */
                override fun writeToParcel(dest: Parcel, flags: Int) {
                    dest.writeString(title)
                    dest.writeString(href)
                    if (content == null) {
                        dest.writeInt(0)
                    } else {
                        dest.writeInt(1)
                        content.writeToParcel(dest, flags)
                    }
                }
            }
        }
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Portal> = object : Creator<Portal> {
            override fun createFromParcel(parcel: Parcel) = Portal(parcel)
            override fun newArray(size: Int): Array<Portal?> = arrayOfNulls(size)
        }
    }

    /**
     * Rebuilds a Portal by reading id, three strings, the flagged blocks list, the unflagged
     * banners list and the nullable mpath, in that order.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            if (parcel.readInt() == 0) null else parcel.run {
                // Reached only when the blocks flag was non-zero. The count sizes the ArrayList,
                // and the loop consumes exactly that many Block records.
                val count = this.readInt()
                ArrayList<Block>(count).apply {
                    for (i in 0 until count) {
                        add(Block.CREATOR.createFromParcel(parcel))
                    }
                }
            },
            parcel.run {
                // No flag precedes banners, so a count is always read here. A count of 0 yields an
                // empty list rather than null.
                val count = this.readInt()
                ArrayList<Banner>(count).apply {
                    for (i in 0 until count) {
                        add(Banner.CREATOR.createFromParcel(parcel))
                    }
                }
            },
            parcel.readString()
    )

    override fun describeContents() = 0

    /**
     * Writes the fields in the order the constructor above reads them. For example, a Portal with
     * null blocks and no banners produces id, status, title, href, 0 for the blocks flag, 0 for
     * the banner count, and then mpath.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(status)
        dest.writeString(title)
        dest.writeString(href)
        if (blocks == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(blocks.size)
            blocks.forEach { block -> block.writeToParcel(dest, flags) }
        }
        // Each banner record contains its own content flag. A reader therefore cannot skip a
        // banner without fully parsing it.
        dest.writeInt(banners.size)
        banners.forEach { banner -> banner.writeToParcel(dest, flags) }
        // mpath is last and may be null. The constructor reads it with a plain readString.
        dest.writeString(mpath)
    }
}
