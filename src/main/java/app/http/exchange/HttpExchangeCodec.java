package app.http.exchange;

import okio.Sink;
import okio.Source;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.connection.RealConnection;

/**
 * Encodes HTTP requests and decodes HTTP responses.
 */
public interface HttpExchangeCodec {
  /**
   * Returns a sink where the request body can be streamed.
   */
  Sink createRequestBody(Request request, long contentLength);

  /**
   * No method here declares checked exceptions, so implementations can report failures only with
   * unchecked ones.
   */
  void writeRequestHeaders(Request request);

  void flushRequest();

  void finishRequest();

  /**
   * Returns a builder for a response header with the given {@code expectContinue} expectation.
   */
  Response.Builder readResponseHeaders(boolean expectContinue);

  /**
   * Returns a source that reads the response body.
   */
  Source openResponseBody(Response response);

  void cancel();

  long reportedContentLength(Response response);

  RealConnection getConnection();
}
