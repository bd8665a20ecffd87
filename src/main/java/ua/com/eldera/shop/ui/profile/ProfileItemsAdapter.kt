/*
 * Shows the profile screen as a RecyclerView list in which each item class has its own layout and
 * view holder. onCreateViewHolder inflates the view type, which is a layout resource id, and picks
 * the matching holder. onBindViewHolder then fills that holder from the item at the position. Each
 * holder sets its click listeners once, in init, and they report ListEvent objects to the single
 * listener given to the adapter. The casts in onBindViewHolder assume that the view type reported
 * for a position matches the class of the item at that position.
 */
package ua.com.eldera.shop.ui.profile

import app.ui.listeners.TextInputErrorWatcher
import android.view.View
import android.view.ViewGroup
import databinding.AccountBinding
import databinding.ButtonsBinding
import databinding.ContactsBinding
import databinding.DeliveryAddressesBinding
import databinding.InfoBinding
import databinding.PersonalInfoBinding
import databinding.RecipientsBinding
import java.util.Locale
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import app.ui.ext.context
import ua.com.eldera.shop.ui.util.ext.getTextString
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.utils.exts.view.setErrorResource
import app.ui.ext.showKeyboard
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.formatPhone

/**
 * All holders are inner classes, so they can reach the listener passed to this constructor.
 */
class ProfileItemsAdapter(
    private val listener: ItemsListAdapter.ItemListener
) : ItemsListAdapter() {

    // ############################ VIEW HOLDERS #############################
    inner class AccountViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        /**
         * The binding is created once per holder and reused each time the holder is rebound to a
         * different item.
         */
        private val binding: AccountBinding = AccountBinding.bind(itemView)

        /**
         * The branches are checked in order, so an empty email takes priority over any status. For
         * example, email "" with status "unconfirmed" shows the add-email input, not the resend
         * button. A status other than the two listed strings hides the whole card.
         */
        fun bindAccount(item: ProfileListItem.AccountItem) {
            with(binding) {
                when {
                    item.email.isEmpty() -> {
                        cvConfirmEmail.visibility = View.VISIBLE
                        tvConfirmEmailTitle.text = context.getString(R.string.profile_confirm_email)
                        tilEmail.visibility = View.VISIBLE
                        bConfirmEmail.visibility = View.VISIBLE
                        bConfirmEmail.text = context.getString(R.string.button_accept)
                        // This click listener is set again on every bind because each branch gives
                        // the button a different event.
                        bConfirmEmail.setDebouncedClickListener {
                            // The email is read and trimmed when the button is clicked, not when
                            // the item is bound.
                            listener.onItemEvent(OnAddEmailClick(etEmail.getTextString().trim()))
                        }
                    }
                    item.status == "unconfirmed" -> {
                        cvConfirmEmail.visibility = View.VISIBLE
                        tvConfirmEmailTitle.text = context.getString(R.string.account_email_status_unconfirmed)
                        tilEmail.visibility = View.GONE
                        bConfirmEmail.visibility = if (item.isConfirmable) View.GONE else View.VISIBLE
                        bConfirmEmail.text = context.getString(R.string.send_email)
                        bConfirmEmail.setDebouncedClickListener { listener.onItemEvent(OnResendEmailClick) }
                    }
                    item.status == "unreachable" -> {
                        cvConfirmEmail.visibility = View.VISIBLE
                        tvConfirmEmailTitle.text = context.getString(R.string.account_email_status_unreachable)
                        tilEmail.visibility = View.GONE
                        bConfirmEmail.visibility = View.VISIBLE
                        bConfirmEmail.text = context.getString(R.string.unreachable_email)
                        bConfirmEmail.setDebouncedClickListener { listener.onItemEvent(OnConfirmEmailClick) }
                    }
                    else -> cvConfirmEmail.visibility = View.GONE
                }
                // emailInput has three cases: null sets no error, an empty string shows the
                // empty-field error and opens the keyboard, and a non-empty string shows the
                // format error. Because of this, a non-null emailInput stands for input that was
                // rejected.
                etEmail.setText(item.emailInput)
                item.emailInput?.let {
                    // The cursor is moved to the end of the restored text before focus is
                    // requested.
                    etEmail.setSelection(etEmail.length())
                    etEmail.requestFocus()
                    if (it.isEmpty()) {
                        tilEmail.setErrorResource(R.string.validation_empty_fields)
                        etEmail.showKeyboard()
                    } else {
                        tilEmail.setErrorResource(R.string.validation_incorrect_format)
                    }
                }
                tvPhone.text = item.phone.ifEmpty { "-" }
                // The title is built as "<title> (<status in lowercase>)".
                tvSocialLinks.text = String.format(
                    "%s (%s)",
                    context.getString(R.string.social_logins_title),
                    context.getString(R.string.status_binded).lowercase()
                )
                tvBirthday.text = if (item.birthday.isNotEmpty()) item.birthday else "-"
            }
        }

        /**
         * These listeners depend on no bound data, so they are set once here and not on every
         * bind.
         */
        init {
            binding.llBackground.setDebouncedClickListener { listener.onItemEvent(OnAccountClick) }

            // The watcher is added in init because addTextChangedListener adds another watcher on
            // each call, so adding it during bind would stack duplicates.
            binding.etEmail.addTextChangedListener(TextInputErrorWatcher(binding.tilEmail))
        }
    }

    inner class PersonalInfoViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding: PersonalInfoBinding = PersonalInfoBinding.bind(itemView)

        fun bindPersonalInfo(item: ProfileListItem.PersonalInfoItem) {
            with(binding) {
                // Each row is hidden when its section is null. Its value falls back to "-".
                llSex.visibility = if (item.sex != null) View.VISIBLE else View.GONE
                tvSexTitle.text = item.sex?.title
                // The value shown is the title of the option whose id equals selectedId. If no
                // option matches, "-" is shown.
                tvSex.text = item.sex?.values?.find { i -> i.id == item.sex?.selectedId }?.title ?: "-"

                llBirthday.visibility = if (item.birthday != null) View.VISIBLE else View.GONE
                tvBirthdayTitle.text = item.birthday?.title
                // Only a date whose isValid is true is converted through Calendar and formatted in
                // the device's default locale. Any other date shows "-".
                tvBirthdayValue.text = item.birthday?.date
                    ?.takeIf { it.isValid }?.toCalendar()?.time
                    ?.formatDate(locale = Locale.getDefault()) ?: "-"

                llLanguage.visibility = if (item.language != null) View.VISIBLE else View.GONE
                tvLanguageTitle.text = item.language?.title
                tvLanguageValue.text = item.language?.values?.find { i -> i.id == item.language?.selectedId }?.title ?: "-"
            }
        }

        init {
            binding.llBackground.setDebouncedClickListener { listener.onItemEvent(OnPersonalInfoClick) }
        }
    }

    inner class ContactsViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding: ContactsBinding = ContactsBinding.bind(itemView)

        fun bindContacts(item: ProfileListItem.ContactsItem) {
            with(binding) {
                // Each contact is formatted as a phone number and the results are joined with
                // commas. For example, two contacts become "A, B", and an empty list gives "",
                // which then shows as "-".
                val contacts = item.contacts.joinToString(", ") { it.formatPhone() }
                tvContacts.text = contacts.ifEmpty { "-" }
                tvContactsTitle.text = String.format(
                    "%s (%s)",
                    context.getString(R.string.contacts_title),
                    context.getString(R.string.status_binded).lowercase()
                )
                val note = item.note
                tvNote.text = note.ifEmpty { "-" }
            }
        }

        init {
            binding.llBackground.setDebouncedClickListener { listener.onItemEvent(OnContactsClick) }
        }
    }

    inner class DeliveryAddressesViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding: DeliveryAddressesBinding = DeliveryAddressesBinding.bind(itemView)

        fun bindDeliveryAddresses(item: ProfileListItem.DeliveryAddressesItem) {
            with(binding) {
                // The address is formatted using the string for a missing house number. A null
                // address shows "-".
                tvAddress.text = item.address?.format(context.getString(R.string.address_no_house)) ?: "-"
            }
        }

        init {
            binding.llBackground.setDebouncedClickListener { listener.onItemEvent(OnDeliveryAddressesClick) }
        }
    }

    inner class RecipientsViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding: RecipientsBinding = RecipientsBinding.bind(itemView)

        fun bindRecipients(item: ProfileListItem.RecipientsItem) {
            with(binding) {
                // The recipient is shown using its own toString, or "-" when it is null.
                tvRecipient.text = item.recipient?.toString() ?: "-"
            }
        }

        init {
            binding.llBackground.setDebouncedClickListener { listener.onItemEvent(OnRecipientsClick) }
        }
    }

    /**
     * This holder has no bind method, and onBindViewHolder has no branch for it. Its sign-out
     * button is wired only once, in init.
     */
    inner class ButtonsViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding: ButtonsBinding = ButtonsBinding.bind(itemView)

        init {
            binding.bSignOut.setDebouncedClickListener { listener.onItemEvent(OnSignOutClick) }
        }
    }

    inner class InfoViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding: InfoBinding = InfoBinding.bind(itemView)

        fun bindInfo(item: ProfileListItem.InfoItem) {
            with(binding) {
                tvTitle.text = item.title.asString(context)
                tvValues.text = item.value
                // The value view is hidden when value is null. The text is still assigned first,
                // so it is set to null in that case.
                tvValues.visibility = if (item.value != null) View.VISIBLE else View.GONE
            }
        }

        init {
            // The item is looked up when the click happens, so the event carries the id of
            // whatever item is bound at that moment. If there is no item, the click is ignored.
            binding.llBackground.setDebouncedClickListener {
                (getItem() as ProfileListItem.InfoItem?)?.let {
                    listener.onItemEvent(OnInfoClick(it.id))
                }
            }
        }
    }

    // ############################ CLICK ACTIONS #############################

    object OnAccountClick : ListEvent
    /**
     * These events carry no data, so each one is a singleton object that the listener can match by
     * identity.
     */
    object OnSignOutClick : ListEvent
    object OnPersonalInfoClick : ListEvent
    object OnContactsClick : ListEvent
    object OnDeliveryAddressesClick : ListEvent
    object OnRecipientsClick : ListEvent
    object OnResendEmailClick : ListEvent
    object OnConfirmEmailClick : ListEvent
    /**
     * Click action for "Add email" button.
     *
     * @property email value entered in "email" field
     */
    data class OnAddEmailClick(val email: String) : ListEvent
    /**
     * Carries the id of the clicked InfoItem, so one event type can serve every info row.
     */
    data class OnInfoClick(val id: Int) : ListEvent

    // ############################ INTERFACE METHODS #############################
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // The view type is itself the layout resource to inflate.
        val view = parent.inflate(viewType)
        // Layouts not listed here are handled by the base adapter's onCreateViewHolder.
        return when (viewType) {
            R.layout.account -> AccountViewHolder(view)
            R.layout.buttons -> ButtonsViewHolder(view)
            R.layout.contacts -> ContactsViewHolder(view)
            R.layout.delivery_addresses -> DeliveryAddressesViewHolder(view)
            R.layout.info -> InfoViewHolder(view)
            R.layout.personal_info -> PersonalInfoViewHolder(view)
            R.layout.recipients -> RecipientsViewHolder(view)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // The when has no else branch, so items of any other class get no binding here.
        val item = getItem(position)
        when (item) {
            is ProfileListItem.AccountItem -> (holder as AccountViewHolder).bindAccount(item)
            is ProfileListItem.PersonalInfoItem -> (holder as PersonalInfoViewHolder).bindPersonalInfo(item)
            is ProfileListItem.ContactsItem -> (holder as ContactsViewHolder).bindContacts(item)
            is ProfileListItem.DeliveryAddressesItem -> (holder as DeliveryAddressesViewHolder)
                .bindDeliveryAddresses(item)
            is ProfileListItem.RecipientsItem -> (holder as RecipientsViewHolder).bindRecipients(item)
            is ProfileListItem.InfoItem -> (holder as InfoViewHolder).bindInfo(item)
        }
    }
}
