/*
 * Builds the Plus API client from the connection settings and an optional Plus.PlusOptions. The
 * account name, the requested scopes turned into URIs and the options' visible actions are packed
 * into a PlusSession, which goes with the caller's callbacks into a new PlusClientImpl. The
 * priority it reports is a fixed 2.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.util.ScopeUtil;
import com.google.android.gms.plus.internal.PlusClientImpl;
import com.google.android.gms.plus.internal.PlusCommonExtras;
import com.google.android.gms.plus.internal.PlusSession;

final class PlusClientBuilder extends Api.AbstractClientBuilder {
  @Override
  public final int getPriority() {
    return 2;
  }

  @Override
  public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options,
      GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener)
  {
    // A null options object is replaced by a fresh PlusOptions, so plusOptions.visibleActions can
    // be read below without a null check.
    Plus.PlusOptions plusOptions = (Plus.PlusOptions)options;
    if (plusOptions == null)
      plusOptions = new Plus.PlusOptions((byte)0);
    // The package name fills two slots, and the second string array is always empty.
    PlusSession plusParams = new PlusSession(clientSettings.getAccountOrDefault().name, ScopeUtil.toScopeUris(clientSettings.getAllRequestedScopes()), plusOptions.visibleActions.toArray(new String[0]), new String[0], context.getPackageName(), context.getPackageName(), new PlusCommonExtras());
    return new PlusClientImpl(context, looper, clientSettings, plusParams, connectionCallbacks, connectionFailedListener);
  }
}
