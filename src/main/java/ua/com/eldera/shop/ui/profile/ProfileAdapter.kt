/*
 * Shows the rows of a profile screen in a list adapter. onCreateViewHolder picks a holder class by
 * layout resource id, and onBindViewHolder casts that holder to the class that matches the item's
 * ProfileItem subtype, so each item must come with the layout its holder expects. Each holder sets
 * its click targets once and reports taps to the shared listener as ListEvent objects. bind only
 * fills in text and visibility, and most missing values show as "-".
 */
package ua.com.eldera.shop.ui.profile

import ua.com.eldera.shop.R
import android.view.View
import android.view.ViewGroup
import databinding.ViewButtonFooterBinding
import databinding.ViewFormBinding
import databinding.ViewMultiTextBinding
import databinding.ViewPairTextBinding
import databinding.ViewSingleText4Binding
import databinding.ViewSingleText5Binding
import databinding.ViewTextRow3Binding
import app.ui.ext.context
import app.ui.ext.getTextOrEmpty
import app.ui.ext.inflateView
import app.ui.ext.setErrorRes
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.showKeyboard
import app.ui.listeners.TextInputErrorWatcher
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.formatPhone
import java.util.Locale

/**
 * All inner view holders send their events through this one listener.
 */
class ProfileAdapter(private val listener: ItemsListAdapter.ItemListener) : ItemsListAdapter() {

object OnEmailClick : ItemsListAdapter.ListEvent

/**
 * Carries the email text the user typed, trimmed of surrounding whitespace.
 */
data class OnAddEmailClick(val email: String) : ItemsListAdapter.ListEvent

object OnUnreachableEmailClick : ItemsListAdapter.ListEvent

object OnConfirmEmailClick : ItemsListAdapter.ListEvent

object OnContactsClick : ItemsListAdapter.ListEvent

object OnAddressClick : ItemsListAdapter.ListEvent

/**
 * Holds the itemId of the InfoItem that was tapped.
 */
data class OnInfoClick(val id: Int) : ItemsListAdapter.ListEvent

object OnPersonalInfoClick : ItemsListAdapter.ListEvent

object OnRecipientClick : ItemsListAdapter.ListEvent

object OnSignOutClick : ItemsListAdapter.ListEvent

// viewType is the layout resource id of the item
override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
	val view = parent.inflateView(viewType)
	// Any layout id not listed here is passed to the base adapter to create.
	return when (viewType) {
		R.layout.item_profile_account_header -> AccountHeaderViewHolder(view)
		R.layout.item_profile_sign_out -> SignOutViewHolder(view)
		R.layout.item_profile_contact -> ContactViewHolder(view)
		R.layout.item_profile_delivery_address -> DeliveryAddressViewHolder(view)
		R.layout.item_profile_info -> InfoViewHolder(view)
		R.layout.item_profile_sex_birthday_language -> SexBirthdayLanguageViewHolder(view)
		R.layout.item_profile_delivery_recipient -> DeliveryRecipientViewHolder(view)
		else -> super.onCreateViewHolder(parent, viewType)
	}
}

/**
 * Items that match no branch, such as the sign-out row, are not bound here. A holder whose class
 * doesn't match the item's type makes the cast throw a ClassCastException.
 */
override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
	when (val item = getItem(position)) {
		is ProfileItem.AccountItem -> (holder as AccountHeaderViewHolder).bind(item)
		is ProfileItem.PersonalInfoItem -> (holder as SexBirthdayLanguageViewHolder).bind(item)
		is ProfileItem.ContactsItem -> (holder as ContactViewHolder).bind(item)
		is ProfileItem.DeliveryAddressItem -> (holder as DeliveryAddressViewHolder).bind(item)
		is ProfileItem.DeliveryRecipientItem -> (holder as DeliveryRecipientViewHolder).bind(item)
		is ProfileItem.InfoItem -> (holder as InfoViewHolder).bind(item)
	}
}

inner class AccountHeaderViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
	private val binding = ViewFormBinding.bind(itemView)

	init {
		// This handler is set in init because it doesn't depend on which item is bound.
		binding.llBackground.setOnDebouncedClickListener { listener.onItemEvent(OnEmailClick) }
		// The watcher is added once per holder. Adding it in bind would add another watcher on
		// every rebind.
		binding.etEmail.addTextChangedListener(TextInputErrorWatcher(binding.tilEmail))
	}

	fun bind(item: ProfileItem.AccountItem) {
		with(binding) {
			// An empty email is checked before the status, so its status is ignored. Both status
			// strings must match exactly, and any other status hides the card.
			if (item.email.isEmpty()) {
				// no email yet: show the input to add one
				cvConfirmEmail.visibility = View.VISIBLE
				tvConfirmEmail.text = context.getString(R.string.profile_tv_confirm_email)
				tilEmail.visibility = View.VISIBLE
				bConfirmEmail.visibility = View.VISIBLE
				bConfirmEmail.text = context.getString(R.string.home_button_header_title)
				bConfirmEmail.setOnDebouncedClickListener {
					listener.onItemEvent(OnAddEmailClick(etEmail.getTextOrEmpty().trim().toString()))
				}
			} else if (item.emailStatus == "unconfirmed") {
				cvConfirmEmail.visibility = View.VISIBLE
				tvConfirmEmail.text = context.getString(R.string.profile_tv_confirm_email_2)
				tilEmail.visibility = View.GONE
				// The button stays visible until confirmNewEmailSent is true.
				bConfirmEmail.visibility = if (!item.confirmNewEmailSent) View.VISIBLE else View.GONE
				bConfirmEmail.text = context.getString(R.string.profile_b_confirm_email)
				bConfirmEmail.setOnDebouncedClickListener { listener.onItemEvent(OnConfirmEmailClick) }
			} else if (item.emailStatus == "unreachable") {
				cvConfirmEmail.visibility = View.VISIBLE
				tvConfirmEmail.text = context.getString(R.string.profile_tv_confirm_email_3)
				tilEmail.visibility = View.GONE
				bConfirmEmail.visibility = View.VISIBLE
				bConfirmEmail.text = context.getString(R.string.profile_b_confirm_email_2)
				bConfirmEmail.setOnDebouncedClickListener { listener.onItemEvent(OnUnreachableEmailClick) }
			} else {
				cvConfirmEmail.visibility = View.GONE
			}

			// This runs for every bind, so a holder that is reused shows the new item's text, or
			// an empty field when newEmail is null.
			etEmail.setText(item.newEmail)
			// A null newEmail means no input is in progress and nothing below runs. A non-null
			// value, even an empty one, moves the cursor to the end, focuses the field and shows
			// an error.
			item.newEmail?.let { input ->
				etEmail.setSelection(etEmail.length())
				etEmail.requestFocus()
				// For example, newEmail "" shows profile_error_2 and opens the keyboard, while
				// "abc" shows profile_error.
				if (input.isEmpty()) {
					tilEmail.setErrorRes(R.string.profile_error_2)
					etEmail.showKeyboard()
				} else {
					tilEmail.setErrorRes(R.string.profile_error)
				}
			}

			// An empty full name shows as "-".
			tvFullName.text = item.fullName.ifEmpty { "-" }

			// Joins two string resources as "first (second)", with the second lowercased.
			tvPhoneTitle.text = String.format("%s (%s)", context.getString(R.string.profile_tv_phone_title), context.getString(R.string.profile_tv_phone_title_2).lowercase())
			// A non-empty phone goes through formatPhone, and an empty one shows "-".
			tvPhone.text = if (item.phone.isNotEmpty()) item.phone.formatPhone() else "-"
		}
	}
}

inner class SignOutViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
	private val binding = ViewButtonFooterBinding.bind(itemView)

	init {
		binding.bSignOut.setOnDebouncedClickListener { listener.onItemEvent(OnSignOutClick) }
	}
}

inner class SexBirthdayLanguageViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
	private val binding = ViewMultiTextBinding.bind(itemView)

	init {
		binding.llBackground.setOnDebouncedClickListener { listener.onItemEvent(OnPersonalInfoClick) }
	}

	fun bind(item: ProfileItem.PersonalInfoItem) {
		with(binding) {
			// Each of the three sub-rows is hidden when its part of the item is null. Its title
			// and value are still set.
			llSex.visibility = if (item.sex != null) View.VISIBLE else View.GONE
			tvSexTitle.text = item.sex?.title
			tvSexValue.apply {
				// The value is the title of the entry whose id equals selectedId. For example,
				// selectedId 2 with values of ids [1, 2] shows the title of id 2. A null list, no
				// matching entry or a null title shows "-".
				text = item.sex?.let { sex ->
					sex.values?.firstOrNull { it.id == sex.selectedId }?.title
				} ?: "-"
			}

			llBirthday.visibility = if (item.birthday != null) View.VISIBLE else View.GONE
			tvBirthdayTitle.text = item.birthday?.title
			tvBirthdayValue.apply {
				// A date is shown only when isValid is true. An invalid or null date shows "-".
				// The date is formatted in the device's default locale.
				text = item.birthday?.date?.takeIf { it.isValid }?.toCalendar()?.time?.formatDate(locale = Locale.getDefault()) ?: "-"
			}

			llLanguage.visibility = if (item.language != null) View.VISIBLE else View.GONE
			tvLanguageTitle.text = item.language?.title
			tvLanguageValue.apply {
				// The language value is looked up the same way as sex, by matching selectedId.
				text = item.language?.let { language ->
					language.values?.firstOrNull { it.id == language.selectedId }?.title
				} ?: "-"
			}
		}
	}
}

inner class ContactViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
	private val binding = ViewTextRow3Binding.bind(itemView)

	init {
		binding.llBackground.setOnDebouncedClickListener { listener.onItemEvent(OnContactsClick) }
	}

	fun bind(item: ProfileItem.ContactsItem) {
		with(binding) {
			// Every phone is formatted and the results are joined with ", ". An empty list gives
			// an empty string, which the check below shows as "-".
			val phones = item.phone.joinToString(", ") { it.formatPhone() }
			tvPhones.text = when {
				0 < phones.length -> phones
				else -> "-"
			}
			// The email title reuses the same suffix resource as the phone title.
			tvEmailTitle.text = String.format("%s (%s)", context.getString(R.string.profile_tv_email_title), context.getString(R.string.profile_tv_phone_title_2).lowercase())
			tvEmail.text = when {
				0 < item.email.length -> item.email
				else -> "-"
			}
		}
	}
}

inner class InfoViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
	private val binding = ViewPairTextBinding.bind(itemView)

	init {
		// The item is read when the tap happens, so the id sent belongs to the current binding. A
		// null item sends nothing.
		binding.llBackground.setOnDebouncedClickListener {
			(item as ProfileItem.InfoItem?)?.let { listener.onItemEvent(OnInfoClick(it.itemId)) }
		}
	}

	fun bind(item: ProfileItem.InfoItem) {
		with(binding) {
			tvTitle.text = item.title.asString(context)
			tvValues.apply {
				text = item.values
				// The view is hidden only when values is null. An empty string keeps it visible.
				visibility = if (item.values != null) View.VISIBLE else View.GONE
			}
		}
	}
}

inner class DeliveryAddressViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
	private val binding = ViewSingleText5Binding.bind(itemView)

	init {
		binding.llBackground.setOnDebouncedClickListener { listener.onItemEvent(OnAddressClick) }
	}

	fun bind(item: ProfileItem.DeliveryAddressItem) {
		with(binding) {
			// The address is formatted with the profile_tv_address string as its template. A null
			// address shows "-".
			tvAddress.text = item.deliveryAddress?.format(context.getString(R.string.profile_tv_address))
					?: "-"
		}
	}
}

inner class DeliveryRecipientViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
	private val binding = ViewSingleText4Binding.bind(itemView)

	init {
		binding.llBackground.setOnDebouncedClickListener { listener.onItemEvent(OnRecipientClick) }
	}

	fun bind(item: ProfileItem.DeliveryRecipientItem) {
		with(binding) {
			// The recipient is shown through its toString(), and "-" is shown when there is none.
			tvRecipient.text = item.deliveryRecipient?.toString() ?: "-"
		}
	}
}
}
