/*
 * Stacks titled sections vertically, each a toggle button above its view, and shows only the view
 * of the selected button. Buttons and views sit in two lists whose indices match, and a button
 * group keeps a single button selected. The first section added starts open, and clicking any
 * button shows its view and hides all the others.
 */
package Common.GUITools;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

public class JToggleButtonPane extends JPanel implements ActionListener {

	/**
	 * Gap in pixels between a button's icon and its text.
	 */
	private int LEFT_TEXT_SPACE=10;
	class ComponentArray extends ArrayList<JComponent> {}
	class ToggleButtonsArray extends ArrayList<JToggleButton> {}
	
	public final static boolean TRANSPARENT = false;
	public final static boolean OPAQUE      = true;

	/**
	 * True means opaque, matching OPAQUE.
	 */
	private boolean transparency=TRANSPARENT;
	private ToggleButtonsArray buttons;
	private ComponentArray views;
	private ButtonGroup group=new ButtonGroup();
    /**
     * Same fixed height of 25 for every button.
     */
    private Dimension BUTTON_SIZE = new Dimension(1,25);
	
	private boolean first=true;
	/**
	 * Grid row for the next section, raised by one on each add.
	 */
	private int viewPosition=0;
	
	public JToggleButtonPane(boolean b) { transparency=b;
		setOpaque(transparency);
		setLayout(new GridBagLayout());
		buttons=new ToggleButtonsArray();
		views=new ComponentArray();
	}
	
	/**
	 * Each call appends a section; only the first one added starts visible with its button
	 * selected.
	 */
	public void add(String title,JComponent view) {
		JPanel pnl=GBA.getTransparentPanel(); 
		JToggleButton tb=new JToggleButton(title);
		views.add(view);
		buttons.add(tb);		
		view.setVisible(first);
		tb.setSelected(first);
		first=false;
	
		tb.setHorizontalAlignment(SwingConstants.LEFT);
		tb.setIconTextGap(LEFT_TEXT_SPACE);
		tb.addActionListener(this);
		tb.setSize(BUTTON_SIZE);
        tb.setPreferredSize(BUTTON_SIZE);
        tb.setMinimumSize(BUTTON_SIZE);
        tb.setMaximumSize(BUTTON_SIZE);

		pnl.add(tb,GBA.getLocationCeHori(0,0,1,0,GBA.INS_1_1_2_1));
		group.add(tb);
		pnl.add(view,GBA.getLocationCeBoth(0,1));

		add(pnl,GBA.getLocationCeBoth(0,viewPosition++,1,0,GBA.INS_0_0_0_0));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		for (int i=0; i<buttons.size(); i++) {
			JToggleButton tb=buttons.get(i);
			// A view stays visible only if its button at the same index is the event source.
			views.get(i).setVisible(e.getSource().equals(tb));
		}
	}

	/**
	 * Returns the first visible view, or null when none is visible, e.g. before any add.
	 */
	public JComponent getActiveComponent() {
		for (int i=0; i<views.size(); i++)
			if (views.get(i).isVisible()) return views.get(i);
		return null;
	}

}
