/*
 * Event passed to FunctionListeners that carries a numeric function id, a source string and a
 * kind: normal, dynamic transition group or dynamic pattern group. The setters for kind, index and
 * source are package-private, so FunctionManager sets them and listeners only read them.
 */
package Common.functions;

public class FunctionEvent {

	public static final int NORMAL = 0;
	public static final int DYNAMIC_TRANSITION_GROUPS = 1;
	public static final int DYNAMIC_PATTERN_GROUPS = 2;
	private int functionId;

	private int functionTyp;

	/**
	 * Offset inside the dynamic id range; it stays -1 for normal events.
	 */
	private int index = -1;

	private String source;

	public FunctionEvent(int functionId) {
		this(functionId, "");
	}

	public FunctionEvent(int functionId, String source) {
		this.functionId = functionId;
		this.source = source;
		functionTyp = NORMAL;
	}

	public int getId() {
		return functionId;
	}

	public boolean isDynamicTransitionGroup() {
		return functionTyp == DYNAMIC_TRANSITION_GROUPS;
	}

	public boolean isDynamicPatternGroup() {
		return functionTyp == DYNAMIC_PATTERN_GROUPS;
	}

	void setFunctionTyp(int functionTyp) {
		this.functionTyp = functionTyp;
	}

	public int getIndex() {
		return index;
	}

	void setIndex(int i) {
		index = i;
	}

	void setSource(String source) {
		this.source = source;
	}

	public String getSource() {
		return source;
	}

	public boolean isNormalEvent() {
		return functionTyp == NORMAL;
	}
}
