package Common.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that inserts each added element at its sorted position.
 */
public class AlphaSortedList extends ArrayList<Object> {

	private static final long serialVersionUID = 1L;

	public static final int ALPHABETIC = 0;
	public static final int NUMERICAL = 1;

	private final int mode;

	public AlphaSortedList(int mode) {
		this.mode = mode;
	}

	@Override
	public boolean add(Object o) {
		super.add(sortedIndex(this, o, mode), o);
		return true;
	}

	/**
	 * Index behind all elements not greater than o: alphabetic by toString ignoring case, or
	 * numerical by the value of Numbers.
	 */
	static int sortedIndex(List<Object> list, Object o, int mode) {
		int i = list.size();
		while (i > 0 && compare(list.get(i - 1), o, mode) > 0) i--;
		return i;
	}

	private static int compare(Object a, Object b, int mode) {
		if (mode == NUMERICAL) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		return a.toString().compareToIgnoreCase(b.toString());
	}
}
