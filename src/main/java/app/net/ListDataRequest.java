package app.net;

import com.talrotia.library.volley.HttpHeaderParser;
import com.talrotia.library.volley.NetworkResponse;
import com.talrotia.library.volley.ParseError;
import com.talrotia.library.volley.Request;
import com.talrotia.library.volley.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A request whose response body is handed to the listener as its lines, in order, without the
 * line breaks. With method 1 the params are posted as a form.
 */
public class ListDataRequest extends Request<List<String>> {
	private final Response.Listener<List<String>> listener;
	private final Map<String, String> params;

	public ListDataRequest(String url, Response.Listener<List<String>> listener, Response.ErrorListener errorListener) {
		super(url, errorListener);
		this.listener = listener;
		this.params = null;
	}

	public ListDataRequest(int method, String url, Map<String, String> params,
			Response.Listener<List<String>> listener, Response.ErrorListener errorListener) {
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
		List<String> lines = new ArrayList<String>();
		// readLine splits at \n, \r and \r\n; a final line break gives no empty last line.
		BufferedReader reader = new BufferedReader(new StringReader(StringRequest.decode(response)));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
		} catch (IOException e) {
			return Response.error(new ParseError(e));
		}
		return Response.success(lines, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(List<String> response) {
		if (listener != null) {
			listener.onResponse(response);
		}
	}
}
