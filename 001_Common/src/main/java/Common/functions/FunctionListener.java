/*
 * Callback through which FunctionManager delivers each FunctionEvent.
 */
package Common.functions;

public interface FunctionListener {

	public void functionPerform(FunctionEvent fe);

}
