/*
 * Lets the user pick one of several authenticator sets through ChooseAuthenticatorActivity. Each
 * set is passed in as JSON arrays of AAIDs. The callback is stored when the activity starts. When
 * a result with the matching request code reaches processActivityResult, the chosen AAIDs are
 * mapped back to Authenticator models through the registry and reported. The callback is then
 * cleared, so exactly one matching result is handled per chooseAuthenticator call.
 */
package com.qualevik.fido.client.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qualevik.fido.client.sdk.core.IChooseAuthenticator;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.core.context.SdkContextHolder;
import com.qualevik.fido.client.sdk.registry.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fidosdklib.R;
import com.google.gson.Gson;

public class AuthenticatorChooser extends AbstractFidoSdkUI implements IChooseAuthenticator
{
    /**
     * Pending choice callback. It is set only after the activity is launched and cleared by
     * processActivityResult, so results arriving without a pending choice are ignored.
     */
    IChooseAuthenticatorCallback callback;
    private Gson gson = new Gson();

    public AuthenticatorChooser(Activity activity, int requestCode)
    {
        super(activity, requestCode);
    }

    /**
     * Keeps the nesting: for example, sets [[A, B], [C]] become [[aaid of A, aaid of B], [aaid of
     * C]]. A null set or element throws NullPointerException.
     */
    private String[][] toAaidSets(Authenticator[][] authenticatorSets)
    {
        String[][] aaidSets = new String[authenticatorSets.length][];
        for(int i = 0; i < authenticatorSets.length; i++)
        {
            aaidSets[i] = new String[authenticatorSets[i].length];
            for(int j = 0; j < authenticatorSets[i].length; j++)
            {
                aaidSets[i][j] = authenticatorSets[i][j].getAaid();
            }
        }
        return aaidSets;
    }

    /**
     * Does nothing for this chooser.
     */
    @Override
    public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators authenticators)
    {
    }


    @Override
    public void chooseAuthenticator(Authenticator[][] authenticatorSets, IChooseAuthenticatorCallback callback)
    {
        // If not initialised, the method returns without launching anything or storing the
        // callback, so the callback is never invoked for this call.
        if(!isInitialised())
        {
            return;
        }

        Intent i = new Intent(getActivity(), ChooseAuthenticatorActivity.class);
        String[][] aaidSets = toAaidSets(authenticatorSets);
        i.putExtra("authenticatorSets", gson.toJson(aaidSets));
        getActivity().startActivityForResult(i, getRequestCode());
        // The outcome arrives later through processActivityResult, which needs this stored
        // callback.
        this.callback = callback;
    }


    @Override
    public void processActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(callback == null)
        {
            return;
        }

        if(requestCode == getRequestCode())
        {
            switch(resultCode)
            {
                case Activity.RESULT_OK:
                {
                    // If the activity returned no array, the callback receives null instead of a
                    // failure.
                    String[] aaids = data.getStringArrayExtra("chosenAuthenticatorSet");
                    if(aaids == null)
                    {
                        callback.onChooseAuthenticatorComplete((Authenticator[])null);
                    }
                    else
                    {
                        callback.onChooseAuthenticatorComplete(toAuthenticators(aaids));
                    }
                    break;
                }

                // A cancel is reported as a failure with a localized message.
                case Activity.RESULT_CANCELED:
                {
                    if(callback != null)
                    {
                        Context context = SdkContextHolder.getInstance().getContext();
                        callback.onChooseAuthenticatorFailed(context.getString(R.string.ui_activity_unexpected_cancel));
                    }
                    break;
                }
            }

            // Cleared for every result carrying this request code, including result codes the
            // switch does not handle; those end without any callback call.
            callback = null;
        }
    }


    /**
     * The output keeps the order of the AAIDs, with one registry lookup per AAID.
     */
    private Authenticator[] toAuthenticators(String[] aaids)
    {
        Authenticator[] authenticators = new Authenticator[aaids.length];

        for(int i = 0; i < aaids.length; i++)
        {
            authenticators[i] = AuthenticatorRegistry.getInstance().getAuthenticator(aaids[i]);
        }

        return authenticators;
    }
}
