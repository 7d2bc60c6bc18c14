/*
 * Callback that receives a changed model and an accompanying argument.
 */
package Common.mvc;

public interface Observer {
	public void update(Object model, Object arg);
}
