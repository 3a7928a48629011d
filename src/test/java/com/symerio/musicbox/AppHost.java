package com.symerio.musicbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.Looper;

import com.symerio.musicbox.server.MusicServer;
import com.symerio.musicbox.ui.MainActivity;
import com.symerio.musicbox.ui.service.PlayerService;

import java.time.Duration;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app as its host does: the server replacement answers the app's host names, the
 * player service can be bound, MainApplication and MainActivity come from the manifest, and the
 * clock runs past the 3 s splash.
 */
public final class AppHost {
	/** A little more than HomeFragment's splash delay. */
	public static final Duration PAST_SPLASH = Duration.ofMillis(3100);

	/** AsyncTasks started and not yet finished, counted from the moment they are executed. */
	private static final AtomicInteger running = new AtomicInteger();
	private static final Executor COUNTING_EXECUTOR = task -> {
		running.incrementAndGet();
		AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
			try {
				task.run();
			} finally {
				running.decrementAndGet();
			}
		});
	};

	private AppHost() {
	}

	public static ActivityController<MainActivity> start() {
		MusicServer.ensureStarted();
		ShadowPausedAsyncTask.overrideExecutor(COUNTING_EXECUTOR);
		Application app = RuntimeEnvironment.getApplication();
		IBinder binder = Robolectric.buildService(PlayerService.class).create().get()
				.onBind(new Intent(app, PlayerService.class));
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class), binder);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle(PAST_SPLASH);
		return controller;
	}

	/** Lets the main looper run for the given time, settling background tasks before and after. */
	public static void idle(Duration duration) {
		settle();
		shadowOf(Looper.getMainLooper()).idleFor(duration);
		settle();
	}

	/**
	 * Settles until done holds, at most 20 s on the wall clock: plain threads (the list caches,
	 * the image loader, the recorder) are not counted as busy.
	 */
	public static void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		settle();
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			LockSupport.parkNanos(10000000L);
			settle();
		}
	}

	/**
	 * Runs the main looper until no AsyncTask is left running (at most 20 s), so task results
	 * have reached the main thread.
	 */
	public static void settle() {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			if (running.get() == 0) {
				// Results of finished tasks are posted: run them; done unless they started more.
				shadowOf(Looper.getMainLooper()).idle();
				if (running.get() == 0) {
					return;
				}
			}
			if (System.currentTimeMillis() > end) {
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}
}
