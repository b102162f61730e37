package app.net;

import com.talrotia.library.volley.HttpHeaderParser;
import com.talrotia.library.volley.NetworkResponse;
import com.talrotia.library.volley.Request;
import com.talrotia.library.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A request whose response body is handed to the listener as a string, decoded with the charset
 * of the response's Content-Type. With method 1 the params are posted as a form.
 */
public class StringRequest extends Request<String> {
	private final Response.Listener<String> listener;
	private final Map<String, String> params;

	public StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(url, errorListener);
		this.listener = listener;
		this.params = null;
	}

	public StringRequest(int method, String url, Map<String, String> params, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.listener = listener;
		this.params = params;
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}

	@Override
	protected Response parseNetworkResponse(NetworkResponse response) {
		return Response.success(decode(response), HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		if (listener != null) {
			listener.onResponse(response);
		}
	}

	/** The body as text, in the response's charset, or the platform default if that is unknown. */
	static String decode(NetworkResponse response) {
		try {
			return new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			return new String(response.data);
		}
	}
}
