// Stand-in for the AndBase framework (outside code not served by any registry): file download listener type.
package com.ab.http;

/** Listener type of AbHttpUtil.get; the app defines no callback on it. */
public abstract class AbFileHttpResponseListener {
}
