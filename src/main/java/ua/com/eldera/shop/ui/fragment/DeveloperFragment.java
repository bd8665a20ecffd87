/*
 * Shows and edits developer settings. On view creation it fills fields with tokens, the token dead
 * time, the last instance-token send time, the Firebase instance token, the last push, the
 * serialized user, the server address and default login credentials, read from App's managers and
 * preferences. Each card click writes one value back, resets a stored value, or shares text
 * through a chooser. The X-Backend line is requested in onResume and after a server change, and
 * only onEvent fills it. Values are read once per view creation, so clicks do not refresh the
 * other fields.
 */
package ua.com.eldera.shop.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.Calendar;
import java.util.Date;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.eventbus.GetXBackendValueEvent;
import ua.com.eldera.shop.utils.Utils;

public class DeveloperFragment extends BaseFragmentNew {

  @BindView(R.id.tv_x_backend)                       TextView vXBackend;
  @BindView(R.id.et_server_ip)                       MaterialEditText vServerIp;
  @BindView(R.id.et_access_token)                    MaterialEditText vAccessToken;
  @BindView(R.id.et_refresh_token)                   MaterialEditText vRefreshToken;
  @BindView(R.id.tv_dead_time)                       TextView vDeadTime;
  @BindView(R.id.et_instance_id_token)               MaterialEditText vInstanceIdToken;
  @BindView(R.id.tv_last_date_send_instance_id_token)TextView vLastDateSendInstanceIdToken;
  @BindView(R.id.et_last_push)                       MaterialEditText vLastPush;
  @BindView(R.id.tv_user)                            TextView vUser;
  @BindView(R.id.et_default_login)                   MaterialEditText vDefaultLogin;
  @BindView(R.id.et_default_password)                MaterialEditText vDefaultPassowrd;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_dev, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    vAccessToken.setText(App.API_MANAGER.getAccessToken());
    // Moves the cursor past the last character, so the end of the token is visible and editing
    // starts there.
    vAccessToken.setSelection(vAccessToken.length());

    vRefreshToken.setText(App.API_MANAGER.getRefreshToken());
    // The stored dead time is the same kind of value that onClearDeadTimeClick replaces with
    // Calendar.getInstance(); getTime() turns it into a Date printed by its default toString.
    vDeadTime.setText(String.format("Dead time: %s", App.getInstance().getPreferenceManager().restoreAccessTokenDeadTime().getTime()));
    // The stored value is read as milliseconds since the epoch. After
    // onLastDateSendInstanceIdTokenClick stores 0, the next view creation shows the epoch itself.
    vLastDateSendInstanceIdToken.setText(String.format("Last send InstanceId time: %s", new Date(App.getInstance().getPreferenceManager().restoreLastDateSendInstanceIdToken())));
    vInstanceIdToken.setText(FirebaseInstanceId.getInstance().getToken());
    vLastPush.setText(App.getInstance().getPreferenceManager().restoreLastPush());
    // The whole user object is serialized with Gson; once onClearUserClick sets the user to null,
    // this prints the text null.
    vUser.setText(String.format("User: %s", new Gson().toJson(App.DATA_MANAGER.getUser())));
    vServerIp.setText(App.getInstance().getPreferenceManager().restoreServerIP());
    vDefaultLogin.setText(App.getInstance().getPreferenceManager().restoreDefaultLogin());
    vDefaultPassowrd.setText(App.getInstance().getPreferenceManager().restoreDefaultPassword());
  }

  @Override
  public void onResume() {
    super.onResume();
    // Only requests the value; the label changes when onEvent receives it.
    App.API_MANAGER.getXBackendValue();
  }

  @OnClick(R.id.cv_server_ip)
  public void onSaveServerIpClick() {
    // Empty text makes the first test false and goes straight to the else branch, saving an empty
    // address. Only non-empty text that Utils.isIpAddressValid rejects gets the error.
    if (!TextUtils.isEmpty(vServerIp.getText().toString()) && !Utils.isIpAddressValid(vServerIp.getText().toString())) {
      vServerIp.setError("Not valid ip address");
    } else {
      Toast.makeText(getActivity(), "server Ip saved! Token update", Toast.LENGTH_LONG).show();
      // Storing happens before refresh(), so anything refresh reads from preferences already sees
      // the new address.
      App.getInstance().getPreferenceManager().storeServerIp(vServerIp.getText().toString());
      App.API_MANAGER.refresh();
      // Blanks the old X-Backend text so a stale value is not shown while the new one is pending.
      vXBackend.setText("");
      // The value is requested again 1500 ms later instead of at once; postDelayed runs the
      // request on the UI thread through vXBackend.
      vXBackend.postDelayed(new Runnable() {
        @Override
        public void run() {
          App.API_MANAGER.getXBackendValue();
        }
      }, 1500L);
    }
  }

  @OnClick(R.id.cv_access_token)
  public void onAccessTokenClick() {
    Toast.makeText(getActivity(), "access token saved", Toast.LENGTH_LONG).show();
    // Replaces only the access token; the dead time, refresh token and token type are passed back
    // unchanged from their current sources.
    App.API_MANAGER.setAuthorizationInfo(vAccessToken.getText().toString(), App.getInstance().getPreferenceManager().restoreAccessTokenDeadTime(), App.API_MANAGER.getRefreshToken(), App.API_MANAGER.getTokenType());
  }

  @OnClick(R.id.cv_refresh_token)
  public void onRefreshTokenClick() {
    Toast.makeText(getActivity(), "refresh token saved", Toast.LENGTH_LONG).show();
    // Mirrors onAccessTokenClick, except that only the refresh token comes from the field.
    App.API_MANAGER.setAuthorizationInfo(App.API_MANAGER.getAccessToken(), App.getInstance().getPreferenceManager().restoreAccessTokenDeadTime(), vRefreshToken.getText().toString(), App.API_MANAGER.getTokenType());
  }

  @OnClick(R.id.cv_clear_dead_time)
  public void onClearDeadTimeClick() {
    Toast.makeText(getActivity(), "clear dead time", Toast.LENGTH_LONG).show();
    // Calendar.getInstance() is the current moment, so the token's dead time becomes now.
    App.API_MANAGER.setAuthorizationInfo(App.API_MANAGER.getAccessToken(), Calendar.getInstance(), App.API_MANAGER.getRefreshToken(), App.API_MANAGER.getTokenType());
  }

  @OnClick(R.id.cv_gcm_token)
  public void onGcmTokenClick() {
    // Sends the token as plain text through a system chooser titled with share_link_via.
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    intent.putExtra(Intent.EXTRA_TEXT, vInstanceIdToken.getText().toString());
    getActivity().startActivity(Intent.createChooser(intent, getString(R.string.share_link_via)));
  }

  @OnClick(R.id.cv_last_gcm_data)
  public void onLastGcmDataClick() {
    // Uses the same share flow as onGcmTokenClick, but with the last push text.
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    intent.putExtra(Intent.EXTRA_TEXT, vLastPush.getText().toString());
    getActivity().startActivity(Intent.createChooser(intent, getString(R.string.share_link_via)));
  }

  @OnClick(R.id.cv_last_date_send_instance_id_token)
  public void onLastDateSendInstanceIdTokenClick() {
    Toast.makeText(getActivity(), "clear last send time", Toast.LENGTH_LONG).show();
    // Storing 0 resets the last send time; vLastDateSendInstanceIdToken keeps its old text until
    // the view is created again.
    App.getInstance().getPreferenceManager().storeLastDateSendInstanceIdToken(0L);
  }

  @OnClick(R.id.cv_clear_user)
  public void onClearUserClick() {
    Toast.makeText(getActivity(), "clear user", Toast.LENGTH_LONG).show();
    // vUser keeps showing the old JSON until the next view creation.
    App.DATA_MANAGER.setUser(null);
  }

  /**
   * This is the only place the X-Backend value is shown; onResume and the server save both depend
   * on it to display their result.
   */
  public void onEvent(GetXBackendValueEvent event) {
    vXBackend.setText(String.format("X-Backend: %s", event.xBackend));
  }

  @OnClick(R.id.cv_default_login)
  public void onSaveDefaultLoginClick() {
    // No toast and no validation: the field text, even when empty, is stored under default_login.
    App.getInstance().getPreferenceManager().storeString("default_login",vDefaultLogin.getText().toString());
  }

  @OnClick(R.id.cv_default_password)
  public void onSaveDefaultPasswordClick() {
    // Works like the login save, storing the field text under default_password.
    App.getInstance().getPreferenceManager().storeString("default_password",vDefaultPassowrd.getText().toString());
  }
}
