/*
 * Stand-in for Google Play services' sign-in client and its builder, which are not served. It
 * never connects: no user is signed in, so no callback is made.
 */
package com.google.android.gms.plus;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks;
import com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener;

public class PlusClient {
	public void connect() {
	}

	public void disconnect() {
	}

	public static class Builder {
		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failureListener) {
		}

		public Builder clearScopes() {
			return this;
		}

		public PlusClient build() {
			return new PlusClient();
		}
	}
}
