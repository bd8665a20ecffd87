/*
 * Implements GraphRequest.b_2 by passing each response given to a(), together with the stored d_2
 * callback, to GraphRequest.c_2.b.
 */
package facebook.callbacks;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

public final class GraphRequestCallbackAdapter implements GraphRequest.b_2 {
    private final GraphRequest.d_2 callback;

    public GraphRequestCallbackAdapter(GraphRequest.d_2 callback) {
        this.callback = callback;
    }

    @Override
    public final void a(GraphResponse response) {
        GraphRequest.c_2.b(callback, response);
    }
}
