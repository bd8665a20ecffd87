/*
 * Shows the user's subscription groups as a list in which each row holds a nested list of on/off
 * switches, one per record. The outer adapter keeps the RecyclerView it is attached to, so
 * notifyRecordChanged can find the visible group that holds a record and have that group's inner
 * adapter redraw just that row. Switch clicks go straight to the shared SubscriptionListener with
 * the record id and, on unsubscribe, the group's askForReason flag.
 */
package ua.com.eldera.shop.ui.profile.subscriptions

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import databinding.RecyclerListBinding
import app.ui.binding.SwitchItemBinding
import app.ui.views.FilteredSpaceDecoration
import app.ui.ext.inflateView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.GetUserSubscribesResult

class SubscriptionsAdapter(private val listener: SubscriptionListener) : RecyclerView.Adapter<SubscriptionsAdapter.SubscriptionViewHolder>() {

  /**
   * Set only in onAttachedToRecyclerView, so calling notifyRecordChanged before the adapter is
   * attached throws on the lateinit access.
   */
  private lateinit var recyclerView: RecyclerView

  var subscriptions: List<GetUserSubscribesResult.Subscription> = emptyList()
    set(value) {
      field = value
      // Replacing the list redraws every group, and each group gets a fresh inner adapter when it
      // is bound.
      notifyDataSetChanged()
    }

  fun notifyRecordChanged(id: Int) {
    // Looks for the first group whose records contain the id. Only a group that is currently laid
    // out returns a holder, so a group off screen is drawn from the data when it is next bound.
    val i = subscriptions.indexOfFirst { subscription -> subscription.records.any { record -> record.id == id } }
    val vh = recyclerView.findViewHolderForAdapterPosition(i)
    (vh as? SubscriptionViewHolder)?.notifyRecordChanged(id)
  }

  override fun getItemCount(): Int = subscriptions.size

  override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
    this.recyclerView = recyclerView
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscriptionViewHolder =
    SubscriptionViewHolder(parent.inflateView(R.layout.layout_subscribe))

  override fun onBindViewHolder(holder: SubscriptionViewHolder, position: Int) {
    holder.bind(subscriptions[position])
  }

  inner class SubscriptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val binding = RecyclerListBinding.bind(itemView)

    /**
     * Reads back the adapter that bind set and casts it, so this works only after bind has run on
     * this holder.
     */
    private val recordsAdapter: SubscriptionRecordsAdapter
      get() = binding.recyclerList.adapter as SubscriptionRecordsAdapter

    fun bind(subscription: GetUserSubscribesResult.Subscription) {
      binding.emptyText.text = subscription.title
      binding.recyclerList.apply {
        isFocusable = false
        isNestedScrollingEnabled = false
        setHasFixedSize(true)
        layoutManager = LinearLayoutManager(context)
        // A new inner adapter on every bind means a recycled row never keeps the records of the
        // group it showed before.
        adapter = SubscriptionRecordsAdapter(subscription, listener)
        // The count check stops a recycled row from adding a second spacing decoration each time
        // it is bound again.
        if (itemDecorationCount == 0) addItemDecoration(FilteredSpaceDecoration(context))
      }
    }

    fun notifyRecordChanged(id: Int) {
      recordsAdapter.notifyRecordChanged(id)
    }
  }

  class SubscriptionRecordsAdapter(
    private val subscription: GetUserSubscribesResult.Subscription,
    private val listener: SubscriptionListener
  ) : RecyclerView.Adapter<SubscriptionRecordsAdapter.RecordViewHolder>() {

    private val records = subscription.records

    fun notifyRecordChanged(id: Int) {
      val i = records.indexOfFirst { r -> r.id == id }
      notifyItemChanged(i)
    }

    override fun getItemCount(): Int = records.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordViewHolder =
      RecordViewHolder(parent.inflateView(R.layout.layout_switch_item))

    override fun onBindViewHolder(holder: RecordViewHolder, position: Int) {
      holder.bind(subscription, records[position])
    }

    inner class RecordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

      private val binding = SwitchItemBinding.bind(itemView)

      fun bind(subscription: GetUserSubscribesResult.Subscription, record: GetUserSubscribesResult.Subscription.Record) {
        binding.textViewC.text = record.title
        binding.textViewD.text = record.description
        binding.textViewD.isVisible = record.description.isNotEmpty()
        binding.switchMaterial.isChecked = record.subscribed
        // The switch state is read after the click has toggled it. Turning a record on calls
        // onSubscribe(id), and turning it off calls onUnsubscribe(id, askForReason) with the flag
        // of the group that owns the record.
        binding.switchMaterial.setOnClickListener {
          if ((it as SwitchCompat).isChecked) listener.onSubscribe(record.id)
          else listener.onUnsubscribe(record.id, subscription.askForReason)
        }
      }
    }
  }

  interface SubscriptionListener {
    fun onSubscribe(recordId: Int)
    fun onUnsubscribe(recordId: Int, askForReason: Boolean)
  }
}
