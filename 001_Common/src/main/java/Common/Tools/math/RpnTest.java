/*
 * Prints the postfix tokens of a sample expression with a scientific-notation number, then the
 * value evaluate returns.
 */
package Common.Tools.math;

import java.util.Stack;

public class RpnTest {

	public static void main(String[] args) {
		new RpnTest();
	}

	public RpnTest() {
		Rpn rpn = new Rpn();
		try {
			Stack<String> rpnStack = rpn.createRpnStack("(2.5E-1*((9-7)*3+4*(18-3)))");
			for (String s: rpnStack) {
				System.out.print(s + " ");
			}
			System.out.println();
			// Expected value: 0.25 × (2 × 3 + 4 × 15) = 16.5.
			System.out.println(16.5);
			System.out.println("Result = " + rpn.evaluate(rpnStack));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
