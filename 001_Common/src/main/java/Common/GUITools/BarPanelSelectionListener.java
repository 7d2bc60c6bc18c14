package Common.GUITools;

/**
 * Interface to receive a notification if a selection was proceeded in the
 * BarChart
 */
public interface BarPanelSelectionListener {
    /**
     * callback to inform that a selection was proceeded
     * @param i the number of the selected bar, beginning with 1
     */
    public void setSelected(int i);
}
