/*
 * Scrollable tab page for the watcher. Rows are added to contentPanel, which sits in the top grid
 * row of an inner panel with a GBA default panel in the row below.
 */
package Common.GUITools;

import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class WatcherContents extends JScrollPane implements FixedInsets
{
	JPanel contentPanel = new JPanel();

	
	public WatcherContents()
	{
		// Vertical and horizontal scroll bars appear only when needed.
		super(20, 30);
		
		init();
	}

	private void init()
	{
		JPanel internalContainer = new JPanel();
		internalContainer.setLayout(new GridBagLayout());
		
		internalContainer.add(contentPanel, GBA.getLocationNwHori(0,0,1,1,1,0,INS_0_0_0_0));
		internalContainer.add(GBA.getDefaultPanel(), GBA.getLocationNwHori(0,1,1,1,1,1,INS_0_0_0_0));
		
		getViewport().add(internalContainer);
		
		contentPanel.setLayout(new GridBagLayout());
	}

	public JPanel getContentPanel()
	{
		return contentPanel;
	}
}
