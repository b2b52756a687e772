// Stand-in for the AndBase framework (outside code not served by any registry): background task callbacks.
package com.ab.task;

public abstract class AbTaskObjectListener {

	/** Runs on a worker thread. */
	public abstract <T> T getObject();

	/** Runs on the main thread with the value getObject returned (null if it failed). */
	public abstract <T> void update(T obj);
}
