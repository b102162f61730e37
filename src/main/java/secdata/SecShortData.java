package secdata;

import org.bouncycastle.util.Arrays;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;

/**
 * Data class for an array of shorts that is sensitive/confidential.
 */
public class SecShortData extends AsymmetricKeyParameter {
	final short[] secData;

	public SecShortData(final short[] pSecData) {
		// Passes true to mark this data as sensitive, matching the class description.
		super(true);
		// Every read goes through Arrays.clone, both here and in getSecData.
		secData = Arrays.clone(pSecData);
	}

	public short[] getSecData() {
		return Arrays.clone(secData);
	}
}
