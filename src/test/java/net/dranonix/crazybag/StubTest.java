package net.dranonix.crazybag;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import net.dranonix.stub.LogisticsServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

/** Starts the server's stand-in and points the app at it. */
public abstract class StubTest {
	protected static LogisticsServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = LogisticsServer.start();
		System.setProperty("crazybag.server", server.url());
	}

	@AfterClass
	public static void stopServer() {
		System.clearProperty("crazybag.server");
		server.stop();
	}

	/** Starts the screen with the intent, as the host does. */
	public static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** Runs the main looper until the condition holds: answers arrive from the HTTP threads. */
	public static void waitFor(BooleanSupplier condition) {
		// Fails with AssertionError after 15 seconds instead of hanging the run.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Idle runs the queued main-thread tasks, and the sleep gives the HTTP threads time to
			// post answers.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// Runs the tasks posted after the condition first held.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
