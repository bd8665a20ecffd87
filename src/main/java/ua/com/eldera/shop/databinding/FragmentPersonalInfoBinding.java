/*
 * Gives typed access to the views of an already inflated fragment_personal_info layout: lists,
 * email confirmation controls, account buttons and the card section. Callers inflate the layout
 * themselves and pass its root to bind. bind resolves twenty-six ids in a fixed order and
 * constructs the binding only when all are found. Otherwise it throws, naming the first id that
 * failed. Once built, every field is final and points at a view inside that root.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_personal_info.
 */
public final class FragmentPersonalInfoBinding implements ViewBinding {
  /**
   * The view passed to bind. It is kept apart from llRoot, which is a separately looked-up
   * descendant with id ll_root.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Three RecyclerView fields come next: rvNotFilledDetails, rvFilledDetails and rvCards. Each is
   * bound only by its own id.
   */
  @NonNull
  public final RecyclerView rvNotFilledDetails;

  @NonNull
  public final RecyclerView rvFilledDetails;

  @NonNull
  public final RecyclerView rvCards;

  @NonNull
  public final MaterialButton bConfirmEmail;

  @NonNull
  public final LinearLayout llSmartLock;

  /**
   * tilAddEmail and etAddEmail are bound independently. Each needs its own id in the layout, and
   * finding one does not imply the other is found.
   */
  @NonNull
  public final TextInputLayout tilAddEmail;

  @NonNull
  public final CheckBox cbNotSaveCards;

  @NonNull
  public final TextInputEditText etAddEmail;

  @NonNull
  public final MaterialCardView cvPremium;

  @NonNull
  public final MaterialButton bChangePassword;

  @NonNull
  public final LinearLayout llRecipients;

  @NonNull
  public final MaterialButton bDeleteSmartLock;

  @NonNull
  public final LinearLayout llSocialAccounts;

  @NonNull
  public final LinearLayout llSubscriptions;

  @NonNull
  public final LinearLayout llPromotions;

  @NonNull
  public final LinearLayout llWallet;

  @NonNull
  public final MaterialButton bSignOut;

  @NonNull
  public final MaterialButton bDeleteAccount;

  @NonNull
  public final LinearLayout llCardsHeader;

  @NonNull
  public final LinearLayout llCardsContent;

  @NonNull
  public final ImageView ivCardsArrow;

  /**
   * Not the same reference as the one getRoot returns. getRoot yields the view given to bind,
   * while this field holds whatever the ll_root lookup found.
   */
  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final ProgressBar pbCardsLoading;

  @NonNull
  public final MaterialCardView cvConfirmEmail;

  @NonNull
  public final TextView tvEmailConfirmTitle;

  @NonNull
  public final TextView tvEmailConfirmValue;

  /**
   * Private with twenty-seven parameters. Only bind calls it, after confirming none of the lookups
   * returned null.
   */
  private FragmentPersonalInfoBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvNotFilledDetails, @NonNull RecyclerView rvFilledDetails,
      @NonNull RecyclerView rvCards, @NonNull MaterialButton bConfirmEmail,
      @NonNull LinearLayout llSmartLock, @NonNull TextInputLayout tilAddEmail,
      @NonNull CheckBox cbNotSaveCards, @NonNull TextInputEditText etAddEmail,
      @NonNull MaterialCardView cvPremium, @NonNull MaterialButton bChangePassword,
      @NonNull LinearLayout llRecipients, @NonNull MaterialButton bDeleteSmartLock,
      @NonNull LinearLayout llSocialAccounts, @NonNull LinearLayout llSubscriptions,
      @NonNull LinearLayout llPromotions, @NonNull LinearLayout llWallet,
      @NonNull MaterialButton bSignOut, @NonNull MaterialButton bDeleteAccount,
      @NonNull LinearLayout llCardsHeader, @NonNull LinearLayout llCardsContent,
      @NonNull ImageView ivCardsArrow, @NonNull LinearLayout llRoot,
      @NonNull ProgressBar pbCardsLoading, @NonNull MaterialCardView cvConfirmEmail,
      @NonNull TextView tvEmailConfirmTitle, @NonNull TextView tvEmailConfirmValue) {
    this.rootView = rootView;
    this.rvNotFilledDetails = rvNotFilledDetails;
    this.rvFilledDetails = rvFilledDetails;
    this.rvCards = rvCards;
    this.bConfirmEmail = bConfirmEmail;
    this.llSmartLock = llSmartLock;
    this.tilAddEmail = tilAddEmail;
    this.cbNotSaveCards = cbNotSaveCards;
    this.etAddEmail = etAddEmail;
    this.cvPremium = cvPremium;
    this.bChangePassword = bChangePassword;
    this.llRecipients = llRecipients;
    this.bDeleteSmartLock = bDeleteSmartLock;
    this.llSocialAccounts = llSocialAccounts;
    this.llSubscriptions = llSubscriptions;
    this.llPromotions = llPromotions;
    this.llWallet = llWallet;
    this.bSignOut = bSignOut;
    this.bDeleteAccount = bDeleteAccount;
    this.llCardsHeader = llCardsHeader;
    this.llCardsContent = llCardsContent;
    this.ivCardsArrow = ivCardsArrow;
    this.llRoot = llRoot;
    this.pbCardsLoading = pbCardsLoading;
    this.cvConfirmEmail = cvConfirmEmail;
    this.tvEmailConfirmTitle = tvEmailConfirmTitle;
    this.tvEmailConfirmValue = tvEmailConfirmValue;
  }

  /**
   * Returns the outer view given to bind, not llRoot.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Accepts only a root that contains all twenty-six ids and is itself a LinearLayout. A missing
   * id raises NullPointerException and a wrong root class raises ClassCastException.
   */
  @NonNull
  public static FragmentPersonalInfoBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Each lookup assigns id before searching, so a break leaves id pointing at the view that was
    // not found. The message after the block relies on this ordering.
    missingId: {
      id = R.id.rv_not_filled_details;
      RecyclerView rvNotFilledDetails = ViewBindings.findChildViewById(rootView, id);
      if (rvNotFilledDetails == null) {
        break missingId;
      }

      id = R.id.rv_filled_details;
      RecyclerView rvFilledDetails = ViewBindings.findChildViewById(rootView, id);
      if (rvFilledDetails == null) {
        break missingId;
      }

      id = R.id.rv_cards;
      RecyclerView rvCards = ViewBindings.findChildViewById(rootView, id);
      if (rvCards == null) {
        break missingId;
      }

      id = R.id.b_confirm_email;
      MaterialButton bConfirmEmail = ViewBindings.findChildViewById(rootView, id);
      if (bConfirmEmail == null) {
        break missingId;
      }

      id = R.id.ll_smart_lock;
      LinearLayout llSmartLock = ViewBindings.findChildViewById(rootView, id);
      if (llSmartLock == null) {
        break missingId;
      }

      id = R.id.til_add_email;
      // The declared type decides the cast inside the generic findChildViewById. If til_add_email
      // named a view of another class, the failure would be a ClassCastException at this
      // assignment.
      TextInputLayout tilAddEmail = ViewBindings.findChildViewById(rootView, id);
      if (tilAddEmail == null) {
        break missingId;
      }

      id = R.id.cb_not_save_cards;
      CheckBox cbNotSaveCards = ViewBindings.findChildViewById(rootView, id);
      if (cbNotSaveCards == null) {
        break missingId;
      }

      id = R.id.et_add_email;
      // Declared as TextInputEditText, so a plain EditText under et_add_email would not satisfy
      // this lookup.
      TextInputEditText etAddEmail = ViewBindings.findChildViewById(rootView, id);
      if (etAddEmail == null) {
        break missingId;
      }

      id = R.id.cv_premium;
      MaterialCardView cvPremium = ViewBindings.findChildViewById(rootView, id);
      if (cvPremium == null) {
        break missingId;
      }

      id = R.id.b_change_password;
      MaterialButton bChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (bChangePassword == null) {
        break missingId;
      }

      id = R.id.ll_recipients;
      LinearLayout llRecipients = ViewBindings.findChildViewById(rootView, id);
      if (llRecipients == null) {
        break missingId;
      }

      id = R.id.b_delete_smart_lock;
      MaterialButton bDeleteSmartLock = ViewBindings.findChildViewById(rootView, id);
      if (bDeleteSmartLock == null) {
        break missingId;
      }

      id = R.id.ll_social_accounts;
      LinearLayout llSocialAccounts = ViewBindings.findChildViewById(rootView, id);
      if (llSocialAccounts == null) {
        break missingId;
      }

      id = R.id.ll_subscriptions;
      LinearLayout llSubscriptions = ViewBindings.findChildViewById(rootView, id);
      if (llSubscriptions == null) {
        break missingId;
      }

      id = R.id.ll_promotions;
      LinearLayout llPromotions = ViewBindings.findChildViewById(rootView, id);
      if (llPromotions == null) {
        break missingId;
      }

      id = R.id.ll_wallet;
      LinearLayout llWallet = ViewBindings.findChildViewById(rootView, id);
      if (llWallet == null) {
        break missingId;
      }

      id = R.id.b_sign_out;
      MaterialButton bSignOut = ViewBindings.findChildViewById(rootView, id);
      if (bSignOut == null) {
        break missingId;
      }

      id = R.id.b_delete_account;
      MaterialButton bDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (bDeleteAccount == null) {
        break missingId;
      }

      id = R.id.ll_cards_header;
      LinearLayout llCardsHeader = ViewBindings.findChildViewById(rootView, id);
      if (llCardsHeader == null) {
        break missingId;
      }

      id = R.id.ll_cards_content;
      LinearLayout llCardsContent = ViewBindings.findChildViewById(rootView, id);
      if (llCardsContent == null) {
        break missingId;
      }

      id = R.id.iv_cards_arrow;
      ImageView ivCardsArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivCardsArrow == null) {
        break missingId;
      }

      id = R.id.ll_root;
      // Looked up like any other child. Its presence is required even though the root is held
      // separately.
      LinearLayout llRoot = ViewBindings.findChildViewById(rootView, id);
      if (llRoot == null) {
        break missingId;
      }

      id = R.id.pb_cards_loading;
      ProgressBar pbCardsLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbCardsLoading == null) {
        break missingId;
      }

      id = R.id.cv_confirm_email;
      MaterialCardView cvConfirmEmail = ViewBindings.findChildViewById(rootView, id);
      if (cvConfirmEmail == null) {
        break missingId;
      }

      id = R.id.tv_email_confirm_title;
      TextView tvEmailConfirmTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailConfirmTitle == null) {
        break missingId;
      }

      id = R.id.tv_email_confirm_value;
      // Last of the twenty-six lookups; once it passes, control falls through to the constructor
      // call.
      TextView tvEmailConfirmValue = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailConfirmValue == null) {
        break missingId;
      }

      // The positions must match the constructor exactly. Many neighbours share types, such as the
      // LinearLayout and MaterialButton groups, so a swap would compile and silently misassign
      // fields.
      return new FragmentPersonalInfoBinding((LinearLayout) rootView, rvNotFilledDetails,
          rvFilledDetails, rvCards, bConfirmEmail, llSmartLock, tilAddEmail, cbNotSaveCards,
          etAddEmail, cvPremium, bChangePassword, llRecipients, bDeleteSmartLock, llSocialAccounts,
          llSubscriptions, llPromotions, llWallet, bSignOut, bDeleteAccount, llCardsHeader,
          llCardsContent, ivCardsArrow, llRoot, pbCardsLoading, cvConfirmEmail, tvEmailConfirmTitle,
          tvEmailConfirmValue);
    }
    // Reached only via a break. For example, if everything up to ll_cards_header was found but
    // ll_cards_content was not, id holds ll_cards_content's value, and that resource name appears
    // in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
