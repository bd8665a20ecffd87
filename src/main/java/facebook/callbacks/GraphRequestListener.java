/*
 * Single-method hook that receives a GraphRequest and can be written as a lambda.
 */
package facebook.callbacks;

import com.facebook.GraphRequest;

public interface GraphRequestListener {
  void onRequest(GraphRequest request);
}
