/*
 * Abstract response listener that carries an integer request code or a string tag, set by its
 * constructor, to identify a request.
 */
package news;

import com.talrotia.library.volley.Response;

public abstract class KeyedListener<T> implements Response.Listener<T> {
	public int requestCode;
	public String requestTag;
	public KeyedListener(int requestCode) {
		this.requestCode = requestCode;
	}

	public KeyedListener(String requestTag) {
		this.requestTag = requestTag;
	}

}
