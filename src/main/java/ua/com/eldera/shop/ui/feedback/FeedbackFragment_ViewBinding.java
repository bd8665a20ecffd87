/*
 * Connects a FeedbackFragment to its inflated layout. The constructor looks up nine views into the
 * fragment's fields and attaches text watchers to the message, name and email inputs, so each edit
 * calls the matching fragment handler. It also routes clicks on the send button to onSend. The
 * binding keeps its own references to the four views that got listeners so unbind can detach
 * exactly those listeners, and unbind may run only once before it throws.
 */
package ua.com.eldera.shop.ui.feedback;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;

import ua.com.eldera.shop.R;

/**
 * T is bounded by FeedbackFragment, so one binding can serve subclasses; it touches only fields
 * and handlers that FeedbackFragment declares.
 */
public class FeedbackFragment_ViewBinding<T extends FeedbackFragment> implements Unbinder {
  /**
   * Set in the constructor and nulled at the end of unbind; unbind treats null as a sign that it
   * already ran.
   */
  protected T target;

  /**
   * The message input is held as a plain View, paired with the watcher below, so unbind can remove
   * that exact watcher instance.
   */
  private View view2131755367;

  private TextWatcher view2131755367TextWatcher;

  /**
   * The name and email inputs and their watchers are kept for the same reason as the message
   * input.
   */
  private View view2131755295;

  private TextWatcher view2131755295TextWatcher;

  private View view2131755296;

  private TextWatcher view2131755296TextWatcher;

  /**
   * The send button is kept only so unbind can clear its click listener.
   */
  private View view2131755297;

  @UiThread
  public FeedbackFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for every view that needs a listener and reassigned before each use.
    View view;
    target.vDepartmentsLayout = Utils.findRequiredViewAsType(source, R.id.ll_departments, "field 'vDepartmentsLayout'", LinearLayout.class);
    target.vFeedbackDepartmentGroup = Utils.findRequiredViewAsType(source, R.id.rg_feedback_department, "field 'vFeedbackDepartmentGroup'", RadioGroup.class);
    target.vReasonsLayout = Utils.findRequiredViewAsType(source, R.id.ll_reasons, "field 'vReasonsLayout'", LinearLayout.class);
    target.vFeedbackReasonsGroup = Utils.findRequiredViewAsType(source, R.id.rg_feedback_reasons, "field 'vFeedbackReasonsGroup'", RadioGroup.class);
    target.vCustomFieldsLayout = Utils.findRequiredViewAsType(source, R.id.ll_custom_fields, "field 'vCustomFieldsLayout'", LinearLayout.class);
    target.vCustomFieldsList = Utils.findRequiredViewAsType(source, R.id.rv_custom_fields, "field 'vCustomFieldsList'", RecyclerView.class);
    // The description names both the field and the handler, because this one view feeds both.
    view = Utils.findRequiredView(source, R.id.et_message, "field 'vMessage' and method 'onMessageTextChanged'");
    // castView checks that the found view is a MaterialEditText before assigning it to the
    // fragment.
    target.vMessage = Utils.castView(view, R.id.et_message, "field 'vMessage'", MaterialEditText.class);
    view2131755367 = view;
    // Only onTextChanged forwards to the fragment, so the handler runs on every edit but gets no
    // text; the fragment must read vMessage itself.
    view2131755367TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // target is the constructor's final parameter, so this watcher keeps the fragment
        // reachable until unbind removes it.
        target.onMessageTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131755367TextWatcher);
    view = Utils.findRequiredView(source, R.id.et_name, "field 'vName' and method 'onNameTextChanged'");
    target.vName = Utils.castView(view, R.id.et_name, "field 'vName'", MaterialEditText.class);
    view2131755295 = view;
    view2131755295TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onNameTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131755295TextWatcher);
    view = Utils.findRequiredView(source, R.id.et_email, "field 'vEmail' and method 'onEmailTextChanged'");
    target.vEmail = Utils.castView(view, R.id.et_email, "field 'vEmail'", MaterialEditText.class);
    view2131755296 = view;
    view2131755296TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onEmailTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131755296TextWatcher);
    // The send button has no fragment field; it is looked up only to attach the click handler.
    view = Utils.findRequiredView(source, R.id.b_send, "method 'onSend'");
    view2131755297 = view;
    // DebouncingOnClickListener filters rapid repeated clicks, so a quick double tap does not call
    // onSend twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSend();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied into a local so the null check and the clearing below use one value.
    T target = this.target;
    // Any call after a completed unbind lands here, because the last step of unbind sets
    // this.target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fragment's view fields stops it from holding views of a layout that is no longer
    // bound.
    target.vDepartmentsLayout = null;
    target.vFeedbackDepartmentGroup = null;
    target.vReasonsLayout = null;
    target.vFeedbackReasonsGroup = null;
    target.vCustomFieldsLayout = null;
    target.vCustomFieldsList = null;
    target.vMessage = null;
    target.vName = null;
    target.vEmail = null;

    ((TextView) view2131755367).removeTextChangedListener(view2131755367TextWatcher);
    // The removal above must pass the same watcher object that was added, which is why it was kept
    // in a field. Otherwise the watcher, and the fragment it captured, would stay attached to the
    // view.
    view2131755367TextWatcher = null;
    view2131755367 = null;
    ((TextView) view2131755295).removeTextChangedListener(view2131755295TextWatcher);
    view2131755295TextWatcher = null;
    view2131755295 = null;
    ((TextView) view2131755296).removeTextChangedListener(view2131755296TextWatcher);
    view2131755296TextWatcher = null;
    view2131755296 = null;
    // Clearing the listener drops the anonymous listener that captured the fragment.
    view2131755297.setOnClickListener(null);
    view2131755297 = null;

    // Cleared last, so a later call fails the check above.
    this.target = null;
  }
}
