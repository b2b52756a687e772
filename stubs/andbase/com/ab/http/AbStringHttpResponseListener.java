// Stand-in for the AndBase framework (outside code not served by any registry): text HTTP response callbacks.
package com.ab.http;

/** Called on the main thread: onStart, then onSuccess or onFailure, then onFinish. */
public abstract class AbStringHttpResponseListener {

	public abstract void onStart();

	public abstract void onSuccess(int statusCode, String content);

	public abstract void onFailure(int statusCode, String content, Throwable error);

	public abstract void onFinish();
}
