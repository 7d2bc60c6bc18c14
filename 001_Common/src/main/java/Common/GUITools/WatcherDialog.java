/*
 * Non-modal inspector window that lists named values in tabs. show and showHistory create a tab
 * the first time a tab key is used and store the value in items under key joined with tab key. The
 * first time a pair appears they build a row, then refresh it through update and make the window
 * visible. Position, size and the enabled flag are read from LastLoc.dat under dataPath at start
 * and saved whenever the window loses focus. The button toggles enabled; while disabled, incoming
 * values are dropped and the window shrinks to the button bar.
 */
package Common.GUITools;

import Common.Tools.Tools;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class WatcherDialog extends JDialog implements FixedInsets, ActionListener
{
	/**
	 * Holds a String for show and a Vector of strings for showHistory. update picks the label or
	 * the combo box from this type, so each pair should be fed by only one of the two methods.
	 * Keys are joined without a separator, so "ab"+"c" and "a"+"bc" share an entry.
	 */
	private Hashtable<String, Object> items = new Hashtable<String, Object>();
	private Hashtable<String, PartitialBorderLabel> labels = new Hashtable<String,PartitialBorderLabel>();
	private Hashtable<String, PartitialBorderComboBox> listBoxes = new Hashtable<String, PartitialBorderComboBox>();


	/**
	 * Maximum list length per history entry.
	 */
	private Hashtable<String, Integer> historyDepths = new Hashtable<String, Integer>();

	private Hashtable<String, WatcherContents> tabContents = new Hashtable<String, WatcherContents>();
	
	private JTabbedPane tabs = new JTabbedPane();
	
	private JPanel btnPanel;
	private JButton btnEnable = new JButton();
	private JLed ledEnabled = new JLed();

	private String dataPath = "."+File.separator;

	private boolean enablePrintout = false;
	
	private final Color LABEL_BORDER_COLOR = Color.LIGHT_GRAY;

	private final String GENERAL_KEY = "General";
	private LocationInfo location;
	private final String lastLocationFile = "LastLoc.dat";

	private final int DEFAULT_HISTRORY_DEPTH = 20; 

	private boolean enabled = true;

	/**
	 * Index 1, "Disable", is shown while enabled.
	 */
	private String[] ENABLE_BUTTON_TEXT = { "Enable", "Disable" };

	private Dimension DEFAULT_SIZE = new Dimension(250, 450);
	
	public WatcherDialog(JFrame parent, String title, String dataPath)
	{
		super(parent, title, false);
		// The path is used as a plain prefix of the file name, so it must end with its own
		// separator. Null or empty keeps the working directory.
		if ((dataPath!=null)&&(dataPath.length()>0))
			this.dataPath = dataPath;
		
		init();
	}

	private void init()
	{
		// Needed so processWindowEvent receives window events and can save the layout.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		
		// Null when no saved state can be read, which selects the default branch below.
		location = (LocationInfo) Tools.readObjectStream(dataPath + lastLocationFile);
		
		btnPanel = new JPanel();
		btnPanel.setLayout(new GridBagLayout());
		btnPanel.setBorder(BorderFactory.createLoweredBevelBorder());

		btnEnable.addActionListener(this);
		btnEnable.setText(ENABLE_BUTTON_TEXT[1]);		
		ledEnabled.setEnabled(true);
		ledEnabled.on();

		btnPanel.add(ledEnabled, GBA.getLocationCeNone(0,0,0,1,INS_2_2_2_2));
		btnPanel.add(btnEnable, GBA.getLocationWeNone(1,0,INS_2_2_2_2));

		getContentPane().setLayout(new GridBagLayout());

		getContentPane().add(btnPanel, GBA.getLocationCeHori(0,0,1,0,INS_0_0_0_0));
		getContentPane().add(tabs, GBA.getLocationCeBoth(0,1));
		
		if (location!=null)
		{
			enabled = location.isEnabled();
			
			setLocation(location.getLocation());
	
			setSize(location.getSize());
			setPreferredSize(location.getSize());
			pack();
			
	
			setEnabledState(enabled);
	
			// With saved state, the window opens at once only if it was saved disabled. An enabled
			// window appears on the first show or showHistory call.
			setVisible(!enabled);
		}
		else
		{
			setVisible(false);
			setPreferredSize(DEFAULT_SIZE);
			pack();
		}
		
		
	}

	public void show(String key, String value)
	{
		show(key, value, GENERAL_KEY);
	}
	
	public void show(String key, String value, String tabKey)
	{
		if (enabled)
		{
			WatcherContents scroller = tabContents.get(tabKey);
			if (scroller==null)
			{
				scroller = new WatcherContents();
				tabs.add(tabKey, scroller);
				tabContents.put(tabKey, scroller);
			}
			
			// A new pair gets its row after the value is stored, because setComponentsFor reads
			// both the value and the entry count back from items.
			if (!items.containsKey(key+tabKey))
			{
				items.put(key+tabKey, value);

				setComponentsFor(key, tabKey, value, scroller);
			}
			else
				items.put(key+tabKey, value);

			update(key, tabKey);

			if (enablePrintout)
				System.out.println(key + " = " + value);

			// Queued on the event thread, so every accepted value reopens the window if it was
			// closed.
			EventQueue.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					setVisible(true);					
				}
			});
		}
	}
	
	public void showHistory(String key, String value, String tabKey)
	{
		if (enabled)
		{
			WatcherContents scroller = tabContents.get(tabKey);
			if (scroller==null)
			{
				scroller = new WatcherContents();
				tabs.add(tabKey, scroller);
				tabContents.put(tabKey, scroller);
			}
			if (!items.containsKey(key+tabKey))
			{
				Vector<String> listContents = new Vector<String>();
				listContents.add(value);
				items.put(key+tabKey, listContents);
				historyDepths.put(key+tabKey, DEFAULT_HISTRORY_DEPTH);
				
				setHistoryComponentsFor(key, tabKey, listContents, scroller);
			}
			else
			{
				Vector v = (Vector)items.get(key+tabKey);
				// Newest values go first. For example, the 21st value makes the size 21, above the
				// depth of 20, so the oldest, last element is dropped.
				v.insertElementAt(value, 0);
				
				if (v.size()>historyDepths.get(key+tabKey))
					v.remove(v.size()-1);
			}
			
			update(key, tabKey);

			if (enablePrintout)
				System.out.println(key + " = " + value);

			EventQueue.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					setVisible(true);					
				}
			});
		}
		
	}

	private void setComponentsFor(String key, String tabKey, String value, WatcherContents scroller)
	{
		labels.put(key+tabKey, new PartitialBorderLabel(GBA.getLocationWeHori(0,0,INS_2_2_2_2), value, INS_1_0_1_1,LABEL_BORDER_COLOR));
		
		
		// The row index is the entry count over all tabs. Rows in one tab keep their call order
		// but with gaps, which GridBagLayout leaves empty.
		int i = items.size();

		value = (String)items.get(key+tabKey);

		PartitialBorderLabel lb = new PartitialBorderLabel(GBA.getLocationWeHori(0,0,INS_2_5_2_5),key, INS_1_1_1_0,LABEL_BORDER_COLOR);
		scroller.getContentPanel().add(lb, GBA.getLocationWeHori(0,i,INS_1_1_1_0));

		lb = new PartitialBorderLabel(GBA.getLocationCeHori(0,0,0,1,INS_2_0_2_0),"=", INS_1_0_1_0,LABEL_BORDER_COLOR);
		scroller.getContentPanel().add(lb, GBA.getLocationCeHori(1,i,0,1,INS_1_0_1_0));

		lb = labels.get(key+tabKey);
		lb.setText(value);
		scroller.getContentPanel().add(lb, GBA.getLocationCeHori(2,i,1,1,INS_1_0_1_1));
	}
	
	private void setHistoryComponentsFor(String key, String tabKey, Vector history, WatcherContents scroller)
	{
		// The combo box gets its own copy of the history, and update refills it from items on each
		// call.
		listBoxes.put(key+tabKey, new PartitialBorderComboBox(GBA.getLocationWeHori(0,0,INS_2_2_2_2), new Vector<String>(history), INS_1_0_1_1,LABEL_BORDER_COLOR));
		
		
		
		int i = items.size();
		
		PartitialBorderLabel lb = new PartitialBorderLabel(GBA.getLocationWeBoth(0,0,INS_2_5_2_5),key, INS_1_1_1_0,LABEL_BORDER_COLOR);
		scroller.getContentPanel().add(lb, GBA.getLocationWeBoth(0,i,INS_1_1_1_0));


		lb = new PartitialBorderLabel(GBA.getLocationCeBoth(0,0,0,1,INS_2_0_2_0)," ", INS_1_0_1_0,LABEL_BORDER_COLOR);
		scroller.getContentPanel().add(lb, GBA.getLocationCeBoth(1,i,0,1,INS_1_0_1_0));
		
		PartitialBorderComboBox lst = listBoxes.get(key+tabKey);
		scroller.getContentPanel().add(lst, GBA.getLocationCeHori(2,i,1,1,INS_1_0_1_1));
	}

	private void update(String key, String tabKey)
	{
		Object value = items.get(key+tabKey);
		
		if (value instanceof String)
		{
			PartitialBorderLabel lb = labels.get(key+tabKey);
			lb.setText((String) value);
		}
		else if (value instanceof Vector)
		{
			final PartitialBorderComboBox lst = listBoxes.get(key+tabKey);
			// All items are replaced on each update, not just the new one added.
			lst.removeAllItems();
			Vector v = (Vector)value;
			
			for (int i = 0; i < v.size(); i++)
				lst.addItem(v.get(i));
			
			EventQueue.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					lst.updateUI();
				}
			});
		}
		
		// Relies on the tab already existing, which show and showHistory ensure before calling.
		tabContents.get(tabKey).getContentPanel().updateUI();
	}
	
	void enablePrintout(boolean b)
	{
		enablePrintout = b;
	}


	

	@Override
	public void dispose()
	{
		super.dispose();
	}
	
	@Override
	protected void processWindowEvent(WindowEvent e)
	{
		if (e.getID()==WindowEvent.WINDOW_DEACTIVATED)
		{
			// Position, size and enabled state are saved every time the dialog loses focus.
			// While disabled, the size from before disabling is kept instead of the shrunk size.
			Dimension size = enabled ? getSize() : (location!=null ? location.getSize() : DEFAULT_SIZE);
			location = new LocationInfo(getLocation(), size, enabled);
			Tools.writeObjectStream(dataPath + lastLocationFile, location);
		}
		
		// Passed on after saving so closing and other default handling still take place.
		super.processWindowEvent(e);
	}

	void showHistory(String key, String value)
	{
		showHistory(key, value, GENERAL_KEY);
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource().equals(btnEnable))
		{
			enabled = !enabled;
			
			setEnabledState(enabled);
		}
	}

	private void setEnabledState(boolean b)
	{
		// Reads the field, not b; both callers set enabled first, so the two agree.
		btnEnable.setText(ENABLE_BUTTON_TEXT[enabled?1:0]);
		
		if (b)
		{
			ledEnabled.on();
			// A missing or zero-height saved size falls back to DEFAULT_SIZE.
			if (location==null || location.getSize().height==0)
				setPreferredSize(DEFAULT_SIZE);
			else
				setPreferredSize(location.getSize());
		}
		else
		{
			ledEnabled.off();
			// Shrinks to just the LED and button, with 40 pixels added to the button bar's height.
			setPreferredSize(new Dimension(btnEnable.getSize().width+ledEnabled.getSize().width,btnPanel.getSize().height+40));
		}
		

		tabs.setVisible(b);
		
		pack();
	}

}
