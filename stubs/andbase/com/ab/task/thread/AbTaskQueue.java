// Stand-in for the AndBase framework (outside code not served by any registry): FIFO background task queue.
package com.ab.task.thread;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskObjectListener;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AbTaskQueue {

	/** One worker that ends after 30 s idle, so abandoned queues leave no threads. */
	private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>(), r -> {
				Thread t = new Thread(r, "AbTaskQueue");
				t.setDaemon(true);
				return t;
			});

	private AbTaskQueue() {
		executor.allowCoreThreadTimeOut(true);
	}

	public static AbTaskQueue newInstance() {
		return new AbTaskQueue();
	}

	public void execute(AbTaskItem item) {
		AbTaskObjectListener listener = item.getListener();
		executor.execute(() -> {
			Object result = null;
			try {
				result = listener.getObject();
			} catch (Exception e) {
				Log.w("AbTaskQueue", "task failed", e);
			}
			Object value = result;
			new Handler(Looper.getMainLooper()).post(() -> listener.update(value));
		});
	}
}
