/*
 * Checks both sorted collections through their toString text: a NUMERICAL list orders integers by
 * value, and the vector orders strings alphabetically without regard to case.
 */
package Common.Tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AlphaSortedListTest {

	@Test
	public void numericalModeSortsByValueNotText() {
		AlphaSortedList asl = new AlphaSortedList(AlphaSortedList.NUMERICAL);
		for (int i : new int[] { 10, 9, 100, 2 }) asl.add(i);
		// Text order would give [10, 100, 2, 9]; value order puts 2 first and 100 last.
		assertEquals("[2, 9, 10, 100]", asl.toString());
	}

	@Test
	public void vectorSortsAlphabeticallyIgnoringCase() {
		AlphaSortedVector asv = new AlphaSortedVector();
		for (String s : new String[] { "beta", "Alpha", "gamma", "alpha2" }) asv.add(s);
		// Case is ignored, so "Alpha" and "alpha2" sort together ahead of "beta", with the shorter
		// prefix first.
		assertEquals("[Alpha, alpha2, beta, gamma]", asv.toString());
	}
}
