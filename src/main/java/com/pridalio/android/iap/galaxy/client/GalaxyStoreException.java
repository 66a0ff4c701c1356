/*
 * Wraps a GalaxyStoreResult in a checked exception whose message joins its code and description
 * with a colon, e.g. "-1002:x".
 */
package com.pridalio.android.iap.galaxy.client;

public class GalaxyStoreException extends Exception {

	private static final long serialVersionUID = -5774572700095929794L;

	private final GalaxyStoreResult mResult;

	public GalaxyStoreException(GalaxyStoreResult result) {
		super(result.getCode() + ":" + result.getDescription());
		mResult = result;
	}

	public GalaxyStoreResult getResult() {
		return mResult;
	}
}
