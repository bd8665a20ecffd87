/*
 * Lets a user ask for a forgotten password by email. The restore button validates the address,
 * shows a loader, logs an analytics event and hands the email to the API manager. The reply
 * arrives later through the onEvent callbacks, which first hide the loader. A
 * RetrieveForgottenPasswordEvent maps its result code to a success dialog, a wrong-email dialog or
 * a toast. A TokenFailureEvent is sorted by network failure or by the error string in its
 * TokenResponse body. Messages re-read the email field, so they show whatever text it holds when
 * the reply arrives.
 */
package ua.com.eldera.shop.ui.fragment.auth;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.rengwuxian.materialedittext.MaterialEditText;

import retrofit.RetrofitError;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.session.TokenResponse;
import ua.com.eldera.shop.model.eventbus.RetrieveForgottenPasswordEvent;
import ua.com.eldera.shop.model.eventbus.TokenFailureEvent;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.utils.Validator;

public class RestorePasswordFragmentNew extends BaseFragmentNew {


  @BindView(R.id.et_email) MaterialEditText et_email;

  public static RestorePasswordFragmentNew newInstance() {
    return new RestorePasswordFragmentNew();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_restore_password_new, container, false);
  }

  @Override public void onStart() {
    super.onStart();
    // Runs on every onStart, so coming back to this screen logs another open event.
    App.getInstance().getTagManager().sendOpenScreenEvent("RestorePassword");
  }

  //----------------------------
  // Events
  //----------------------------

  /**
   * Handles restore password button click
   */
  @OnClick(R.id.b_restore) void onRestoreClick() {
    // When validation fails the field already shows the error, so no loader appears and nothing is
    // sent.
    if (validate()) {
      showLoader(getString(R.string.data_sending));
      App.getInstance().getTagManager().sendEventPasswordRecoveryButtonClick();
      // The result is not returned here; it comes back as a RetrieveForgottenPasswordEvent or
      // TokenFailureEvent handled below.
      App.API_MANAGER.retrieveForgottenPassword(et_email.getText().toString());
    }
  }

  //----------------------------
  // Private Methods
  //----------------------------

  private boolean validate() {
    boolean validationResult = true;
    // For an invalid address, the same Validator error text is shown on the field and sent to
    // analytics as a one-element array.
    if (!Validator.isValidEmail(et_email.getText().toString())) {
      String errorData = Validator.getValidErrorEmail(et_email.getText().toString());
      //log analytics
      App.getInstance().getTagManager().sendEventSignInFailError(new String[] { errorData });
      et_email.setError(errorData);
      validationResult = false;
    }
    return validationResult;
  }

  private void processTokenResponseError(TokenFailureEvent event) {
    // A network failure gets the no-internet dialog whatever the body holds. A body that is not a
    // TokenResponse falls through, so no message is shown beyond the loader being hidden.
    if (event.getError().getKind() == RetrofitError.Kind.NETWORK) {
      showErrorDialog(getActivity().getString(R.string.no_internet_subtitle));
    } else if (event.getError().getBody() instanceof TokenResponse) {
      String errorMessage;
      switch (((TokenResponse) event.getError().getBody()).getError()) {
        case "invalid_user":
          errorMessage = getActivity().getString(R.string.login_error_wrong_email,
              et_email.getText().toString());
          showErrorDialog(errorMessage);
          break;
        case "invalid_password":
          errorMessage = getActivity().getString(R.string.login_error_wrong_password);
          showErrorDialog(errorMessage);
          break;
        default:
          // For an unrecognised error string, an HTTP error shows the server's own description and
          // any other kind shows a generic message, as a toast rather than a dialog.
          errorMessage = event.getError().getKind() == RetrofitError.Kind.HTTP ?
              ((TokenResponse) event.getError().getBody()).getErrorDescription() :
              getString(R.string.login_pass_error_happen);
          Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
          break;
      }
    }
  }

  private void showSuccessDialog(String message) {
    new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.login_restore_password))
        .setMessage(message)
        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
            // Confirming the success dialog leaves for the home screen instead of only dismissing
            // it.
            App.ACTIVITY_MEDIATOR.showHome(getActivity());
          }
        })
        .show();
  }

  private void showErrorDialog(String message) {
    new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.login_error))
        .setMessage(message)
        .setNegativeButton(getString(R.string.login_cancel), new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
            dialog.dismiss();
          }
        })
        .show();
  }

  //----------------------------
  // Events
  //----------------------------

  public void onEvent(RetrieveForgottenPasswordEvent event) {
    showLoader(false);
    // Code 0 gives the success dialog naming the email, code 3 gives the wrong-email dialog, and
    // every other code gives a generic short toast.
    switch (event.retrieveForgottenPasswordResult.getCode()) {
      case 0:
        String message = getString(R.string.login_pass_recover_success, et_email.getText().toString());
        showSuccessDialog(message);
        break;
      case 3:
        String error = getString(R.string.login_error_wrong_email, et_email.getText().toString());
        showErrorDialog(error);
        break;
      default:
        Toast.makeText(getActivity(), getString(R.string.login_pass_error_happen),
            Toast.LENGTH_SHORT).show();
        break;
    }
  }

  public void onEvent(TokenFailureEvent event) {
    showLoader(false);
    processTokenResponseError(event);
  }
}
