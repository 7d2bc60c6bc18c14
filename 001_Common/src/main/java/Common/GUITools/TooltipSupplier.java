/*
 * Callback pair on a float: one returns tooltip text, one handles an event.
 */
package Common.GUITools;

public interface TooltipSupplier
{
	String generateTooltip(float t);
	void handleEvent(float t);
}
