package secdata;

import org.bouncycastle.util.Arrays;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;

/**
 * Data class for an array of bytes that is not sensitive/confidential.
 */
public class PubByteData extends AsymmetricKeyParameter {
	final byte[] pubData;

	public PubByteData(final byte[] pPubData) {
		// Passes false to mark this data as not sensitive, matching the class description.
		super(false);
		pubData = Arrays.clone(pPubData);
	}

	/**
	 * Returns the result of Arrays.clone rather than the field itself.
	 */
	public byte[] getPubData() {
		return Arrays.clone(pubData);
	}
}
