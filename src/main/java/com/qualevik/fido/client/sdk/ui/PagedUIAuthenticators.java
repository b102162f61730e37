package com.qualevik.fido.client.sdk.ui;

/**
 * The capture pages of one operation, for an app that shows them itself in a pager; whether they
 * authenticate or register.
 */
public class PagedUIAuthenticators
{
	private final PagedUIAuthenticator[] pagedUIAuthenticators;
	private final boolean authentication;

	public PagedUIAuthenticators(PagedUIAuthenticator[] pagedUIAuthenticators, boolean authentication)
	{
		this.pagedUIAuthenticators = pagedUIAuthenticators;
		this.authentication = authentication;
	}

	public PagedUIAuthenticator[] getPagedUIAuthenticators()
	{
		return pagedUIAuthenticators;
	}

	public boolean isAuthentication()
	{
		return authentication;
	}
}
