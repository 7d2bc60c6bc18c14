package Common.time.network;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimeClientTest {

	@Test(timeout = 10000)
	public void clientReadsTimeServer() {
		// both use the fixed port 37 (root needed)
		TimeServer server = new TimeServer();
		Thread t = new Thread(server::waitForConnection);
		t.setDaemon(true);
		t.start();
		long before = System.currentTimeMillis();
		long time = new TimeClient("127.0.0.1").getCurrentTime();
		// whole seconds: the reply lies between the second before and the moment after
		assertTrue("got " + time, time >= before / 1000 * 1000 && time <= System.currentTimeMillis());
	}
}
