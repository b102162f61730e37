/*
 * Serves pager pages from an Integer-keyed map of PagedUIAuthenticator entries, first keyed by
 * array index, and builds each page from that authenticator's fragment. While not activated the
 * pager shows a single spinner page; while locked it shows a single page backed by the locked
 * position's entry. Callers can look up or move entries by AAID, AAID set, factor or factor set,
 * and a move swaps map entries. activate, deactivate, setLocked and updateAuthenticator call
 * notifyDataSetChanged. Because getItemPosition returns POSITION_NONE, each notification rebuilds
 * the shown pages.
 */
package com.qualevik.fido.client.sdk.ui;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.qualevik.fido.client.sdk.sets.AuthenticatorSet;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.sdk.authenticator.exception.FragmentInitializationException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A pager adapter that shows one capture page per paged UI authenticator.
 */
public class CaptureFragmentPagerAdapter extends FragmentStatePagerAdapter
{
	/**
	 * Keys start as 0 to n-1 from createMap. swapEntry can move an entry to a key that had no
	 * entry, leaving its old key empty.
	 */
	private Map<Integer, PagedUIAuthenticator> authenticatorMap;
	private boolean authentication = false;
	private boolean locked = false;
	/**
	 * The map key used for the single page while locked is true.
	 */
	private int lockedPosition;
	/**
	 * Becomes true only when a map exists: in the full constructor, or in activate after a map was
	 * set. getItem relies on this before reading the map.
	 */
	private boolean activated = false;

	/**
	 * Creates an activated adapter for the given authenticators.
	 *
	 * @param fm The fragment manager that manages the pages.
	 */
	public CaptureFragmentPagerAdapter(FragmentManager fm, PagedUIAuthenticators authenticators)
	{
		super(fm);

		createMap(authenticators.getPagedUIAuthenticators());
		authentication = authenticators.isAuthentication();
		activated = true;
	}


	/**
	 * Starts with no map and not activated, so the pager shows one spinner page. setAuthenticators
	 * and then activate must be called before capture pages appear.
	 */
	public CaptureFragmentPagerAdapter(FragmentManager fm)
	{
		super(fm);
	}
	
	
	/**
	 * Replaces any previous map; position i gets array element i.
	 */
	private void createMap(PagedUIAuthenticator[] authenticatorsArray)
	{
		authenticatorMap = new HashMap<>();
		
		for(int i = 0; i < authenticatorsArray.length; i++)
		{
			authenticatorMap.put(i, authenticatorsArray[i]);
		}
	}


	/** {@inheritDoc} */
	@Override
	public int getCount()
	{
		// For example, with three authenticators the count is 3, but it is 1 once locked or
		// deactivated. With no map it is 0.
		if((locked) || (!activated))
		{
			return 1;
		}
		
		int count = 0;

		if(authenticatorMap != null)
		{
			count = authenticatorMap.size();
		}

		return count;
	}


	/** {@inheritDoc} */
	@Override
	public Fragment getItem(int position)
	{
		// The spinner page stands in until activation, matching the count of 1 reported above.
		if(!activated)
		{
			return new SpinnerFragment();
		}
		
		int usePosition = position;
		
		if(locked)
		{
			// While locked the pager asks only for position 0, since the count is 1; that position
			// is redirected to the locked entry.
			usePosition = lockedPosition;
		}
		
		Fragment result = null;

		Fragment captureFragment = getCaptureFragment(usePosition);
		
		if(captureFragment != null)
		{
			result = captureFragment;
		}

		return result;
	}

	
	/**
	 * POSITION_NONE makes the ViewPager treat every existing page as changed on
	 * notifyDataSetChanged, so pages are recreated after locking, activation or updates.
	 */
	@Override
	public int getItemPosition(Object object) {
	     return POSITION_NONE;
	}


	/**
	 * Returns the capture fragment for the given position, an error fragment if the
	 * authenticator's fragment could not be initialised, or null.
	 */
	protected Fragment getCaptureFragment(int position)
	{
		Fragment captureFragment = null;
		// The map is never null here when called from getItem, because activated is true only once
		// a map exists.
		PagedUIAuthenticator pagedUIAuthenticator = authenticatorMap.get(position);

		if(pagedUIAuthenticator != null)
		{
			try
			{
				captureFragment = pagedUIAuthenticator.getFragment();
			}
			catch(FragmentInitializationException exception)
			{
				// Initialisation failures become an ErrorFragment page. Any other exception is
				// only logged, and null is returned.
				captureFragment = getErrorFragment(exception);
			}
			catch(Exception e)
			{
				Log.d("DAON", "Exception: " + e.getMessage());
			}
		}

		return captureFragment;
	}
	
	
	/**
	 * Packs the error code, message and seconds until unlock into the new fragment's arguments.
	 */
	protected Fragment getErrorFragment(FragmentInitializationException exception)
	{
		Bundle bundle = new Bundle();
		bundle.putInt("extra.error.code", exception.getCode());
		bundle.putString("extra.error.message", exception.getMessage());
		bundle.putInt("extra.unlock.time", exception.getSecondsUntilUnlocked());
		Fragment fragment = new ErrorFragment();
		fragment.setArguments(bundle);
		
		return fragment;
	}


	public boolean isActivated()
	{
		return activated;
	}
	
	/**
	 * Does nothing when no map is set, so calling it before setAuthenticators leaves the spinner
	 * showing.
	 */
	public void activate()
	{
		if(authenticatorMap != null)
		{
			activated = true;
			notifyDataSetChanged();
		}
	}
	
	
	public void deactivate()
	{
		if(authenticatorMap != null)
		{
			activated = false;
			notifyDataSetChanged();
		}
	}

	
	/**
	 * The position is stored even when unlocking, but it is then ignored by getItem.
	 */
	public void setLocked(boolean lock, int position)
	{
		locked = lock;
		lockedPosition = position;
		
		notifyDataSetChanged();
	}
	
	
	public boolean isLocked()
	{
		return locked;
	}


	/**
	 * Replaces the map without notifying the pager. A later notifying call, such as activate, is
	 * needed for the change to show.
	 */
	public void setAuthenticators(PagedUIAuthenticators authenticators)
	{
		createMap(authenticators.getPagedUIAuthenticators());
		authentication = authenticators.isAuthentication();
	}
	

	/**
	 * Returns the first match in HashMap iteration order, which is unspecified; if several entries
	 * share an AAID, which one is returned is not fixed.
	 */
	private Map.Entry<Integer, PagedUIAuthenticator> findEntryByAaid(String aaid)
	{
		Map.Entry<Integer, PagedUIAuthenticator> result = null;
		
		for(Map.Entry<Integer, PagedUIAuthenticator> entry : authenticatorMap.entrySet())
		{
			if(entry.getValue().metadata.getAaid().equals(aaid))
			{
				result = entry;
				break;
			}
		}
		
		return result;
	}	


	/**
	 * Returns null when there is no map or no entry at that position.
	 */
	public Authenticator getAuthenticatorMetadata(int position)
	{
		Authenticator metadata = null;
		PagedUIAuthenticator pagedUIAuthenticator;
		
		if(authenticatorMap != null)
		{
			pagedUIAuthenticator = authenticatorMap.get(position);
			
			if(pagedUIAuthenticator != null)
			{
				metadata = pagedUIAuthenticator.metadata;
			}
		}
		
		return metadata;
	}


    /**
     * Builds a model for each AAID in the entry's authenticator set through that set's registry,
     * in getAaids order. Returns null when there is no map or no entry.
     */
    public Authenticator[] getAuthenticatorMetadataSet(int position)
    {
        Authenticator[] metadata = null;
        PagedUIAuthenticator pagedUIAuthenticator;

        if(authenticatorMap != null)
        {
            pagedUIAuthenticator = authenticatorMap.get(position);

            if(pagedUIAuthenticator != null)
            {
                List<com.qualevik.fido.client.sdk.model.Authenticator> authenticators = new ArrayList<>();
                for(String aaid : pagedUIAuthenticator.authenticatorSet.getAaids())
                {
                    authenticators.add(pagedUIAuthenticator.authenticatorSet.getRegistry().getEntry(aaid).getInfo().toModel());
                }

                metadata = authenticators.toArray(new com.qualevik.fido.client.sdk.model.Authenticator[authenticators.size()]);
            }
        }

        return metadata;
    }


    /**
     * One factor per AAID, in set order, taken from each registry entry's model via
     * UIHelper.getFactor.
     */
    private com.qualevik.sdk.authenticator.Authenticator.Factor[] toFactors(AuthenticatorSet authenticatorSet)
    {
    	com.qualevik.sdk.authenticator.Authenticator.Factor[] factors = new com.qualevik.sdk.authenticator.Authenticator.Factor[authenticatorSet.getAaids().length];

    	for(int i = 0; i < authenticatorSet.getAaids().length; i++)
    	{
    		factors[i] = UIHelper.getFactor(
    		        authenticatorSet.getRegistry().getEntry(authenticatorSet.getAaids()[i]).getInfo().toModel());
    	}

    	return factors;
    }


	/**
	 * The comparison is order-sensitive and uses ==. For example, a set giving factors [A, B] does
	 * not match [B, A], and lengths must be equal.
	 */
	private boolean matchesFactors(PagedUIAuthenticator authenticator, com.qualevik.sdk.authenticator.Authenticator.Factor[] factors)
	{
		boolean result = false;
		com.qualevik.sdk.authenticator.Authenticator.Factor[] fs = toFactors(authenticator.authenticatorSet);

		if(fs.length == factors.length)
		{
			result = true;

			for(int i = 0; i < fs.length; i++)
			{
				if(fs[i] != factors[i])
				{
					result = false;
					break;
				}
			}
		}

		return result;
	}


    private Map.Entry<Integer, PagedUIAuthenticator> findEntryByFactors(com.qualevik.sdk.authenticator.Authenticator.Factor[] factors)
	{
		Map.Entry<Integer, PagedUIAuthenticator> result = null;

		for(Map.Entry<Integer, PagedUIAuthenticator> entry : authenticatorMap.entrySet())
		{
			if(matchesFactors(entry.getValue(), factors))
			{
				result = entry;
				break;
			}
		}

		return result;
	}


    /**
     * Compares the factor of the entry's own metadata, not the factors of its authenticator set.
     */
    private Map.Entry<Integer, PagedUIAuthenticator> findEntryByFactor(com.qualevik.sdk.authenticator.Authenticator.Factor factor)
    {
        Map.Entry<Integer, PagedUIAuthenticator> result = null;

        for(Map.Entry<Integer, PagedUIAuthenticator> entry : authenticatorMap.entrySet())
        {
            if(UIHelper.getFactor(entry.getValue().metadata) == factor)
            {
                result = entry;
                break;
            }
        }

        return result;
    }


	private Map.Entry<Integer, PagedUIAuthenticator> findEntryByAaids(String[] aaids)
	{
		Map.Entry<Integer, PagedUIAuthenticator> result = null;

		for(Map.Entry<Integer, PagedUIAuthenticator> entry : authenticatorMap.entrySet())
		{
			if(matchesAaids(entry.getValue(), aaids))
			{
				result = entry;
				break;
			}
		}

		return result;
	}

	
	// Moves the source entry to targetPosition and the authenticator found there, if any, to the source's old position
	private void swapEntry(PagedUIAuthenticator target, Map.Entry<Integer, PagedUIAuthenticator> source, int targetPosition)
	{
		// Example: with {0: X, 1: Y}, moving Y to 0 removes X at 0 and Y at 1, puts X at 1 and Y
		// at 0, giving {0: Y, 1: X}. With no target, the source's old key is left without an
		// entry.
		if(target != null)
		{
			authenticatorMap.remove(targetPosition);
		}
		
		authenticatorMap.remove(source.getKey());
		
		if(target != null)
		{
			authenticatorMap.put(source.getKey(), target);
		}
		
		authenticatorMap.put(targetPosition, source.getValue());
	}


	/**
	 * Replaces the entry only if the position already has one, but always notifies. An argument
	 * holding more than one authenticator throws.
	 */
	public void updateAuthenticator(PagedUIAuthenticators authenticator, int position)
	{
		PagedUIAuthenticator[] pagedUIAuthenticators = authenticator.getPagedUIAuthenticators();
		
		if(pagedUIAuthenticators.length > 1)
		{
			throw new IllegalArgumentException("Only one authenticator can be updated.");
		}
		
		if(authenticatorMap != null)
		{
			if(authenticatorMap.containsKey(position))
			{
				authenticatorMap.remove(position);
				authenticatorMap.put(position, authenticator.getPagedUIAuthenticators()[0]);
			}
		}
		notifyDataSetChanged();
	}


	/**
	 * Returns -1 when there is no map, the AAID is null or nothing matches. Otherwise it returns
	 * the key of the first match in map iteration order.
	 */
	public int getPosition(String aaid)
	{
		int position = -1;
		
		if(authenticatorMap != null)
		{
			if(aaid != null)
			{
				for(Map.Entry<Integer, PagedUIAuthenticator> entry : authenticatorMap.entrySet())
				{
					if(entry.getValue().metadata.getAaid().equals(aaid))
					{
						position = entry.getKey();
						break;
					}
				}
			}
		}
		
		return position;
	}
	
	
	/**
	 * Returns true if the AAID is already at the position or was found elsewhere and swapped in;
	 * returns false otherwise. It does not notify the pager.
	 */
	public boolean setPosition(String aaid, int position)
	{
		boolean found = false;
		
		if(authenticatorMap != null)
		{
			if(aaid != null)
			{
				PagedUIAuthenticator pagedUIAuthenticator = authenticatorMap.get(position);
				
				if((pagedUIAuthenticator != null) && (pagedUIAuthenticator.metadata.getAaid().equals(aaid)))
				{
					found = true;
				}
				else
				{
					Map.Entry<Integer, PagedUIAuthenticator> entry = findEntryByAaid(aaid);
						
					if(entry != null)
					{
						swapEntry(pagedUIAuthenticator, entry, position);
						found = true;
					}
				}
			}
		}
		
		return found;
	}


	/**
	 * The AAID set must match exactly in length and order. A null element in aaids throws
	 * NullPointerException from equals.
	 */
	private boolean matchesAaids(PagedUIAuthenticator authenticator, String[] aaids)
	{
		boolean result = false;
		String[] as = authenticator.authenticatorSet.getAaids();

		if(as.length == aaids.length)
		{
			result = true;

			for(int i = 0; i < as.length; i++)
			{
				if(!aaids[i].equals(as[i]))
				{
					result = false;
					break;
				}
			}
		}

		return result;
	}


	/**
	 * Finds the entry whose whole authenticator set equals the given AAIDs in order; returns -1
	 * when there is no map, the array is null or nothing matches.
	 */
	public int getPosition(String[] aaids)
	{
		int position = -1;

		if(authenticatorMap != null)
		{
			if(aaids != null)
			{
				for(Map.Entry<Integer, PagedUIAuthenticator> entry : authenticatorMap.entrySet())
				{
					if(matchesAaids(entry.getValue(), aaids))
					{
						position = entry.getKey();
						break;
					}
				}
			}
		}

		return position;
	}


	/**
	 * The output keeps the order of the input authenticators.
	 */
	private String[] toAaids(Authenticator[] authenticators)
	{
		String[] aaids = new String[authenticators.length];
		
		for(int i = 0; i < authenticators.length; i++)
		{
			aaids[i] = authenticators[i].getAaid();	
		}
		
		return aaids;
	}
	

	/**
	 * Returns -1 for null; otherwise matches on the single AAID.
	 */
	public int getPosition(Authenticator authenticator)
	{
		int position;
		
		if(authenticator == null)
		{
			position = -1;
		}
		else
		{
			position = getPosition(authenticator.getAaid());
		}
		
		return position;
	}

	
	/**
	 * Returns -1 for null; otherwise matches the whole AAID set, in order.
	 */
	public int getPosition(Authenticator[] authenticators)
	{
		int position;
		
		if(authenticators == null)
		{
			position = -1;
		}
		else
		{
			position = getPosition(toAaids(authenticators));
		}
		
		return position;
	}


    /**
     * Finds the first entry whose set's factors equal the given factors in order; returns -1 when
     * nothing matches.
     */
    public int getPosition(com.qualevik.sdk.authenticator.Authenticator.Factor[] factors)
    {
        int position = -1;

        if(authenticatorMap != null)
        {
            if(factors != null)
            {
                for(Map.Entry<Integer, PagedUIAuthenticator> entry : authenticatorMap.entrySet())
                {
                    if(matchesFactors(entry.getValue(), factors))
                    {
                        position = entry.getKey();
                        break;
                    }
                }
            }
        }

        return position;
    }


	/**
	 * Matches on the factor of each entry's own metadata; returns -1 for a null factor, no map or
	 * no match.
	 */
	public int getPosition(com.qualevik.sdk.authenticator.Authenticator.Factor factor)
	{
		int position = -1;
		
		if(authenticatorMap != null)
		{
			if(factor != null)
			{
				for(Map.Entry<Integer, PagedUIAuthenticator> entry : authenticatorMap.entrySet())
				{
					if(UIHelper.getFactor(entry.getValue().metadata) == factor)
					{
						position = entry.getKey();
						break;
					}
				}
			}
		}
		
		return position;
	}
	
	
	/**
	 * Returns false for null; otherwise it delegates to the AAID overload.
	 */
	public boolean setPosition(Authenticator authenticator, int position)
	{
		boolean found;
		
		if(authenticator == null)
		{
			found = false;
		}
		else
		{
			found = setPosition(authenticator.getAaid(), position);
		}
		
		return found;
	}
	
	
	/**
	 * Returns false for null; otherwise the AAIDs must match a set exactly, in order.
	 */
	public boolean setPosition(Authenticator[] authenticators, int position)
	{
		boolean found;
		
		if(authenticators == null)
		{
			found = false;
		}
		else
		{
			found = setPosition(toAaids(authenticators), position);
		}
		
		return found;
	}
	

	/**
	 * Works like the single-AAID version, but compares whole sets with matchesAaids.
	 */
	public boolean setPosition(String[] aaids, int position)
	{
		boolean result = false;

		if(authenticatorMap != null)
		{
			if(aaids != null)
			{
				PagedUIAuthenticator pagedUIAuthenticator = authenticatorMap.get(position);

				if((pagedUIAuthenticator != null) && (matchesAaids(pagedUIAuthenticator, aaids)))
				{
					result = true;
				}
				else
				{
					Map.Entry<Integer, PagedUIAuthenticator> entry = findEntryByAaids(aaids);

					if(entry != null)
					{
						swapEntry(pagedUIAuthenticator, entry, position);
						result = true;
					}
				}
			}
		}

		return result;
	}


	/**
	 * Works like the AAID-set version, but compares factor sequences with matchesFactors.
	 */
	public boolean setPosition(com.qualevik.sdk.authenticator.Authenticator.Factor[] factors, int position)
	{
		boolean result = false;

		if(authenticatorMap != null)
		{
			if(factors != null)
			{
				PagedUIAuthenticator pagedUIAuthenticator = authenticatorMap.get(position);

				if((pagedUIAuthenticator != null) && (matchesFactors(pagedUIAuthenticator, factors)))
				{
					result = true;
				}
				else
				{
					Map.Entry<Integer, PagedUIAuthenticator> entry = findEntryByFactors(factors);

					if(entry != null)
					{
						swapEntry(pagedUIAuthenticator, entry, position);
						result = true;
					}
				}
			}
		}

		return result;
	}


	/**
	 * Works like the single-AAID version, but compares the factor of each entry's metadata.
	 */
	public boolean setPosition(com.qualevik.sdk.authenticator.Authenticator.Factor factor, int position)
	{
		boolean result = false;

		if(authenticatorMap != null)
		{
			if(factor != null)
			{
				PagedUIAuthenticator pagedUIAuthenticator = authenticatorMap.get(position);

				if((pagedUIAuthenticator != null) && (UIHelper.getFactor(pagedUIAuthenticator.metadata) == factor))
				{
					result = true;
				}
				else
				{
					Map.Entry<Integer, PagedUIAuthenticator> entry = findEntryByFactor(factor);

					if(entry != null)
					{
						swapEntry(pagedUIAuthenticator, entry, position);
						result = true;
					}
				}
			}
		}

		return result;
	}
}
