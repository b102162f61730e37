/*
 * Adapts java.util.regex results: the two matchers return null on failure or a MatcherMatchResult
 * over the matcher and input, and the rest turn bounds into ranges or flags into a bit mask.
 */
package kotlin.text;

import java.util.Iterator;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;

public abstract class MatcherUtilsKt
{
	static final kotlin.text.MatchResult findAt(Matcher matcher, int from, CharSequence input)
	{
		kotlin.text.MatchResult result;
		if (!matcher.find(from)) {
			result = null;
		}
		else {
			result = new MatcherMatchResult(matcher, input);
		}
		return result;
	}

	static final kotlin.text.MatchResult matchEntire(Matcher matcher, CharSequence input)
	{
		kotlin.text.MatchResult result;
		if (!matcher.matches()) {
			result = null;
		}
		else {
			result = new MatcherMatchResult(matcher, input);
		}
		return result;
	}

	static final kotlin.ranges.IntRange rangeOf(MatchResult match)
	{
		// until excludes the end, so start 2 and end 5 give the range 2..4.
		return kotlin.ranges.RangesKt.until(match.start(), match.end());
	}

	static final kotlin.ranges.IntRange rangeOfGroup(MatchResult match, int group)
	{
		return kotlin.ranges.RangesKt.until(match.start(group), match.end(group));
	}

	// Combines the values of all given flags into one bit mask.
	static final int orValues(Iterable values)
	{
		int result = 0;
		Iterator iterator = values.iterator();
		while (iterator.hasNext()) {
			// Values 2 and 8 give 10; an empty iterable gives 0; any element that is not a
			// FlagEnum fails the cast.
			result |= ((FlagEnum)iterator.next()).getValue();
		}
		return result;
	}
}
