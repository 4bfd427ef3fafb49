package com.google.android.gms.plus;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.util.ScopeUtil;
import com.google.android.gms.plus.internal.PlusCommonExtras;

final class f extends Api.AbstractClientBuilder {
  @Override
  public final int getPriority() {
    return 2;
  }

  @Override
  public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options,
      com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks connectionCallbacks, com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener connectionFailedListener)
  {
    // A null options object is replaced by a fresh c.a, so plusOptions.a can be read below without
    // a null check.
    c.a plusOptions = (c.a)options;
    if (plusOptions == null)
      plusOptions = new c.a((byte)0);
    // The package name fills two slots, and the second string array is always empty.
    com.google.android.gms.plus.internal.e plusParams = new com.google.android.gms.plus.internal.e(clientSettings.getAccountOrDefault().name, ScopeUtil.toScopeUris(clientSettings.getAllRequestedScopes()), plusOptions.a.toArray(new String[0]), new String[0], context.getPackageName(), context.getPackageName(), new PlusCommonExtras());
    return new com.google.android.gms.plus.internal.c(context, looper, clientSettings, plusParams, connectionCallbacks, connectionFailedListener);
  }
}
