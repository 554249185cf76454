/*
 * Checks the executor that opening the receiver list registers. With true, ExecOperation returns
 * only after the work has run; with false it returns while the work is still running on another
 * thread.
 */
package com.altavo.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.altavo.host.Host;
import com.altavo.screencast.ScreenCaptureActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The engine's work on the executor that the receiver list registers as "GUIThreadExecutor". */
@RunWith(RobolectricTestRunner.class)
public class ExecOperationTest {

	@After
	public void tearDown() {
		Host.reset();
	}

	@Test
	public void runsTheWorkWaitingOrNot() throws Exception {
		// Opening the list registers the GUIThreadExecutor that GetExecutor looks up here.
		Host.openList(false);
		OperationExecutor executor = OperationManager.GetExecutor("GUIThreadExecutor");
		CountDownLatch done = new CountDownLatch(1);
		executor.ExecOperation(new Operation(done::countDown), true);
		assertTrue(done.getCount() == 0);

		CountDownLatch release = new CountDownLatch(1);
		CountDownLatch finished = new CountDownLatch(1);
		// This work blocks until released, so if false ran it on the calling thread the test would
		// hang here.
		executor.ExecOperation(new Operation(() -> {
			try {
				release.await();
			} catch (InterruptedException e) {
				return;
			}
			finished.countDown();
		}), false);
		assertFalse(finished.getCount() == 0);
		release.countDown();
		// The five-second bound makes lost work fail the test instead of hanging it.
		assertTrue(finished.await(5, TimeUnit.SECONDS));
	}
}
