/*
 * Turns integer function ids into FunctionEvents and broadcasts them, first to registered editors
 * and then to function listeners. The id range decides the event kind and index. Invoking a
 * function shows a wait cursor on the frame's content pane, and within this class only setReady
 * restores the default cursor, after it broadcasts a PERFORMED event. Both listener lists ignore
 * duplicate registrations and reject null.
 */
package Common.functions;

import Common.GUITools.FunctionInvoker;

import java.awt.Component;
import java.awt.Cursor;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class FunctionManager implements ReadyListener, FunctionInvoker {

	/**
	 * Reserved ids: INVOKED and PERFORMED are broadcast by functionStart and setReady, and
	 * per-application ids begin at INDIVIDUAL_FUNCTIONS_START.
	 */
	public static final int INVOKED = 0;
	public static final int PERFORMED = 1;
	public static final int HELP_FOR_COMPONENT = 2;
	public static final int INDIVIDUAL_FUNCTIONS_START = 3;
	public static final int DYNAMIC_FUNCTIONS_LOWER_BOUNDARY = 500;
	public static final int RECENT_FILES_FUNCTIONS_LOWER_BOUNDARY = 5000;
	public static final int DYNAMIC_PATTERNS_LOWER_BOUNDARY = 6000;
	public static final int DYNAMIC_PATTERNS_UPPER_BOUNDARY = 7000;
	private final ArrayList<FunctionListener> functionListeners = new ArrayList<FunctionListener>();
	private final ArrayList<FunctionListener> editors = new ArrayList<FunctionListener>();
	private final JFrame rootParent;

	public FunctionManager(JFrame rootParent) {
		this.rootParent = rootParent;
	}

	public void addEditor(FunctionListener listener) {
		if (listener == null) {
			throw new NullPointerException("Function listener must not be null.");
		}
		if (!editors.contains(listener)) {
			editors.add(listener);
		}
	}

	public void removeEditor(FunctionListener listener) {
		if (listener == null) {
			throw new NullPointerException("Function listener must not be null.");
		}
		editors.remove(listener);
	}

	public void addFunctionListener(FunctionListener listener) {
		if (listener == null) {
			throw new NullPointerException("Function listener must not be null.");
		}
		if (!functionListeners.contains(listener)) {
			functionListeners.add(listener);
		}
	}

	public void removeFunctionListener(FunctionListener listener) {
		if (listener == null) {
			throw new NullPointerException("Function listener must not be null.");
		}
		functionListeners.remove(listener);
	}

	public void invokeFunction(int functionId) {
		invokeFunction(functionId, "");
	}

	public void invokeFunction(int functionId, String source) {
		FunctionEvent fe = null;
		// Ids 6000 to 7000 inclusive are pattern groups, so 6003 gives index 3. Ids 500 to 4999
		// are transition groups, so 512 gives index 12. Any other id, including 5000 to 5999 and
		// anything above 7000, becomes a normal event with index -1.
		if (functionId >= DYNAMIC_PATTERNS_LOWER_BOUNDARY && functionId <= DYNAMIC_PATTERNS_UPPER_BOUNDARY) {
			fe = new FunctionEvent(functionId);
			fe.setFunctionTyp(FunctionEvent.DYNAMIC_PATTERN_GROUPS);
			fe.setIndex(functionId - DYNAMIC_PATTERNS_LOWER_BOUNDARY);
			fe.setSource(source);
		} else if (functionId >= DYNAMIC_FUNCTIONS_LOWER_BOUNDARY && functionId < RECENT_FILES_FUNCTIONS_LOWER_BOUNDARY) {
			fe = new FunctionEvent(functionId);
			fe.setFunctionTyp(FunctionEvent.DYNAMIC_TRANSITION_GROUPS);
			fe.setIndex(functionId - DYNAMIC_FUNCTIONS_LOWER_BOUNDARY);
			fe.setSource(source);

		} else {
			fe = new FunctionEvent(functionId);
			fe.setFunctionTyp(FunctionEvent.NORMAL);
			fe.setSource(source);
		}
		rootParent.getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		sendFunctionToEditors(fe);
		sendFunction(fe);
	}

	/**
	 * Queues invokeFunction on the Swing event thread with an empty source, so the caller returns
	 * before any listener runs.
	 */
	public void invokeLater(final int functionId) {
		SwingUtilities.invokeLater(new Runnable() {


			public void run() {
				invokeFunction(functionId);

			}

		});

	}

	/**
	 * Unlike invokeFunction, this notifies function listeners before editors.
	 */
	public void functionStart() {
		rootParent.getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		sendFunction(new FunctionEvent(FunctionManager.INVOKED));
		sendFunctionToEditors(new FunctionEvent(FunctionManager.INVOKED));

	}

	/**
	 * Changes only the cursor of the given component; no event is sent.
	 */
	public void functionStart(Component c) {

		c.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

	}

	public void setReady() {
		sendFunction(new FunctionEvent(FunctionManager.PERFORMED, ""));
		sendFunctionToEditors(new FunctionEvent(FunctionManager.PERFORMED, ""));
		rootParent.getContentPane().setCursor(Cursor.getDefaultCursor());
		// Requests a garbage collection once the function is done.
		System.gc();

	}

	public void setReady(Component c) {
		c.setCursor(Cursor.getDefaultCursor());
		System.gc();
	}

	private synchronized void sendFunction(FunctionEvent fe) {
		// The indexed loop re-reads size on each pass, so a listener added during dispatch is also
		// called in that pass.
		for (int i = 0; i < functionListeners.size(); i++) {
			FunctionListener fl = functionListeners.get(i);
			fl.functionPerform(fe);
		}

	}

	private void sendFunctionToEditors(FunctionEvent fe) {
		for (int i = 0; i < editors.size(); i++) {
			FunctionListener fl = editors.get(i);
			fl.functionPerform(fe);
		}

	}
}
