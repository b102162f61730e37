/*
 * Gathers Double values, in insertion order, in a raw synchronized Vector.
 */
package marketdata;

import java.util.Vector;

public class DoubleList
{
	Vector values = new Vector();
	
	public void add(Double newValue)
	{
		values.add(newValue);
	}
}
