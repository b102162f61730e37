package secdata;

import util.ArrayUtils;
import security.BaseSecData;

/**
 * Data class for an array of bytes that is not sensitive/confidential.
 */
public class PubByteData extends BaseSecData {
	final byte[] pubData;

	public PubByteData(final byte[] pPubData) {
		// Passes false to mark this data as not sensitive, matching the class description.
		super(false);
		pubData = ArrayUtils.clone(pPubData);
	}

	/**
	 * Returns the result of ArrayUtils.clone rather than the field itself.
	 */
	public byte[] getPubData() {
		return ArrayUtils.clone(pubData);
	}
}
