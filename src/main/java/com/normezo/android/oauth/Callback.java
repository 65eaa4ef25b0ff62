package com.normezo.android.oauth;

/**
 * Callbacks are used to pass events from async operations.
 */
public interface Callback<T> {

	/**
	 * A callback method. Depending on the operation this can be called on success or failure, but will always give the
	 * asynchronous result of the original request.
	 * 
	 * @param result
	 *            The result of the operation.
	 */
	void onResults(T result);

}
