// Stand-in for the AndBase framework (outside code not served by any registry): one background task.
package com.ab.task;

public class AbTaskItem {

	private AbTaskObjectListener listener;

	public AbTaskItem() {
	}

	public void setListener(AbTaskObjectListener listener) {
		this.listener = listener;
	}

	public AbTaskObjectListener getListener() {
		return listener;
	}
}
