package com.calsavo.callr;

import android.os.AsyncTask;
import android.os.Looper;

import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the main looper until the app's background tasks are done and nothing is left to run.
 */
public class Settle {
	static final AtomicInteger running = new AtomicInteger();

	/** Counts each task handed to AsyncTask's default executor until it has run, result posted. */
	public static void install() {
		final Executor serial = AsyncTask.SERIAL_EXECUTOR;
		ReflectionHelpers.setStaticField(AsyncTask.class, "sDefaultExecutor", new Executor() {
			@Override
			public void execute(final Runnable task) {
				running.incrementAndGet();
				serial.execute(new Runnable() {
					@Override
					public void run() {
						try {
							task.run();
						} finally {
							running.decrementAndGet();
						}
					}
				});
			}
		});
	}

	public static void idle() {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
