/*
 * Joins two strings, prints the result, then exits with status 0.
 */
package Common.instrumentation;

public class ExampleMain {

	public static void main(final String[] args) {
		new ExampleMain().execute();
		System.exit(0);
	}

	private void execute() {
		String str = "ABCD";
		str = str + "EFGH";
		System.out.println(str);

	}

}
