/*
 * Compares two chars for equality, optionally ignoring case.
 */
package kotlin.text;

abstract class CharEqualsKt extends CharsKt__CharJVMKt
{
	public static final boolean equals(char first, char second, boolean ignoreCase)
	{
		char upper;
		boolean result = true;
		if (first == second) {
			return result;
		}
		if (!ignoreCase) {
			return false;
		}
		else {
			upper = Character.toUpperCase(first);
			if (upper != Character.toUpperCase(second)) {
				// Uppercase forms can differ while their lowercase forms still match, so this
				// second comparison through toLowerCase catches those pairs.
				if (Character.toLowerCase(upper) != Character.toLowerCase(Character.toUpperCase(second))) {
					result = false;
				}
			}
		}
		return result;
	}
}
