package Common.mvc;

import java.util.ArrayList;

/**
 * Notifies registered observers of changes, like java.util.Observable.
 * The observer list is transient, so serialized subclasses do not carry it.
 */
public class Observable {

	private transient ArrayList<Observer> observers = new ArrayList<Observer>();
	private transient boolean changed = false;

	private ArrayList<Observer> list() {
		if (observers == null) observers = new ArrayList<Observer>();
		return observers;
	}

	public synchronized void addObserver(Observer o) {
		if (o == null) throw new NullPointerException();
		if (!list().contains(o)) list().add(o);
	}

	public synchronized void deleteObserver(Observer o) {
		list().remove(o);
	}

	protected synchronized void setChanged() {
		changed = true;
	}

	public void notifyObservers(Object arg) {
		Object[] snapshot;
		synchronized (this) {
			if (!changed) return;
			changed = false;
			snapshot = list().toArray();
		}
		// Latest added first, as java.util.Observable does.
		for (int i = snapshot.length - 1; i >= 0; i--) ((Observer) snapshot[i]).update(this, arg);
	}
}
