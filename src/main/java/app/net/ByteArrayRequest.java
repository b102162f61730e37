/*
 * Fetches a URL through the Volley-style Request base and passes the raw response body to a
 * byte-array listener. parseNetworkResponse pairs the body with cache headers parsed from the
 * response, or returns a ParseError if that throws; the untyped deliverResponse casts and forwards
 * to the typed overload.
 */
package app.net;

import com.talrotia.library.volley.ParseError;
import com.talrotia.library.volley.Request;
import com.talrotia.library.volley.Response;

import com.talrotia.library.volley.HttpHeaderParser;
import com.talrotia.library.volley.NetworkResponse;

public class ByteArrayRequest extends Request {
	private Response.Listener listener;

	public ByteArrayRequest(String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
		super(url, errorListener);
		this.listener = listener;
	}

	@Override
	protected void deliverResponse(Object response) {
		deliverResponse((byte[]) response);
	}

	@Override
	protected Response parseNetworkResponse(NetworkResponse response) {
		try {
			return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			e.printStackTrace();
			return Response.error(new ParseError(e));
		}
	}

	protected void deliverResponse(byte[] response) {
		listener.onResponse(response);
	}

}
