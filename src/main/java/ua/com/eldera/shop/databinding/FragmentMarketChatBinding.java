/*
 * Binds the fragment_market_chat layout, which mixes platform, library and app view types such as
 * SimpleOfferView, EmptyView and ChatButtonsView. bind resolves fourteen children under an
 * inflated LinearLayout root, one after another, and builds the binding through the private
 * constructor only after all are found. Otherwise it throws a NullPointerException that names the
 * first missing id. Callers then reach each view through the public final fields and the root
 * through getRoot.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import ua.com.eldera.shop.ui.view.ChatButtonsView;
import ua.com.eldera.shop.ui.view.SimpleOfferView;
import ua.com.eldera.shop.ui.view.empty.EmptyView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_market_chat.
 */
public final class FragmentMarketChatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvMessages;

  @NonNull
  public final RecyclerView rvAttachments;

  @NonNull
  public final TextInputEditText etMessage;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final SimpleOfferView vOffer;

  @NonNull
  public final ImageView ivAddAttachment;

  @NonNull
  public final ImageView ivCallChatButtons;

  @NonNull
  public final ImageView ivSend;

  @NonNull
  public final FloatingActionButton fabDown;

  /**
   * Typed as plain View, so the binding checks only that this id exists, not what kind of view it
   * is; the same holds for vMessageAnswerLoading.
   */
  @NonNull
  public final View vOfferDivider;

  @NonNull
  public final EmptyView vEmpty;

  @NonNull
  public final LinearLayout llSendMessage;

  @NonNull
  public final ChatButtonsView vChatButtons;

  @NonNull
  public final View vMessageAnswerLoading;

  /**
   * Private, with bind as the only caller, so all fifteen references, the root included, are
   * non-null once an instance exists.
   */
  private FragmentMarketChatBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvMessages, @NonNull RecyclerView rvAttachments, @NonNull TextInputEditText etMessage, @NonNull Toolbar toolbar, @NonNull SimpleOfferView vOffer, @NonNull ImageView ivAddAttachment, @NonNull ImageView ivCallChatButtons, @NonNull ImageView ivSend, @NonNull FloatingActionButton fabDown, @NonNull View vOfferDivider, @NonNull EmptyView vEmpty, @NonNull LinearLayout llSendMessage, @NonNull ChatButtonsView vChatButtons, @NonNull View vMessageAnswerLoading) {
    this.rootView = rootView;
    this.rvMessages = rvMessages;
    this.rvAttachments = rvAttachments;
    this.etMessage = etMessage;
    this.toolbar = toolbar;
    this.vOffer = vOffer;
    this.ivAddAttachment = ivAddAttachment;
    this.ivCallChatButtons = ivCallChatButtons;
    this.ivSend = ivSend;
    this.fabDown = fabDown;
    this.vOfferDivider = vOfferDivider;
    this.vEmpty = vEmpty;
    this.llSendMessage = llSendMessage;
    this.vChatButtons = vChatButtons;
    this.vMessageAnswerLoading = vMessageAnswerLoading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Precondition: rootView is the inflated root of this layout and is a LinearLayout; nothing is
   * inflated or attached here.
   */
  @NonNull
  public static FragmentMarketChatBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Each step writes id before its lookup, so when a null breaks out of this block id still
    // names the missing view, and later lookups are skipped. For instance, with rv_messages
    // present and rv_attachments absent, the error names rv_attachments and nothing from
    // et_message onward is searched.
    missingId: {
      id = R.id.rv_messages;
      RecyclerView rvMessages = ViewBindings.findChildViewById(rootView, id);
      if (rvMessages == null) {
        break missingId;
      }

      id = R.id.rv_attachments;
      RecyclerView rvAttachments = ViewBindings.findChildViewById(rootView, id);
      if (rvAttachments == null) {
        break missingId;
      }

      id = R.id.et_message;
      TextInputEditText etMessage = ViewBindings.findChildViewById(rootView, id);
      if (etMessage == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.v_offer;
      // For custom view classes the typed local still applies the cast, so a view under v_offer of
      // another class raises ClassCastException rather than taking the missing-view path.
      SimpleOfferView vOffer = ViewBindings.findChildViewById(rootView, id);
      if (vOffer == null) {
        break missingId;
      }

      id = R.id.iv_add_attachment;
      ImageView ivAddAttachment = ViewBindings.findChildViewById(rootView, id);
      if (ivAddAttachment == null) {
        break missingId;
      }

      id = R.id.iv_call_chat_buttons;
      ImageView ivCallChatButtons = ViewBindings.findChildViewById(rootView, id);
      if (ivCallChatButtons == null) {
        break missingId;
      }

      id = R.id.iv_send;
      ImageView ivSend = ViewBindings.findChildViewById(rootView, id);
      if (ivSend == null) {
        break missingId;
      }

      id = R.id.fab_down;
      FloatingActionButton fabDown = ViewBindings.findChildViewById(rootView, id);
      if (fabDown == null) {
        break missingId;
      }

      id = R.id.v_offer_divider;
      // Any View satisfies this local, so this step can fail only when the view is absent.
      View vOfferDivider = ViewBindings.findChildViewById(rootView, id);
      if (vOfferDivider == null) {
        break missingId;
      }

      id = R.id.v_empty;
      EmptyView vEmpty = ViewBindings.findChildViewById(rootView, id);
      if (vEmpty == null) {
        break missingId;
      }

      id = R.id.ll_send_message;
      LinearLayout llSendMessage = ViewBindings.findChildViewById(rootView, id);
      if (llSendMessage == null) {
        break missingId;
      }

      id = R.id.v_chat_buttons;
      ChatButtonsView vChatButtons = ViewBindings.findChildViewById(rootView, id);
      if (vChatButtons == null) {
        break missingId;
      }

      id = R.id.v_message_answer_loading;
      View vMessageAnswerLoading = ViewBindings.findChildViewById(rootView, id);
      if (vMessageAnswerLoading == null) {
        break missingId;
      }

      // All fourteen lookups succeeded; only the root cast can still fail, with ClassCastException
      // if the root is not a LinearLayout.
      return new FragmentMarketChatBinding((LinearLayout) rootView, rvMessages, rvAttachments, etMessage, toolbar, vOffer, ivAddAttachment, ivCallChatButtons, ivSend, fabDown, vOfferDivider, vEmpty, llSendMessage, vChatButtons, vMessageAnswerLoading);
    }
    // Resolves the failing id to its resource name so the NullPointerException message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
