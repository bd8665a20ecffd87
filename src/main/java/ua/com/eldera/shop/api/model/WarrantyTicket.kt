/*
 * Holds one warranty ticket and turns it into an Android Parcel and back again. The ticket has a
 * tracking code, an order, an optional product, a status, a reason, a decision, extra fields and a
 * delivery. Each nested type writes its own values in a fixed order, and its CREATOR reads them
 * back in that same order. The top-level writeToParcel and CREATOR call the nested ones one after
 * another, so the parcel is a single untagged run of values. Any change to one field's position or
 * type must be made in the writer and its matching reader together.
 */
package ua.com.eldera.shop.api.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

/**
 * Every property has a default, so an empty ticket can be built with no arguments; only product
 * and the two sub-comments may be null.
 */
data class WarrantyTicket(
      val trackingCode: String = "",
      val orderId: Int = 0,
      val type: String = "",
      val infoHref: String = "",
      val product: Product? = Product(),
      val productSerialNumber: String = "",
      val status: Status = Status(),
      val created: Date = Date(),
      val reason: Reason = Reason(),
      val subReasonComment: String? = "",
      val decision: Decision = Decision(),
      val subDecisionComment: String? = "",
      val fields: List<Field> = ArrayList(),
      val delivery: Delivery = Delivery()
) : Parcelable {

  /**
   * Nested objects other than product are written inline with no presence flag, so the reader
   * assumes each one is there.
   */
  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(trackingCode)
    out.writeInt(orderId)
    out.writeString(type)
    out.writeString(infoHref)
    // A leading 0/1 flag marks whether a product follows
    if (product == null) {
      out.writeInt(0)
    } else {
      out.writeInt(1)
      product.writeToParcel(out, flags)
    }
    out.writeString(productSerialNumber)
    status.writeToParcel(out, flags)
    // The date goes in as a Serializable, and the reader casts readSerializable back to Date.
    out.writeSerializable(created)
    reason.writeToParcel(out, flags)
    // writeString accepts null, and the reader uses plain readString here without !!, so a null
    // comment comes back as null.
    out.writeString(subReasonComment)
    decision.writeToParcel(out, flags)
    out.writeString(subDecisionComment)
    // The count comes first so the reader knows how many Field records follow; with two fields the
    // parcel holds 2 and then two name/title/value triples.
    out.writeInt(fields.size)
    for (i in fields) {
      i.writeToParcel(out, flags)
    }
    delivery.writeToParcel(out, flags)
  }

  override fun describeContents(): Int {
    return 0
  }

  /**
   * Written as an int and two strings, read back in that order.
   */
  class Product(
        val id: Int = 0,
        val title: String = "",
        val image: String = ""
  ) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
      out.writeInt(id)
      out.writeString(title)
      out.writeString(image)
    }

    override fun describeContents(): Int {
      return 0
    }

    companion object {
      @JvmField
      val CREATOR: Parcelable.Creator<Product> = object : Parcelable.Creator<Product> {
        // The !! throws if a string slot reads back null; the writer only puts non-null Strings
        // here, so a matching parcel passes.
        override fun createFromParcel(parcel: Parcel): Product =
                Product(parcel.readInt(), parcel.readString()!!, parcel.readString()!!)

        override fun newArray(size: Int): Array<Product?> = arrayOfNulls(size)
      }
    }
  }

  /**
   * A single string makes up this record.
   */
  class Status(
        val title: String = ""
  ) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
      out.writeString(title)
    }

    override fun describeContents(): Int {
      return 0
    }

    companion object {
      @JvmField
      val CREATOR: Parcelable.Creator<Status> = object : Parcelable.Creator<Status> {
        override fun createFromParcel(parcel: Parcel): Status = Status(parcel.readString()!!)
        override fun newArray(size: Int): Array<Status?> = arrayOfNulls(size)
      }
    }
  }

  class Reason(
        val id: Int = 0,
        val title: String = "",
        val commentType: String = "",
        val subReason: SubReason = SubReason()
  ) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
      out.writeInt(id)
      out.writeString(title)
      out.writeString(commentType)
      // The sub-reason's values follow straight after this reason's own three values in the same
      // parcel.
      subReason.writeToParcel(out, flags)
    }

    override fun describeContents(): Int {
      return 0
    }

    /**
     * Laid out as two ints followed by two strings.
     */
    class SubReason(
          val id: Int = 0,
          val reasonId: Int = 0,
          val title: String = "",
          val commentType: String = ""
    ) : Parcelable {

      override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeInt(reasonId)
        out.writeString(title)
        out.writeString(commentType)
      }

      override fun describeContents(): Int {
        return 0
      }

      companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SubReason> = object : Parcelable.Creator<SubReason> {
          override fun createFromParcel(parcel: Parcel): SubReason =
                  SubReason(parcel.readInt(), parcel.readInt(), parcel.readString()!!, parcel.readString()!!)

          override fun newArray(size: Int): Array<SubReason?> = arrayOfNulls(size)
        }
      }
    }

    companion object {
      @JvmField
      val CREATOR: Parcelable.Creator<Reason> = object : Parcelable.Creator<Reason> {
        // SubReason.CREATOR reads from the parcel's current position, which is right after
        // commentType, matching the write order.
        override fun createFromParcel(parcel: Parcel): Reason =
                Reason(parcel.readInt(), parcel.readString()!!, parcel.readString()!!, SubReason.CREATOR.createFromParcel(parcel))

        override fun newArray(size: Int): Array<Reason?> = arrayOfNulls(size)
      }
    }
  }

  /**
   * Uses the same layout as Reason, with an id, title and commentType followed inline by its
   * nested sub-decision.
   */
  class Decision(
        val id: Int = 0,
        val title: String = "",
        val commentType: String = "",
        val subDecision: SubDecision = SubDecision()
  ) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
      out.writeInt(id)
      out.writeString(title)
      out.writeString(commentType)
      subDecision.writeToParcel(out, flags)
    }

    override fun describeContents(): Int {
      return 0
    }

    /**
     * Laid out as two ints followed by two strings, like SubReason.
     */
    class SubDecision(
          val id: Int = 0,
          val decisionId: Int = 0,
          val title: String = "",
          val commentType: String = ""
    ) : Parcelable {

      override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeInt(decisionId)
        out.writeString(title)
        out.writeString(commentType)
      }

      override fun describeContents(): Int {
        return 0
      }

      companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SubDecision> = object : Parcelable.Creator<SubDecision> {
          override fun createFromParcel(parcel: Parcel): SubDecision =
                  SubDecision(parcel.readInt(), parcel.readInt(), parcel.readString()!!, parcel.readString()!!)

          override fun newArray(size: Int): Array<SubDecision?> = arrayOfNulls(size)
        }
      }
    }

    companion object {
      @JvmField
      val CREATOR: Parcelable.Creator<Decision> = object : Parcelable.Creator<Decision> {
        // The nested SubDecision is read last here because the writer wrote it after commentType.
        override fun createFromParcel(parcel: Parcel): Decision =
                Decision(parcel.readInt(), parcel.readString()!!, parcel.readString()!!, SubDecision.CREATOR.createFromParcel(parcel))

        override fun newArray(size: Int): Array<Decision?> = arrayOfNulls(size)
      }
    }
  }

  /**
   * Each list entry is written as three strings, with no separate marker between entries.
   */
  class Field(
        val name: String = "",
        val title: String = "",
        val value: String = ""
  ) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
      out.writeString(name)
      out.writeString(title)
      out.writeString(value)
    }

    override fun describeContents(): Int {
      return 0
    }

    companion object {
      @JvmField
      val CREATOR: Parcelable.Creator<Field> = object : Parcelable.Creator<Field> {
        override fun createFromParcel(parcel: Parcel): Field = Field(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
        override fun newArray(size: Int): Array<Field?> = arrayOfNulls(size)
      }
    }
  }

  /**
   * The last block in the ticket's parcel, written as an int and two strings.
   */
  class Delivery(
        val id: Int = 0,
        val title: String = "",
        val description: String = ""
  ) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
      out.writeInt(id)
      out.writeString(title)
      out.writeString(description)
    }

    override fun describeContents(): Int {
      return 0
    }

    companion object {
      @JvmField
      val CREATOR: Parcelable.Creator<Delivery> = object : Parcelable.Creator<Delivery> {
        override fun createFromParcel(parcel: Parcel): Delivery = Delivery(parcel.readInt(), parcel.readString()!!, parcel.readString()!!)
        override fun newArray(size: Int): Array<Delivery?> = arrayOfNulls(size)
      }
    }
  }

  companion object {
    /**
     * Named string constants; nothing in this class checks type against them.
     */
    const val TYPE_RETURN = "return"
    const val TYPE_SERVICE = "service"

    @JvmField
    val CREATOR: Parcelable.Creator<WarrantyTicket> = object : Parcelable.Creator<WarrantyTicket> {
      // Kotlin evaluates the arguments left to right, which follows the write order. The readInt
      // inside the if consumes the product flag before any Product values are read. The fields
      // argument reads the count and then maps that many records into an ArrayList sized to it. A
      // count of 0 gives an empty list, and the next read goes straight to Delivery.
      override fun createFromParcel(parcel: Parcel): WarrantyTicket =
              WarrantyTicket(
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    if (parcel.readInt() == 0) null else Product.CREATOR.createFromParcel(parcel),
                    parcel.readString()!!,
                    Status.CREATOR.createFromParcel(parcel),
                    parcel.readSerializable() as Date,
                    Reason.CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                    Decision.CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                    parcel.readInt().let { size -> (0 until size).mapTo(ArrayList(size)) { Field.CREATOR.createFromParcel(parcel) } },
                    Delivery.CREATOR.createFromParcel(parcel)
              )

      // Returns an array of the requested length filled with nulls, as Parcelable.Creator requires
      // for typed arrays.
      override fun newArray(size: Int): Array<WarrantyTicket?> = arrayOfNulls(size)
    }
  }
}
