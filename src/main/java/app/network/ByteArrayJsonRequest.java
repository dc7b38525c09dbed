/*
 * Volley request that sends an optional JSON object as a UTF-8 body and hands the raw response
 * bytes, unparsed, to its listener. The body string is fixed at construction and caching is off.
 * Cancelling drops the listener, so a late delivery reaches no callback.
 */
package app.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class ByteArrayJsonRequest extends Request<byte[]> {
  public static final String JSON_CONTENT_TYPE = String.format("application/json; charset=%s", "utf-8");
  public Response.Listener<byte[]> listener;
  public final String requestBody;

  public ByteArrayJsonRequest(int method, String url, Response.Listener<byte[]> listener,
                              Response.ErrorListener errorListener, JSONObject jsonObject) {
    super(method, url, errorListener);
    setShouldCache(false);
    this.listener = listener;
    // A null jsonObject gives a null body, and getBody then returns null.
    this.requestBody = (jsonObject == null) ? null : jsonObject.toString();
  }

  @Override
  public void deliverResponse(byte[] response) {
    if (listener != null) {
      listener.onResponse(response);
    } else {
      System.out.println("jjj");
    }
  }

  @Override
  public void cancel() {
    super.cancel();
    // Clearing the reference after super.cancel makes deliverResponse take its null branch instead
    // of calling back into a cancelled owner.
    listener = null;
  }

  @Override
  public String getBodyContentType() {
    return JSON_CONTENT_TYPE;
  }

  @Override
  public byte[] getBody() {
    try {
      return requestBody == null ? null : requestBody.getBytes("utf-8");
    } catch (UnsupportedEncodingException uee) {
      VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
          requestBody, "utf-8");
      return null;
    }
  }

  @Override
  public Response<byte[]> parseNetworkResponse(NetworkResponse response) {

    byte[] data = response.data;
    // Cache headers are still parsed even though caching is turned off in the constructor.
    return Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
  }

}
