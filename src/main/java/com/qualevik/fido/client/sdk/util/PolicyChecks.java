package com.qualevik.fido.client.sdk.util;

import com.qualevik.fido.client.sdk.model.UafRequestWithPolicy;

/**
 * Checks on the policy a request carries.
 */
public class PolicyChecks
{
	/**
	 * True when the request carries a policy that accepts at least one authenticator set.
	 */
	public static boolean isPolicyEnabled(UafRequestWithPolicy request)
	{
		return request != null && request.policy != null && request.policy.accepted != null
				&& request.policy.accepted.length > 0;
	}
}
