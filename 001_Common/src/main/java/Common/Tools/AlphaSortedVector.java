package Common.Tools;

import java.util.Vector;

/**
 * A vector kept in alphabetical order, e.g. for a combo box model.
 */
public class AlphaSortedVector extends Vector<Object> {

	private static final long serialVersionUID = 1L;

	@Override
	public synchronized boolean add(Object o) {
		super.add(AlphaSortedList.sortedIndex(this, o, AlphaSortedList.ALPHABETIC), o);
		return true;
	}
}
