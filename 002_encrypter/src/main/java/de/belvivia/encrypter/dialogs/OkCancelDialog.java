package de.belvivia.encrypter.dialogs;

import Common.GUITools.AttractivePanel;
import Common.GUITools.FixedInsets;
import Common.GUITools.GBA;
import Common.skin.Loader;

import de.belvivia.encrypter.body.Environment;
import de.belvivia.encrypter.body.Pool;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Dialog with configureable OK, Cancel and HELP buttons.
 * The images are set in the template properties for the values
 * DIALOG_BUTTON_OK_IMAGE, DIALOG_BUTTON_CANCEL_IMAGE and 
 * DIALOG_BUTTON_HELP_IMAGE.
 * When no image loads the text of the button is set using the 
 * resourceBundle with the same key prepended.
 * <p>
 * The bakground image is loaded from a corresponding resource entry.
 * </p><p>
 * Subclass and OverwriteAction-Methods for the three buttons.
 * Same size of all the buttons is guaranteed.
 * </p><p>
 * When the OK-Button is in, there's the ENTER-Key acting as a shortcut.
 * Pressing F1 will act as click on help,
 * pressing ESCAPE wil act as click on Cancel.
 * The button display is configurable
 */
public abstract class OkCancelDialog extends JDialog implements KeyListener, ActionListener, FixedInsets
   {
    //================================================================================
    //       constants
    //================================================================================
    //----- button placements
    public static final int BUTTONS_DISTRIBUTED = 0;
    public static final int BUTTONS_LEFT = 1;
    public static final int BUTTONS_RIGHT = 2;
    //================================================================================
    //       attributes
    //================================================================================
    private AttractivePanel contentPanel;
    protected JPanel componentsPanel;
    private JPanel buttonPanel;
    protected JButton btOk;
    protected JButton btCancel;
    protected JButton btHelp;
    private boolean okVisible = true;
    protected JPanel helpSpacePanel;
    private boolean cancelVisible = true;
    private int buttonPlace = BUTTONS_DISTRIBUTED;
    /**
     * Rows are OK, Cancel and Help in that order. Column 0 is the template key of the image file
     * name and column 1 is the language key of the caption. A replacement array must keep this 3 x
     * 2 shape, because init and updateWordings index it directly.
     */
    private String[][] buttonContents =
        {
            { "DIALOG_BUTTON_OK_IMAGE", "DIALOG_BUTTON_OK" },
            { "DIALOG_BUTTON_CANCEL_IMAGE", "DIALOG_BUTTON_CANCEL" },
            { "DIALOG_BUTTON_HELP_IMAGE", "DIALOG_BUTTON_HELP" }
        };

    //================================================================================
    //       constructor
    //================================================================================
    /**
     * Constructor
     * @param owner		for centering over application
     * @param titel		titel of the dialog
     * @param bkgndFileNameKey	
     * 					file name for the background image
     * @param buttonContents
     * 					array of <b>3 * 2</b> strings, which indicate contents for OK, Cancel and Help-button.
     * 					For each button, two content-indices must be set. The first is for the key in 
     * 					the template-resources, where the image's file name is to find, the second is
     * 					the key in the languageResource for the caption. So the caption will be used,
     * 					when the image cannot be loaded. To suppress also one of the buttons, 
     * 					the caption must be set to null. To choose the default, pass null here.
     */
	public OkCancelDialog(JFrame owner, String titel, String bkgndFileNameKey,
			String[][] buttonContents)
		{
		this(owner, titel, bkgndFileNameKey, BUTTONS_DISTRIBUTED, buttonContents);
		}

	/**
	 * Constructor
	 * @param owner frame
	 * @param titel	title text
	 * @param bkgndFileNameKey
	 * 			key of background image file name
	 * @param buttonContents
	 * 					array of <b>3 * 2</b> strings, which indicate contents for OK, Cancel and Help-button.
	 * 					For each button, two content-indices must be set. The first is for the key in 
	 * 					the template-resources, where the image's file name is to find, the second is
	 * 					the key in the languageResource for the caption. So the caption will be used,
	 * 					when the image cannot be loaded. To suppress also one of the buttons, 
	 * 					the caption must be set to null. To choose the default, pass null here.
	 * @param modal whether dialog is modal or not
	 */
	public OkCancelDialog(JFrame owner, String titel, String bkgndFileNameKey,
			String[][] buttonContents, boolean modal)
		{
		this(owner, titel, bkgndFileNameKey, BUTTONS_DISTRIBUTED, buttonContents, modal);
		}

	/**
     * Constructor for default button placement
     * @param owner		for centering over application
     * @param titel		titel of the dialog
     * @param bkgndFileNameKey	file name for the background image
     */
    public OkCancelDialog(JFrame owner, String titel, String bkgndFileNameKey)
        {
        this(owner, titel, bkgndFileNameKey, BUTTONS_DISTRIBUTED, null);
        }

    /**
     * Constructor for default button placement
     * @param owner		for centering over application
     * @param titel		titel of the dialog
     * @param bkgndFileNameKey	file name for the background image
     * @param buttonPlace
     * 					place of buttons
     */
    public OkCancelDialog(JFrame owner, String titel, String bkgndFileNameKey,
			int buttonPlace)
		{
		this(owner, titel, bkgndFileNameKey, buttonPlace, null);
		}

	/**
     * Constructor
     * @param owner		for centering over application
     * @param titel		titel of the dialog
     * @param bkgndFileNameKey	file name for the background image
     * @param buttonPlace
     * 					place of buttons
     * @param buttonContents
     * 					array of <b>3 * 2</b> strings, which indicate contents for OK, Cancel and Help-button.
     * 					For each button, two content-indices must be set. The first is for the key in 
     * 					the template-resources, where the image's file name is to find, the second is
     * 					the key in the languageResource for the caption. So the caption will be used,
     * 					when the image cannot be loaded. To suppress also one of the buttons, 
     * 					the caption must be set to null. To choose the default, pass null here.
     */
    public OkCancelDialog(JFrame owner, String titel, String bkgndFileNameKey,
			int buttonPlace, String[][] buttonContents)
		{
		this(owner, titel, bkgndFileNameKey, buttonPlace, buttonContents, true);
		}
	
    /**
     * Constructor
     * @param owner		for centering over application
     * @param titel		titel of the dialog
     * @param bkgndFileNameKey	file name for the background image
     * @param buttonPlace
     * 					place of buttons
     * @param buttonContents
     * 					array of <b>3 * 2</b> strings, which indicate contents for OK, Cancel and Help-button.
     * 					For each button, two content-indices must be set. The first is for the key in 
     * 					the template-resources, where the image's file name is to find, the second is
     * 					the key in the languageResource for the caption. So the caption will be used,
     * 					when the image cannot be loaded. To suppress also one of the buttons, 
     * 					the caption must be set to null. To choose the default, pass null here.
     * @param modal whether dialog is modal or not
     */
    public OkCancelDialog(JFrame owner, String titel, String bkgndFileNameKey,
			int buttonPlace, String[][] buttonContents, boolean modal)
		{
		super(owner, titel, modal);
		// A null argument keeps the default array. Otherwise the caller's array itself is stored,
		// not copied.
		if (buttonContents != null)
			{
			this.buttonContents = buttonContents;
			}
		this.buttonPlace = buttonPlace;
		// The background panel must exist before init runs, because init adds every other panel to
		// it.
		this.contentPanel =
			new AttractivePanel(
				Loader.loadIcon(
					Environment.getDefaultResourcesPath(),
					Environment.getProperty(bkgndFileNameKey),
					null));
		// Called last, because init reads buttonPlace and buttonContents.
		init(owner);
		}

    /**
     * Build the panels and buttons, pack and add listeners
     */
    private void init(JFrame owner)
        {
        setResizable(false);
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        componentsPanel = new JPanel();
        buttonPanel = new JPanel();
        helpSpacePanel = GBA.getTransparentPanel();

        getContentPane().setLayout(new GridBagLayout());
        componentsPanel.setLayout(new GridBagLayout());
        contentPanel.setLayout(new GridBagLayout());
        buttonPanel.setLayout(new GridBagLayout());
        getContentPane().add(contentPanel, GBA.getLocationCeBoth(0, 1));
        buttonPanel.setOpaque(false);
        componentsPanel.setOpaque(false);
        buttonPanel.setBackground(null);
        componentsPanel.setBackground(null);

        // All three buttons are always created, even when a caption key is null and the button
        // stays hidden. setSameSize, addListeners and keyReleased therefore never meet a null
        // button.
        btOk = getButton(buttonContents[0][0], buttonContents[0][1]);
        btCancel = getButton(buttonContents[1][0], buttonContents[1][1]);
        btHelp = getButton(buttonContents[2][0], buttonContents[2][1]);
        btOk.requestFocusInWindow();
        // Hidden buttons take part in the sizing too, so a hidden Help button can still widen OK
        // and Cancel.
        setSameSize(btOk, btCancel, btHelp);
        // i is the running grid column; each add takes the next one.
        int i = 0;
        // Buttons have weight 0.0 and the spacers between them 1.0. A 5.0 filler placed before
        // them takes most of the spare width and pushes the group right. For example, 70 spare
        // pixels split 5:1:1 give the filler 50 and each spacer 10.
        if (buttonPlace == BUTTONS_RIGHT)
        	{
        	buttonPanel.add(
        			GBA.getTransparentPanel(),
    				GBA.getLocationCeNone(i++, 0, 1, 1, 5.0, 1.0, INS_0_0_0_0));
        	}
        buttonPanel.add(
        	btOk, 
        	GBA.getLocationCeNone(i++, 0, 1, 1, 0.0, 1.0, INS_0_0_0_0));
        buttonPanel.add(
        	GBA.getTransparentPanel(),
        	GBA.getLocationCeNone(i++, 0, 1, 1, 1.0, 1.0, INS_0_0_0_0));
        buttonPanel.add(
        	btCancel,
        	GBA.getLocationCeNone(i++, 0, 1, 1, 0.0, 1.0, INS_0_0_0_0));
        // This spacer is kept in a field so hideHelp can hide it together with the Help button.
        buttonPanel.add(
            helpSpacePanel,
            GBA.getLocationCeNone(i++, 0, 1, 1, 1.0, 1.0, INS_0_0_0_0));
        buttonPanel.add(
        	btHelp,
        	GBA.getLocationCeNone(i++, 0, 1, 1, 0.0, 1.0, INS_0_0_0_0));
        // For BUTTONS_LEFT the 5.0 filler goes after the buttons. BUTTONS_DISTRIBUTED adds no
        // filler, so the two spacers share the spare width equally.
        if (buttonPlace == BUTTONS_LEFT)
        	{
        	buttonPanel.add(
    			GBA.getTransparentPanel(),
				GBA.getLocationCeNone(i++, 0, 1, 1, 5.0, 1.0, INS_0_0_0_0));
        	}
        // Buttons sit in row 1, below the components panel in row 0. They stretch only
        // horizontally.
        contentPanel.add(buttonPanel, GBA.getLocationSHori(0, 1, 1, 1, 1.0, 0.0, INS_10_10_10_10));
        contentPanel.add(componentsPanel, GBA.getLocationCeBoth(0, 0, 1, 1, 1.0, 1.0, INS_10_10_0_10));
        // This is the overridden pack, so it also centers over the owner. owner must be non-null
        // here and on the next line.
        pack();
        setIconImage(owner.getIconImage());
        // Listeners are attached after all three buttons exist.
        addListeners();
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        }

    /**
     * center dialog over application
     */
    public void centerOverApplication()
        {
        // Example: owner at x=100 with width 800 and a dialog 300 wide gives x = 100 + 400 - 150 =
        // 350. A dialog larger than its owner can get a negative position.
        Dimension ownerSize = getOwner().getSize();
        Point ownerLocation = getOwner().getLocation();
        setLocation(
            ownerLocation.x + (ownerSize.width / 2) - (getWidth() / 2),
            ownerLocation.y + (ownerSize.height / 2) - (getHeight() / 2));
        }

    /**
     * Made same size of three buttons
     * @param btn1
     * @param btn2
     * @param btn3
     */
    void setSameSize(JButton btn1, JButton btn2, JButton btn3)
        {
        Dimension d1 = btn1.getPreferredSize();
        Dimension d2 = btn2.getPreferredSize();
        Dimension d3 = btn3.getPreferredSize();
        // Width and height are maximised separately. For example, 80x25, 100x20 and 60x30 give
        // 100x30 for all three buttons.
        d1.width = d1.width > d2.width ? d1.width : d2.width;
        d1.height = d1.height > d2.height ? d1.height : d2.height;
        d1.width = d1.width > d3.width ? d1.width : d3.width;
        d1.height = d1.height > d3.height ? d1.height : d3.height;
        btn1.setPreferredSize(d1);
        btn2.setPreferredSize(d1);
        btn3.setPreferredSize(d1);
        btn1.setSize(d1);
        btn2.setSize(d1);
        btn3.setSize(d1);
        }

    //================================================================================
    //       listener
    //================================================================================
    //----- keyListener
    /**
     * NOP
     */
    @Override
    public void keyTyped(KeyEvent e)
        {
        //nop
        }
    /**
     * NOP
     */
    @Override
    public void keyPressed(KeyEvent e)
        {
        //nop
        }
    /**
     * Handles shortcuts: F1 for click on Help, ENTER for OK, ESCAPE for CANCEL
     */
    @Override
    public void keyReleased(KeyEvent e)
        {
        // F1 goes through doClick, so onHelp runs via actionPerformed. ENTER calls onOk directly.
        // Only the enabled state is checked, so a key also acts when its button is hidden.
        if (e.getKeyCode() == KeyEvent.VK_F1 && btHelp.isEnabled()) {
        	btHelp.doClick();
        } else if (e.getKeyCode() == KeyEvent.VK_ENTER && btOk.isEnabled()) {
        	onOk();
        }
        // This is a separate if, so ESCAPE is tested regardless of the branch above.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE && btCancel.isEnabled()) {
        	onCancel();
        }
        }

	/**
     * Adds the key and action listener to each button.
     */
    private void addListeners()
        {
        // The key listener is registered only on the buttons, so the shortcuts act only while one
        // of them has the keyboard focus.
        btOk.addKeyListener(this);
        btCancel.addKeyListener(this);
        btHelp.addKeyListener(this);

        btOk.addActionListener(this);
        btCancel.addActionListener(this);
        btHelp.addActionListener(this);
        }

	public JPanel getComponentsPanel()
	{
		return componentsPanel;
	}

	public void setComponentsPanel(JPanel pnl)
	{
		contentPanel.remove(componentsPanel);
		componentsPanel = pnl;
		contentPanel.add(componentsPanel, GBA.getLocationCeBoth(0, 0, 1, 1, 1.0, 1.0, INS_10_10_0_10));
		contentPanel.revalidate();
		contentPanel.repaint();
	}

	/**
     * Redirects to onOk(), onCancel() or onHelp() depending from which button the action occured.
     */
    @Override
    public void actionPerformed(ActionEvent e)
        {
        // Events from sources other than the three buttons are ignored.
        if (e.getSource().equals(btOk)) {
        	onOk();
        } else if (e.getSource().equals(btCancel)) {
        	onCancel();
        } else if (e.getSource().equals(btHelp)) {
        	onHelp();
        }
        }

    //================================================================================
    //       abstract methods
    //================================================================================
    /**
     * Executed when OK-Button is clicked
     */
    public abstract void onOk();

    /**
     * Executed when Cancel-Button is clicked
     */
    public abstract void onCancel();

    /**
     * Executed when Help-Button is clicked
     */
    public abstract void onHelp();

    //================================================================================
    //       configure display
    //================================================================================
	/**
	 * Get and prepare button
	 * @param iconCfgKey 
	 * 			key of entry in resource-file
	 * @param btnTextKey 
	 * 			second part of content's array, see constructor's parameter
	 * @return
	 * 			button depending from parameters
	 */
	private JButton getButton(String iconCfgKey, String btnTextKey)
		{
		JButton bt = new JButton();
		// A missing or unloadable image yields a null icon. The button then falls back to its
		// caption.
		String helpImageName = Environment.getProperty(iconCfgKey);
		ImageIcon image = Loader.loadIcon(helpImageName, null);
		if (image != null) {
			bt.setIcon(image);
		} else if (btnTextKey != null) {
			bt.setText(Pool.languageFactory.getProperty(btnTextKey));
		}
		// The name is the caption key, so it can be null.
		bt.setName(btnTextKey);
		if (btnTextKey != null) {
			// The tooltip key is the caption key with "TT_" prepended, e.g. "TT_DIALOG_BUTTON_OK".
			bt.setToolTipText(Pool.languageFactory.getProperty("TT_" + btnTextKey));
		}
		// A null caption key hides the button even when an image was loaded.
		bt.setVisible(btnTextKey != null);
		return bt;
		}
    
    /**
     * Display the ok-button
     * @param b
     * true=show, false=hide
     */
    public void setVisibleOk(boolean b)
    	{
    	// The flag records only what was passed here. It starts true whatever visibility getButton
    	// gave the button.
    	okVisible = b;
    	btOk.setVisible(b);
    	}

	/**
	 * Display the cancel-button
	 * @param b
	 * true=show, false=hide
	 */
	public void setVisibleCancel(boolean b)
		{
		cancelVisible = b;
		btCancel.setVisible(b);
		}

	/**
	 * Check, whether ok button is visible or not
	 * @return
	 * true when ok button is visible
	 */
	public boolean isOkVisible()
		{
		return okVisible;
		}

	/**
	 * Check, whether cancel button is visible or not
	 * @return
	 * true when cancel button is visible
	 */
	public boolean isCancelVisible()
		{
		return cancelVisible;
		}

	/**
	 * Set button text, new button-dimensions by calling setSameSize()
	 * @param text
	 * new button text
	 */
	public void setOkButtonText(String text)
		{
		// The icon is removed so the new text is shown instead of the image.
		btOk.setIcon(null);
		btOk.setText(text);
		btOk.setPreferredSize(null);
		setSameSize(btOk, btCancel, btHelp);
		}

	/**
	 * Set button text, new button-dimensions by calling setSameSize()
	 * @param text
	 * new button text
	 */
	public void setCancelButtonText(String text)
		{
		btCancel.setIcon(null);
		btCancel.setText(text);
		btCancel.setPreferredSize(null);
		setSameSize(btOk, btCancel, btHelp);
		}

	/**
     * Hide or show help button
	 * @param b
	 * 2b hidden
	 */
	public void hideHelp(boolean b)
		{
		// The spacer is hidden as well, so that no extra gap is left where Help was.
		btHelp.setVisible(!b);
        helpSpacePanel.setVisible(!b);
		}

    /**
     * Packs the dialog and centers over main dialog
     */
    @Override
    public void pack()
        {
        // Every pack, including the one in init, recenters the dialog over its owner.
        super.pack();
        centerOverApplication();
        }
    
    /**
     * update the wordings of all the children
     */
    public void updateWordings()
    	{
		// Captions are re-read from the language keys and set even on buttons that show an icon.
		btOk.setText(Pool.languageFactory.getProperty(this.buttonContents[0][1]));
		btCancel.setText(Pool.languageFactory.getProperty(this.buttonContents[1][1]));
		btHelp.setText(Pool.languageFactory.getProperty(this.buttonContents[2][1]));
    	}
}
