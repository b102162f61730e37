package secdata;

import util.ArrayUtils;
import security.BaseSecData;

/**
 * Data class for an array of shorts that is sensitive/confidential.
 */
public class SecShortData extends BaseSecData {
	final short[] secData;

	public SecShortData(final short[] pSecData) {
		// Passes true to mark this data as sensitive, matching the class description.
		super(true);
		// Every read goes through ArrayUtils.clone, both here and in getSecData.
		secData = ArrayUtils.clone(pSecData);
	}

	public short[] getSecData() {
		return ArrayUtils.clone(secData);
	}
}
