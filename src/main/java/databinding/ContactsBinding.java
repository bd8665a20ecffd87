/*
 * Resolves a background LinearLayout and three TextViews by id under a LinearLayout root. bind
 * looks them up in field order and builds the object once all four exist. Otherwise the first
 * absent id becomes the text of a NullPointerException.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout contacts.
 */
public final class ContactsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * ContactItemBinding also uses the ll_background id, but each bind resolves it only within the
   * root it is given. The two bindings share a view only if they are given the same tree.
   */
  @NonNull
  public final LinearLayout llBackground;

  @NonNull
  public final TextView tvContacts;

  @NonNull
  public final TextView tvContactsTitle;

  @NonNull
  public final TextView tvNote;

  private ContactsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llBackground,
      @NonNull TextView tvContacts, @NonNull TextView tvContactsTitle, @NonNull TextView tvNote) {
    this.rootView = rootView;
    this.llBackground = llBackground;
    this.tvContacts = tvContacts;
    this.tvContactsTitle = tvContactsTitle;
    this.tvNote = tvNote;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactsBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.ll_background;
      LinearLayout llBackground = ViewBindings.findChildViewById(rootView, id);
      if (llBackground == null) {
        break missingId;
      }

      id = R.id.tv_contacts;
      TextView tvContacts = ViewBindings.findChildViewById(rootView, id);
      if (tvContacts == null) {
        break missingId;
      }

      // tv_contacts is checked before tv_contacts_title, so if both are absent the error reports
      // tv_contacts.
      id = R.id.tv_contacts_title;
      TextView tvContactsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvContactsTitle == null) {
        break missingId;
      }

      id = R.id.tv_note;
      TextView tvNote = ViewBindings.findChildViewById(rootView, id);
      if (tvNote == null) {
        break missingId;
      }

      return new ContactsBinding((LinearLayout) rootView, llBackground, tvContacts, tvContactsTitle,
          tvNote);
    }
    // Only the id that failed is named. Any later absent children go unreported until this one is
    // added to the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
