/*
 * Checks the Peer.Common helpers under Robolectric. MainLooperAssistant's Wait is expected to
 * dispatch main-looper messages until a flag or condition holds or its timeout passes, and to
 * refuse calls from other threads. RunOnMainThread runs inline on the main thread and queues from
 * others. SystemInspector's device checks are driven by ShadowBuild fields, and OSSystem's queries
 * are checked against Build. The later helper changes state from a second thread and then posts an
 * empty message, so the looper has something to dispatch.
 */
package Peer.Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PeerCommonTest {

	@After
	public void tearDown() {
		// GetSystemInspector keeps its first result here; without clearing it, a later test would
		// get an inspector chosen by an earlier one.
		SystemInspector.g_defaultInspector = null;
	}

	/** After a while, from another thread: sets the flag and wakes the main looper with a message. */
	private static void later(Runnable action) {
		new Thread(() -> {
			try {
				// The delay lets the caller enter Wait before the change happens.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
			action.run();
			// The empty message is posted after the change, so the waiting loop handles it and
			// then sees the new state.
			new Handler(Looper.getMainLooper()).post(() -> { });
		}).start();
	}

	@Test
	public void waitEndsOnTheFlagOrTheTimeout() {
		AtomicBoolean flag = new AtomicBoolean(false);
		later(() -> flag.set(true));
		// With InfiniteTimeout only the flag can end the wait, and then Wait returns true.
		assertTrue(MainLooperAssistant.Wait(flag, MainLooperAssistant.InfiniteTimeout));

		// Time passes on the host's clock, which the main looper's timeout message runs on.
		later(() -> ShadowSystemClock.advanceBy(Duration.ofMillis(500)));
		// A 300 ms timeout against a 500 ms clock jump: the timeout message fires with the flag
		// still clear, so Wait returns false.
		assertFalse(MainLooperAssistant.Wait(new AtomicBoolean(false), 300));
	}

	@Test
	public void waitOnAConditionDispatchesMessagesMeanwhile() {
		AtomicInteger handled = new AtomicInteger();
		// Posted before Wait, so the count reaches 1 only if Wait itself runs the looper.
		new Handler(Looper.getMainLooper()).post(handled::incrementAndGet);
		assertTrue(MainLooperAssistant.Wait(() -> handled.get() == 1, 1000));
	}

	@Test
	public void waitRefusesOtherThreads() throws Exception {
		AtomicBoolean result = new AtomicBoolean(true);
		// Both overloads get conditions that already hold, so a false result can only come from
		// the thread check; the second call runs only if the first returns false.
		Thread other = new Thread(() -> result.set(MainLooperAssistant.Wait(new AtomicBoolean(true), MainLooperAssistant.InfiniteTimeout)
				|| MainLooperAssistant.Wait(() -> true, MainLooperAssistant.InfiniteTimeout)));
		other.start();
		other.join();
		assertFalse(result.get());
	}

	@Test
	public void runOnMainThreadRunsInlineOrQueues() throws Exception {
		AtomicInteger runs = new AtomicInteger();
		MainLooperAssistant.RunOnMainThread(runs::incrementAndGet);
		assertEquals(1, runs.get());
		Thread other = new Thread(() -> MainLooperAssistant.RunOnMainThread(runs::incrementAndGet));
		other.start();
		other.join();
		// From another thread the runnable is only queued, so the count stays at 1 until the main
		// looper is idled.
		assertEquals(1, runs.get());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, runs.get());
	}

	@Test
	public void deviceChecksByBuild() {
		// Each ShadowBuild setter changes only its own field, so every assertion sees all the
		// fields set up to that point.
		ShadowBuild.setManufacturer("Rockchip Electronics");
		assertTrue(SystemInspector.IsRockChipSOC());
		assertFalse(SystemInspector.NeedsDecodedFrameCropping());
		ShadowBuild.setId("NRD90M");
		ShadowBuild.setBoard("bigfish");
		ShadowBuild.setDevice("Hi3751V551");
		assertTrue(SystemInspector.Needs2IFrame());
		assertFalse(SystemInspector.IsMultiSplitSupported());
		assertFalse(SystemInspector.NeedsLimiteFPS());
		ShadowBuild.setId("MRA58K");
		ShadowBuild.setBoard("almond");
		ShadowBuild.setDevice("almond");
		assertTrue(SystemInspector.NeedsLimiteFPS());
		// Only the device changes from almond; the same id and board now give multi-split support.
		ShadowBuild.setDevice("other");
		assertTrue(SystemInspector.IsMultiSplitSupported());
	}

	@Test
	public void inspectorIsFixedByTheFirstKnownSdk() {
		// An unrecognised name gives null while nothing is cached; once generic has been returned,
		// that same instance comes back for any name.
		assertNull(SystemInspector.GetSystemInspector("rtk1295_android6"));
		SystemInspector generic = SystemInspector.GetSystemInspector("generic");
		assertNotNull(generic);
		assertSame(generic, SystemInspector.GetSystemInspector("rtk1295_android6"));

		WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		Point hdmi = new Point();
		assertTrue(generic.getHDMIOutputResolution(windows, hdmi));
		assertFalse(generic.is4KTVSystem(windows));
		assertTrue(SystemInspector.getCpuInfo().containsKey("processor"));
	}

	@Test
	public void osQueries() {
		OSSystem os = OSSystem.GetNewOSSystem();
		assertEquals(Build.VERSION.RELEASE, os.GetOSVersion());
		assertEquals(Build.CPU_ABI, os.GetOSArchitecture());
		assertEquals("", os.GetFwVersion());
	}
}
