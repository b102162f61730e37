package app.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talrotia.library.volley.HttpHeaderParser;
import com.talrotia.library.volley.NetworkResponse;
import com.talrotia.library.volley.ParseError;
import com.talrotia.library.volley.Request;
import com.talrotia.library.volley.Response;

/**
 * A GET of an image, decoded into a Bitmap of the given config and scaled down, keeping its
 * aspect ratio, to fit within maxWidth x maxHeight. A bound of 0 leaves that side free.
 */
public class ImageRequest extends Request<Bitmap> {
	private final Response.Listener<Bitmap> listener;
	private final int maxWidth;
	private final int maxHeight;
	private final Bitmap.Config decodeConfig;

	/** Bitmaps are large: decode one at a time to keep memory use down. */
	private static final Object DECODE_LOCK = new Object();

	public ImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
			Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
		super(url, errorListener);
		this.listener = listener;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		this.decodeConfig = decodeConfig;
	}

	@Override
	protected Response parseNetworkResponse(NetworkResponse response) {
		synchronized (DECODE_LOCK) {
			try {
				Bitmap bitmap = decode(response.data);
				if (bitmap == null) {
					return Response.error(new ParseError(response));
				}
				return Response.success(bitmap, HttpHeaderParser.parseCacheHeaders(response));
			} catch (OutOfMemoryError e) {
				return Response.error(new ParseError(e));
			}
		}
	}

	private Bitmap decode(byte[] data) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (maxWidth == 0 && maxHeight == 0) {
			options.inPreferredConfig = decodeConfig;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		}
		// First read the size only, then decode with the largest power-of-two sampling that
		// still covers the wanted size, and scale the rest of the way.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int actualWidth = options.outWidth;
		int actualHeight = options.outHeight;
		int desiredWidth = resizedDimension(maxWidth, maxHeight, actualWidth, actualHeight);
		int desiredHeight = resizedDimension(maxHeight, maxWidth, actualHeight, actualWidth);

		options.inJustDecodeBounds = false;
		options.inPreferredConfig = decodeConfig;
		options.inSampleSize = sampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);
		Bitmap sampled = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (sampled != null && (sampled.getWidth() > desiredWidth || sampled.getHeight() > desiredHeight)) {
			Bitmap scaled = Bitmap.createScaledBitmap(sampled, desiredWidth, desiredHeight, true);
			sampled.recycle();
			return scaled;
		}
		return sampled;
	}

	/** The size of the primary side that fits both bounds and keeps the aspect ratio. */
	private static int resizedDimension(int maxPrimary, int maxSecondary, int actualPrimary, int actualSecondary) {
		if (maxPrimary == 0 && maxSecondary == 0) {
			return actualPrimary;
		}
		if (maxPrimary == 0) {
			double ratio = (double) maxSecondary / (double) actualSecondary;
			return (int) (actualPrimary * ratio);
		}
		if (maxSecondary == 0) {
			return maxPrimary;
		}
		double ratio = (double) actualSecondary / (double) actualPrimary;
		int resized = maxPrimary;
		if (resized * ratio > maxSecondary) {
			resized = (int) (maxSecondary / ratio);
		}
		return resized;
	}

	private static int sampleSize(int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {
		double wr = (double) actualWidth / desiredWidth;
		double hr = (double) actualHeight / desiredHeight;
		double ratio = Math.min(wr, hr);
		float n = 1.0f;
		while ((n * 2) <= ratio) {
			n *= 2;
		}
		return (int) n;
	}

	@Override
	protected void deliverResponse(Bitmap response) {
		if (listener != null) {
			listener.onResponse(response);
		}
	}
}
