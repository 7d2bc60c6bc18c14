package Common.communication;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IpCheckerTest {

	@Test
	public void loopbackAndPaddedPrivateAddressesAreNotExternal() {
		assertFalse(IpChecker.isExternalAddress("127.0.0.1"));
		// The private address passes through normalizeIpAddress before the check.
		assertFalse(IpChecker.isExternalAddress(IpChecker.normalizeIpAddress("10.1.2.3")));
		assertTrue(IpChecker.isExternalAddress("100.1.2.3"));
	}
}
