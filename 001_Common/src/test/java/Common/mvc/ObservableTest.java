/*
 * A serializable Model subclass exposes change, which marks the model changed and then notifies.
 * The test checks notification order, that a notify without the changed flag reaches no one, that
 * an observer may remove itself during notification, and that a model with a lambda observer can
 * still be serialized.
 */
package Common.mvc;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.junit.Test;

public class ObservableTest {

	static class Model extends Observable implements Serializable {
		private static final long serialVersionUID = 1L;

		void change(Object arg) {
			// Without this flag, the notifyObservers call that follows reaches no observer.
			setChanged();
			notifyObservers(arg);
		}
	}

	@Test
	public void notifiesOnlyWhenChangedAndToleratesRemovalDuringNotify() {
		Model m = new Model();
		ArrayList<String> calls = new ArrayList<String>();
		Observer once = new Observer() {
			public void update(Object model, Object arg) {
				calls.add("once " + arg);
				m.deleteObserver(this);
			}
		};
		m.addObserver((model, arg) -> calls.add("always " + arg));
		m.addObserver(once);
		// "once" is reached before "always" even though it was added later, so the most recently
		// added observer is notified first; removing itself during the loop must not disturb the
		// others.
		m.change(1);
		// No setChanged has been called here, so value 2 reaches no one.
		m.notifyObservers(2);
		// Only "always" is left to receive 3.
		m.change(3);
		assertEquals("[once 1, always 1, always 3]", calls.toString());
	}

	@Test
	public void serializesWithoutItsObservers() throws Exception {
		Model m = new Model();
		m.addObserver((model, arg) -> { });
		// The lambda observer is not Serializable, so this write succeeds only if the observer
		// list is not written with the model.
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(m);
	}
}
