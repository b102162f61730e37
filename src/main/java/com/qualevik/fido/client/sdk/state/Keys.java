/*
 * Holds an ordered, growable list of Key entries that only code in this package can add to, and
 * exposes it for iteration, counting and a multi-line text dump.
 */
package com.qualevik.fido.client.sdk.state;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Keys implements Iterable<Key>
{
	private final List<Key> entries = new ArrayList<>();

	void add(Key key)
	{
		entries.add(key);
	}

	@Override
	@NonNull
	public Iterator<Key> iterator()
	{
		return entries.iterator();
	}

	public int size()
	{
		return entries.size();
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append('[');
		// An empty list prints as "[]"; otherwise each key goes on its own indented line inside
		// brackets, and the closing bracket gets a final line.
		if(entries.size() == 0)
		{
			sb.append(']');
		}
		else
		{
			for(Key key : entries)
			{
				sb.append("\n    [");
				sb.append(key.toString());
				sb.append(']');
			}
			sb.append("\n]");
		}
		return sb.toString();
	}
}
