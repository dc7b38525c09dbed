/*
 * Volley JSON request whose response is delivered as the decoded body string rather than as parsed
 * JSON.
 */
package app.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class JsonStringRequest extends JsonRequest<String> {
  public JsonStringRequest(int method, String url, JSONObject jsonRequest,
                     Response.Listener<String> listener, Response.ErrorListener errorListener) {
    super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener,
        errorListener);
  }

  @Override
  public Response<String> parseNetworkResponse(NetworkResponse response) {
    try {
      // The charset comes from the response's Content-Type header, falling back to
      // PROTOCOL_CHARSET (UTF-8 in JsonRequest) when the header names none.
      String jsonString = new String(response.data,
          HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
      return Response.success(jsonString,
          HttpHeaderParser.parseCacheHeaders(response));
    } catch (UnsupportedEncodingException e) {
      // An unknown charset name becomes a ParseError, which Volley routes to the error listener.
      return Response.error(new ParseError(e));
    }
  }
}
