/*
 * Callback signalling that a running function has finished.
 */
package Common.functions;

public interface ReadyListener {
	public void setReady();

}
