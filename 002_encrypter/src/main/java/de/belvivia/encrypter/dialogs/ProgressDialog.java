/*
 * Shows a modal progress bar with an estimated remaining time for a long task run by Pool.model.
 * The dialog builds its panels in init and registers itself as an observer of the model as the
 * last step. Each call to update reads flag values from the NotifyEvent: flag 512 pulls the
 * current progress into the bar and the time label, while flags 1024 or 2048 dispose the dialog.
 * The cancel button, when shown, asks the model to break the process, and dispose always removes
 * the observer again.
 */
package de.belvivia.encrypter.dialogs;

import Common.GUITools.AttractivePanel;
import Common.GUITools.GBA;
import Common.GUITools.MiniProgressBar;
import Common.mvc.Observer;
import Common.skin.Loader;

import de.belvivia.encrypter.body.Environment;
import de.belvivia.encrypter.body.Pool;
import de.belvivia.encrypter.model.NotifyEvent;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal wait dialog for lengthy tasks
 */
public class ProgressDialog extends JDialog implements ActionListener, Observer
    {
    //================================================================================
    //       attributes
    //================================================================================
    private final Dimension SIZE = new Dimension(400, 160);
    private JPanel contentPanel;
    private JPanel buttonPanel;
    private JButton btCancel;
	private final JLabel lbRemainingTime = new JLabel();
    private JPanel componentsPanel;
	private MiniProgressBar pBar;
	/**
	 * Taken at the end of init, so the elapsed time used for the estimate also counts any delay
	 * before the first progress event.
	 */
	private long startTime;
	/**
	 * When true, the cancel button is both disabled and hidden, so this dialog can never call
	 * breakProcess.
	 */
	private final boolean supressAbort;

   	//================================================================================
    //   constructors
    //================================================================================
	/**
	 * Constructor
	 * @param supressAbort
	 * true, when the process is not to break
	 */
	public ProgressDialog(boolean supressAbort)
    	{
    	this(Pool.languageFactory.getProperty("PROGRESS_DIALOG_TITLE"), supressAbort);
    	}
	
    /**
     * Constructor
     * @param title
     * title in titlebar
     * @param supressAbort
     * true, when the process is not to break
     */
	private ProgressDialog(String title, boolean supressAbort)
    	{
    	super(Environment.getRootParent(), title, true);
		this.supressAbort = supressAbort;
		init();
    	}

    /**
     * This method will be called by the constructor-methods
     * Init instance attributes, create contents
     */
    private void init()
        {
        // The fixed preferred size is what pack applies, so the dialog is always 400 by 160
        // pixels.
        setPreferredSize(this.SIZE);
        setResizable(false);
        
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        this.contentPanel =
    		new AttractivePanel(
    			Loader.loadIcon(
    				Environment.getDefaultResourcesPath(),
					Environment.getProperty("PROGRESS_DIALOG_BKGND"),
    				null));
        this.componentsPanel = new JPanel();
        this.buttonPanel = new JPanel();

        getContentPane().setLayout(new GridBagLayout());
        this.contentPanel.setLayout(new GridBagLayout());
        this.componentsPanel.setLayout(new GridBagLayout());
        this.buttonPanel.setLayout(new GridBagLayout());
        this.componentsPanel.setOpaque(false);
        this.buttonPanel.setOpaque(false);
		this.lbRemainingTime.setFont(this.lbRemainingTime.getFont().deriveFont(Font.BOLD));

        getContentPane().add(this.contentPanel, GBA.getLocationCeBoth(0, 1));

		this.pBar = new MiniProgressBar(0);
		// A maximum of 1.0 lets the model's progress fraction, between 0 and 1, be passed to the
		// bar unscaled.
		this.pBar.setMax(1.0f);
		this.btCancel =
			new JButton(
				Pool.languageFactory.getProperty("PROGRESS_DIALOG_BREAK"));
		this.btCancel.setToolTipText(Pool.languageFactory.getProperty("TT_PROGRESS_DIALOG_BREAK"));
		this.btCancel.addActionListener(this);
		this.btCancel.requestFocusInWindow();
		this.btCancel.setEnabled(!this.supressAbort);
		this.btCancel.setVisible(!this.supressAbort);
		this.buttonPanel.add(GBA.getTransparentPanel(), GBA.getLocationCeNone(0, 0, 1, 1, 1.0, 0.0, GBA.INS_0_0_0_0));
		this.buttonPanel.add(this.btCancel, 			GBA.getLocationCeNone(1, 0, 1, 1, 0.0, 0.0, GBA.INS_0_0_0_0));
		this.buttonPanel.add(GBA.getTransparentPanel(), GBA.getLocationCeNone(2, 0, 1, 1, 1.0, 0.0, GBA.INS_0_0_0_0));
		
		this.componentsPanel.add(this.pBar,			GBA.getLocationCeHori(0, 0, 1.0, 1.0, GBA.INS_10_10_0_10));
		this.componentsPanel.add(this.lbRemainingTime,	GBA.getLocationCeNone(0, 1, 1.0, 1.0, GBA.INS_10_10_0_10));
        this.contentPanel.add(this.buttonPanel, GBA.getLocationSHori(0, 1, 1, 1, 1.0, 0.0, GBA.INS_10_10_10_10));
        this.contentPanel.add(this.componentsPanel, GBA.getLocationCeBoth(0, 0, 1, 1, 1.0, 1.0, GBA.INS_10_10_0_10));
        
		// Must run before centerOverApplication, because centering reads getWidth and getHeight,
		// which are still zero before pack.
		pack();

		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        centerOverApplication();
        this.startTime = System.currentTimeMillis();
        // Registering last means update is never called on a partly built dialog; the dispose
        // override undoes this registration.
        Pool.model.addObserver(this);
        }

    /**
     * Centers dialog over main-dialog
     */
    private void centerOverApplication()
        {
        // Example: an owner at x 100 and 800 wide, with this dialog 400 wide, gives x = 100 + 400
        // - 200 = 300.
        Dimension ownerSize = getOwner().getSize();
        Point ownerLocation = getOwner().getLocation();
        setLocation(
            ownerLocation.x + (ownerSize.width / 2) - (getWidth() / 2),
            ownerLocation.y + (ownerSize.height / 2) - (getHeight() / 2));
        }

    //================================================================================
    //       listener
    //================================================================================
    @Override
    public void actionPerformed(ActionEvent e)
		{
		if (e.getSource().equals(this.btCancel)) {
			Pool.model.breakProcess();
		}
		}

    public void update(Object o, Object arg)
    	{
    	// Any arg that is not a NotifyEvent throws a ClassCastException here.
    	NotifyEvent ne = (NotifyEvent)arg;
		// The two checks are independent, so one event that carries both an end flag and 512
		// disposes the dialog first and then still updates the bar.
		if (ne.isAlso(1024L) || ne.isAlso(2048L)) {
			dispose();
		}
		if (ne.isAlso(512L)) {
			float p = Pool.model.getProgress();
			this.pBar.setValue(p);
			setRemainingTime(p);
		}
    	}

	/**
	 * estimate and show remaining time
	 * @param p
	 * progress, between 0 and 1
	 */
	private void setRemainingTime(float p)
		{
		// set remaining time
		if (p <= 0) {
			return;
		}
		// If no milliseconds have passed yet, the float division gives infinite speed, and the
		// remaining time becomes 0.
		float speed = p / (System.currentTimeMillis() - this.startTime) * 1000;
		// Speed is the fraction completed per second. Example: p = 0.25 after 10000 ms gives speed
		// 0.025 and tr = 0.75 / 0.025 = 30 s, shown as "00 : 00 : 30". While p is 0 no speed
		// can be measured, so the estimate is skipped and the label keeps its text.
		int tr = (int)((1.0f - p) / speed);
		// Example: tr = 3725 gives hh = 1 with 125 left, then mm = 2 and ss = 5, shown as "01 : 02
		// : 05".
		int hh = tr /3600; tr -= hh * 3600;
		int mm = tr / 60;
		int ss = tr - mm * 60;
		String s = twoDigits(hh) + " : " + twoDigits(mm) + " : " + twoDigits(ss);
		this.lbRemainingTime.setText(Pool.languageFactory.getProperty("REMAINING_TIME") + s);
		}
	
	/**
	 * Transform integer into String and prepend one 0 when only one character
	 * @param i
	 * between 0 and 99
	 * @return
	 * resulting string
	 */
	private String twoDigits(int i)
		{
		String s = Integer.toString(i);
		// Only single digits are padded, so 100 or more hours are shown with three digits.
		if (s.length() == 1) {
			s = "0" + s;
		}
		return s;
		}

    @Override
    protected void processWindowEvent(WindowEvent e)
        {
		// Closing and all other window events go to the default handling alike; with
		// DISPOSE_ON_CLOSE, closing through the title bar ends in the dispose override below.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            super.processWindowEvent(e);
        } else {
            super.processWindowEvent(e);
        }
		}

	@Override
	public void dispose()
		{
        // Removing the observer first stops the model from calling update on a disposed dialog;
        // update itself calls dispose when an end flag arrives.
        Pool.model.deleteObserver(this);
		super.dispose();
		}
	
}
