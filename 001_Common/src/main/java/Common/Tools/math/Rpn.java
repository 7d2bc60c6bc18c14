/*
 * Turns an infix arithmetic string into postfix tokens and evaluates them. normalize() first
 * splits operators and parentheses into space-separated tokens, keeping unary minus and exponent
 * signs inside their numbers. createRpnStack then runs a shunting-yard pass with a sentinel '(' on
 * the operator stack. evaluate walks the result bottom to top, applying + - * / to the two top
 * values.
 */
package Common.Tools.math;

import java.util.Stack;
import java.util.StringTokenizer;

/**
 * Calculates an expression in Reverse Polish Notation.<p>
 */
public class Rpn {

	public float evaluate(Stack<String> rpnStack) throws Exception {
		Stack<Float> resultStack = new Stack<Float>();
		float result = 0;
		// Iterating a Stack goes from the bottom, in push order; tokens that are neither numbers
		// nor operators are skipped.
		for (String s: rpnStack) {
			try {
				float v = Float.parseFloat(s);
				resultStack.push(v);
			} catch (Exception e) {
				if (s.equals("+") || s.equals("-") || s.equals("*") || s.equals("/")) {
					// p0 is the right operand, pushed last, so '9 7 -' gives 2 and '6 3 /' gives
					// 2.
					float p0 = resultStack.pop();
					float p1 = resultStack.pop();
					if (s.equals("+")) {
						result = p0 + p1;
					} else if (s.equals("-")) {
						result = p1 - p0;
					} else if (s.equals("*")) {
						result = p1 * p0;
					} else if (s.equals("/")) {
						result = p1 / p0;
					}
					resultStack.push(result);
				}
			}
		}
		return resultStack.isEmpty() ? result : resultStack.peek();
	}
	
	public Stack<String> createRpnStack(String expression) throws Exception {
		Stack<String> stack = new Stack<String>();
		Stack<String> opStack = new Stack<String>();
		expression = normalize(expression);
		StringTokenizer tokens = new StringTokenizer(expression);
		String actual;
		String prev;
		opStack.push("(");
		while (tokens.hasMoreTokens()) {
			actual = tokens.nextToken();
			actual = actual.replace(",", ".");
			if (actual.equals("(")) {
				opStack.push(actual);
			} else if (actual.equals(")")) {
				do {
					prev = opStack.pop();
					if (!prev.equals("(")) {
						stack.push(prev);
					}
				} while (!prev.equals("("));
			} else if (actual.equals("-") || actual.equals("+") || actual.equals("*") || actual.equals("/")) {
				prev = opStack.pop();
				// Pops operators until the sentinel or an open parenthesis, stopping early when +
				// or - lies under an incoming * or /; equal precedence pops, giving left
				// associativity.
				while (!prev.equals("(") && !((prev.equals("+") || prev.equals("-")) && (actual.equals("*") || actual.equals("/")))) {
					stack.push(prev);
					prev = opStack.pop();
				}
				opStack.push(prev);
				opStack.push(actual);
			} else {
				stack.push(actual);
			}
		}
		do {
			prev = opStack.pop();
			if (!prev.equals("(")) {
				stack.push(prev);
			}
		} while (!prev.equals("("));
		// Once the sentinel is popped, anything left means an unclosed '('.
		if (opStack.size() > 0) {
			throw new Exception("Invalid expression.");
		}
		return stack;
	}

	private String normalize(String expression) {
		String normalized = "";
		boolean previousWasOp = true;
		boolean exponentFound = false;
		char[] ca = expression.toCharArray();
		int length = ca.length;
		for (int i = 0; i < length; i++) {
			char c = ca[i];
			switch (c) {
			case '(':
			case ')':
			case '*':
			case '+':
			case '-':
			case '/':
				// After an E the sign gets no leading space, so '2.5E-1' stays one token.
				if (i > 0 && !exponentFound) {
					normalized += " ";
				}
				normalized += c;
				// In '3*-2' the minus follows an operator and precedes a digit, so no space
				// follows it and '-2' stays one token.
				if (previousWasOp 
					&& c == '-'
					&& (i + 1) < length
					&& (ca[i + 1] >= '0' && ca[i + 1] <= '9')) {
					previousWasOp = false;
				} else {
					if (i < length - 1) {
						normalized += " ";
					}
					previousWasOp = true;
				}
				break;
			default:
				if (c != ' ') {
					normalized += c;
					if (c == 'E' || c == 'e') {
						previousWasOp = true;
						exponentFound = true;
					} else {
						previousWasOp = false;
						exponentFound = false;
					}
				}
				break;
			}
		}
		normalized = normalized.replace("  ", " ");
		return normalized;
	}
}
