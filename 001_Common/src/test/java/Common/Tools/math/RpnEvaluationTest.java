/*
 * Turns infix strings into an RPN stack with createRpnStack and evaluates that stack to a float,
 * checked to a tolerance of 1e-4.
 */
package Common.Tools.math;

import static org.junit.Assert.assertEquals;

import java.util.Stack;

import org.junit.Test;

public class RpnEvaluationTest {

	@Test
	public void evaluatesTheExpressionOfRpnTest() throws Exception {
		Rpn rpn = new Rpn();
		Stack<String> stack = rpn.createRpnStack("(2.5E-1*((9-7)*3+4*(18-3)))");
		// (9-7)*3 = 6 and 4*(18-3) = 60, which sum to 66; 66 times 2.5E-1 gives 16.5, so exponent
		// notation must parse as a number.
		assertEquals(16.5f, rpn.evaluate(stack), 1e-4f);
	}

	@Test
	public void keepsOperatorPrecedence() throws Exception {
		Rpn rpn = new Rpn();
		assertEquals(14f, rpn.evaluate(rpn.createRpnStack("2+3*4")), 1e-4f);
		// Multiplication binds first and minus and plus run left to right: 10-6+1 = 5, whereas
		// 10-(6+1) would give 3.
		assertEquals(5f, rpn.evaluate(rpn.createRpnStack("10-2*3+1")), 1e-4f);
	}

	@Test
	public void evaluatesALoneAndALeadingNegativeNumber() throws Exception {
		Rpn rpn = new Rpn();
		assertEquals(5f, rpn.evaluate(rpn.createRpnStack("5")), 1e-4f);
		// The leading minus belongs to the number, so -5+3 = -2.
		assertEquals(-2f, rpn.evaluate(rpn.createRpnStack("-5+3")), 1e-4f);
	}
}
