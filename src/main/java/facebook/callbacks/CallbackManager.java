/*
 * Contract for routing activity results, with a singleton factory whose create() wraps a new
 * CallbackManagerImpl.
 */
package facebook.callbacks;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {
  boolean onActivityResult(int requestCode, int resultCode, Intent data);

  public static final class CallbackManagerFactory {
    public static final CallbackManagerFactory INSTANCE = new CallbackManagerFactory();

    private CallbackManagerFactory() {}

    public static final CallbackManager create() {
      // The method reference captures a fresh impl on each call and forwards all three arguments
      // and its boolean result.
      return new CallbackManagerImpl()::onActivityResult;
    }
  }
}
