/*
 * Checks that a failing doTask does not end the loop and that kill() from inside the task ends it
 * at once.
 */
package Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class BaseThreadTest {

	@Test
	public void loopSurvivesExceptionsAndEndsOnKillFromInsideTheTask() throws Exception {
		AtomicInteger runs = new AtomicInteger();
		BaseThread t = new BaseThread() {
			@Override
			public void doTask() {
				if (runs.incrementAndGet() == 1) throw new IllegalStateException("first run fails");
				// After kill() the loop checks the flag before sleeping and leaves, so exactly 3
				// runs means no fourth.
				if (runs.get() == 3) kill();
			}
		};
		t.setSleepTime(20);
		t.start();
		t.join(5000);
		assertFalse(t.isAlive());
		assertEquals(3, runs.get());
	}
}
