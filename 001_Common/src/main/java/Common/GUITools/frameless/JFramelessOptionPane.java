/*
 * Builds a modal, frameless message or confirmation box in the style of JOptionPane. A static show
 * method creates a JFramelessDialog owned by the JFrame parent. It builds a pane holding the
 * message lines, an optional icon and the buttons for the option type, puts the pane in the
 * dialog's row 1, then packs, positions and shows it. Because the dialog is modal, setVisible
 * blocks until a button's actionPerformed records the choice and closes the pane's dialog, and
 * showConfirmDialog then returns that choice. Button texts, per-type icons, the default background
 * and the title font are static settings shared by every later dialog.
 */
package Common.GUITools.frameless;

import Common.GUITools.AttractivePanel;
import Common.GUITools.GBA;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JFramelessOptionPane extends AttractivePanel implements ActionListener {

	/**
	 * Shared by all calls and points to the dialog created last; each pane closes its own dialog.
	 */
	private static JFramelessDialog dialog;
	
    /**
     * Type used for a dialog with only an OK button.
     */
    public static final int DEFAULT_OPTION = -1;
    
    /**
     * Type used for <code>showConfirmDialog</code>.
     */
    public static final int YES_NO_OPTION = 0;

    /**
     * Type used for <code>showConfirmDialog</code>.
     */
    public static final int YES_NO_CANCEL_OPTION = 1;

    /**
     * Type used for <code>showConfirmDialog</code>.
     */
    public static final int OK_CANCEL_OPTION = 2;


    /**
     * Return value from class method if YES is chosen.
     */
    public static final int YES_OPTION = 0;

    /**
     * Return value from class method if NO is chosen.
     */
    public static final int NO_OPTION = 1;

    /**
     * Return value from class method if CANCEL is chosen.
     */
    public static final int CANCEL_OPTION = 2;

    /**
     * Return value from class method if OK is chosen.
     */
    public static final int OK_OPTION = 0;

    /**
     * Option value for a closed window.
     */
    public static final int CLOSED_OPTION = -1;

    /**
     * Number of message types.
     */
    public static int MESSAGE_TYPE_COUNT = 4;

    /**
     * Used for <code>error</code> message type.
     */
    public static final int ERROR_MESSAGE = 0;

    /**
     * Used for <code>information</code> message type.
     */
    public static final int INFORMATION_MESSAGE = 1;

    /**
     * Used for <code>warning</code> message type.
     */
    public static final int WARNING_MESSAGE = 2;

    /**
     * Used for <code>question</code> message type.
     */
    public static final int QUESTION_MESSAGE = 3;
    
    /**
     * No icon is used.
     */
    public static final int PLAIN_MESSAGE = -1;
	
	/**
	 * 按钮内容设定的数量
	 * @see #buttonContents
	 */
	public static final int BUTTON_COUNT = 4;

	/**
	 * 向默认按钮"是"确定显示的说明文本，保存在{@link #buttonContents}第一项
	 * @see #getButtonContent(int)
	 * @see #setButtonContent(int, String)
	 */
	public static final int BUTTON_YES_OPTION = 0;

	/**
	 * 向默认按钮"否"确定显示的说明文本，保存在{@link #buttonContents}第二项
	 * @see #getButtonContent(int)
	 * @see #setButtonContent(int, String)
	 */	
	public static final int BUTTON_NO_OPTION = 1;

	/**
	 * 向默认按钮"取消"确定显示的说明文本，保存在{@link #buttonContents}第三项
	 * @see #getButtonContent(int)
	 * @see #setButtonContent(int, String)
	 */
	public static final int BUTTON_CANCEL_OPTION = 2;

	/**
	 * 向默认按钮"确认"确定显示的说明文本，保存在{@link #buttonContents}第四项
	 * @see #getButtonContent(int)
	 * @see #setButtonContent(int, String)
	 */
	public static final int BUTTON_OK_OPTION = 3;
	
	/**
	 * 默认背景图片
	 */
	private static ImageIcon backgroundImage = null;
	
	/**
	 * 获得<code>index</code>指定的默认按钮的显示文本
	 * @param inx 按钮文本的索引, 参看{@link #BUTTON_COUNT BUTTON_*_OPTION}以获得取值
	 * @see #setButtonContent(int, String)
	 * @return 返回指定按钮的显示文本
	 */
	public static String getButtonContent(int inx) {
		// Indexes whatever array is current, so the valid range follows its length; with the
		// default four entries it is 0 to 3.
		return buttonContents[inx];
	}
	
	/**
	 * 设定<code>index</code>指定的默认按钮显示的文本
	 * @param inx 按钮文本的索引, 参看{@link #BUTTON_COUNT BUTTON_*_OPTION}以获得取值
	 * @param text 按钮现实的文本
	 * @see #getButtonContent(int inx)
	 */
	public static void setButtonContent(int inx, String text) {
		// Writes into the shared array, so only buttons built afterwards show the new text.
		buttonContents[inx] = text;		
	}
	
	private Icon icon = null;
	private Object message;
	/**
	 * One of the *_OPTION type constants; any value other than YES_NO, YES_NO_CANCEL or OK_CANCEL
	 * gets a single OK button.
	 */
	private int optionType;
	private int messageType = PLAIN_MESSAGE;
	/**
	 * Set by actionPerformed and read by showConfirmDialog once the modal dialog returns; it
	 * starts at 0, the YES/OK value.
	 */
	private int selectedOption;
	
	/**
	 * The dialog that shows this pane.
	 */
	private JFramelessDialog paneDialog;
	
	/**
	 * Only the buttons for the chosen option type are created; the others stay null.
	 */
	private JButton yesButton;
	private JButton noButton;
	private JButton okButton;  
	private JButton cancleButton;
	
	/**
	 * init indexes this by message type, so after setTypeIcons an array shorter than the type used
	 * raises ArrayIndexOutOfBoundsException.
	 */
	private static Icon[] typeIcons = new Icon[] {null, null, null, null}; 
	
    /**
     * 设定默认图标，位于{@link #typeIcons}。
     * 这个数组共有四个个成员，各自对应{@link #ERROR_MESSAGE ERROR_MESSAGE},
     * {@link #INFORMATION_MESSAGE INFORMATION_MESSAGE},{@link #WARNING_MESSAGE WARNING_MESSAGE},{@link #QUESTION_MESSAGE QUESTION_MESSAGE}。
     * 如果某一个值设为<i>null</i>则对应类型的不使用图标。
     * <br>
     * 另外，如果消息的类型设为{@link #PLAIN_MESSAGE PLAIN_MESSAGE}，则不管图标成员如何设置，均不使用图标
     * @param typeIcons 要设置的{@link javax.swing.Icon}或子类对象数组
     */
    public static void setTypeIcons(Icon[] typeIcons) {
    	JFramelessOptionPane.typeIcons = typeIcons;
    }	
	
	/**
	 * Read while a pane is being constructed, so changes apply only to dialogs created later.
	 */
	private static String[] buttonContents = new String[] {"Yes", "No", "Cancle", "Ok"};

	/**
	 * 设置按钮上显示的内容
	 * @param buttonContents 要设置的按钮内容数组，要求这个数组<u>必须</u>含有<u>四</u>个
	 *        成员，否则，会出现<code>ArrayIndexOutOfBoundsException</code>！具体的索
	 *        引值应参照{@link #BUTTON_COUNT #BUTTON_*_OPTION}来获得。
	 */
	public static void setButtonContents(String[] buttonContents) {
		JFramelessOptionPane.buttonContents = buttonContents;
	}
	
	/**
	 * 设置默认背景图片
	 * @param image
	 */
	public static void setBackgroundImage(ImageIcon image) {
		// Used when a show call passes no background of its own.
		backgroundImage = image;
	}
    
    private JFramelessOptionPane(Object message, int messageType, int optionType) {
    	this(message, messageType, optionType, null);
    }
    
    private JFramelessOptionPane(Object message, int messageType, int optionType, Icon icon) {
    	this(message, messageType, optionType, icon, null);
    }

    private JFramelessOptionPane(Object message, int messageType, int optionType, Icon icon, ImageIcon bkgndIcon) {
    	// A per-call background takes precedence; otherwise the shared default is used, which may
    	// itself be null.
    	super(bkgndIcon != null ? bkgndIcon : backgroundImage);
    	this.icon = icon;
    	this.message = message;
    	this.messageType = messageType;
    	this.optionType = optionType;
    	
    	// init reads the message, types and icon, so these fields must be set before it runs.
    	init();
    }
    
    private JPanel createMessage(String message) {
    	JPanel pnl = GBA.getTransparentPanel();
    	// StringTokenizer drops empty tokens, so blank lines vanish: lines a, empty, b give labels
    	// a and b at rows 1 and 2, with transparent panels at rows 0 and 3 around them.
    	StringTokenizer tokens = new StringTokenizer(message, "\n");
    	int row = 1;
    	pnl.add(GBA.getTransparentPanel(), GBA.getLocationCeBoth(0,0));
    	while (tokens.hasMoreTokens()) {
    		JLabel lb = new JLabel(tokens.nextToken());
    		lb.setOpaque(false);
    		pnl.add(lb, GBA.getLocationCeBoth(0,row++,1D,0D,GBA.INS_0_5_0_5));
    	}
    	pnl.add(GBA.getTransparentPanel(), GBA.getLocationCeBoth(0,row));
    	return pnl;
    }
    
    private void init() {
    	this.setOpaque(false);
    	setLayout(new GridBagLayout());
    	JPanel btnPanel = GBA.getTransparentPanel();
    	JPanel msgPanel = GBA.getTransparentPanel();

    	// message must be non-null because toString is called on it; the text goes in column 1,
    	// leaving column 0 for the icon.
    	msgPanel.add(createMessage(message.toString()), GBA.getLocationCeBoth(1,0));

    	// PLAIN_MESSAGE (-1) skips icons entirely; otherwise an explicit icon is kept, and only a
    	// missing one falls back to typeIcons.
    	if (messageType>=0) {
    		if (icon==null) {
    			Icon defIcon = typeIcons[messageType]; //若类型有效则使用默认类型图片
    			if (defIcon!=null) {
    				icon = defIcon;
    			}
    		}
    		if (icon!=null) {
    			msgPanel.add(new JLabel(icon), GBA.getLocationCeNone(0,0,GBA.INS_10_10_10_10));
    		}
    	}
    	
		switch (optionType) {
			case YES_NO_OPTION:   //两个按钮，是/否
				yesButton = new JButton(buttonContents[BUTTON_YES_OPTION]);
				yesButton.addActionListener(this);				
				btnPanel.add(yesButton, GBA.getLocationCeBoth(0,0,GBA.INS_10_10_10_10));
				noButton = new JButton(buttonContents[BUTTON_NO_OPTION]);
				noButton.addActionListener(this);				
				btnPanel.add(noButton, GBA.getLocationCeBoth(1,0,GBA.INS_10_10_10_10));
				break;
	
			case YES_NO_CANCEL_OPTION: //三个按钮，是/否/取消
				yesButton = new JButton(buttonContents[BUTTON_YES_OPTION]);
				yesButton.addActionListener(this);				
				btnPanel.add(yesButton, GBA.getLocationCeBoth(0,0,GBA.INS_10_10_10_10));
				noButton = new JButton(buttonContents[BUTTON_NO_OPTION]);
				noButton.addActionListener(this);				
				btnPanel.add(noButton, GBA.getLocationCeBoth(1,0,GBA.INS_10_10_10_10));
				cancleButton = new JButton(buttonContents[BUTTON_CANCEL_OPTION]);
				cancleButton.addActionListener(this);				
				btnPanel.add(cancleButton, GBA.getLocationCeBoth(2,0,GBA.INS_10_10_10_10));
				break;
	
			case OK_CANCEL_OPTION: //两个按钮，确定/取消
				okButton = new JButton(buttonContents[BUTTON_OK_OPTION]);
				okButton.addActionListener(this);								
				btnPanel.add(okButton, GBA.getLocationCeBoth(0,0,GBA.INS_10_10_10_10));
				cancleButton = new JButton(buttonContents[BUTTON_CANCEL_OPTION]);
				cancleButton.addActionListener(this);								
				btnPanel.add(cancleButton, GBA.getLocationCeBoth(1,0,GBA.INS_10_10_10_10));
				break;
	
			// Also covers DEFAULT_OPTION (-1), which showMessageDialog passes.
			default:
				okButton = new JButton(buttonContents[BUTTON_OK_OPTION]);
				okButton.addActionListener(this);								
				btnPanel.add(okButton, GBA.getLocationCeBoth(0,0));
				break;
			}
		
    	// setSameSize replaces null arguments itself, so it accepts whichever buttons the switch
    	// created.
    	setSameSize(noButton, yesButton, cancleButton, okButton);
    	
    	// Message in row 0 with 30-pixel margins except at the bottom; buttons in row 1 with
    	// 15-pixel top and bottom margins.
    	add(msgPanel, GBA.getLocationCeBoth(0,0,new Insets(30,30,0,30)));
    	add(btnPanel, GBA.getLocationCeNone(0,1,1D,0D,new Insets(15,30,15,30)));
    }
    
    /**
     * Gives every button the largest preferred width and height among the four, e.g. yes 60×25 and
     * no 55×27 both become 60×27. Null arguments become fresh unattached buttons that take part in
     * the comparison but are never shown.
     */
    void setSameSize(JButton btn1, JButton btn2, JButton btn3, JButton btn4) {
    	btn1 = createDummy(btn1);
    	btn2 = createDummy(btn2);
    	btn3 = createDummy(btn3);
    	btn4 = createDummy(btn4);
    	
    	Dimension d1 = btn1.getPreferredSize();
    	Dimension d2 = btn2.getPreferredSize();
    	Dimension d3 = btn3.getPreferredSize();
    	Dimension d4 = btn4.getPreferredSize();
    	
    	d1.width = d1.width > d2.width ? d1.width : d2.width;
    	d1.height = d1.height > d2.height ? d1.height : d2.height;
    	d1.width = d1.width > d3.width ? d1.width : d3.width;
    	d1.height = d1.height > d3.height ? d1.height : d3.height;
    	d1.width = d1.width > d4.width ? d1.width : d4.width;
    	d1.height = d1.height > d4.height ? d1.height : d4.height;
    	
    	btn1.setPreferredSize(d1);
    	btn2.setPreferredSize(d1);
    	btn3.setPreferredSize(d1);
    	btn4.setPreferredSize(d1);
    	
    	btn1.setSize(d1);
    	btn2.setSize(d1);
    	btn3.setSize(d1);
    	btn4.setSize(d1);
    }

    public void actionPerformed(ActionEvent e) {
    	// OK and YES both yield 0, since OK_OPTION equals YES_OPTION. Any press then closes via
    	// CLOSE_ID, which under JDialog's default HIDE_ON_CLOSE hides the dialog and ends the
    	// modal wait.
    	if (e.getSource().equals(okButton)) {
    		selectedOption = YES_OPTION;
    	} else if (e.getSource().equals(yesButton)) {
    		selectedOption = YES_OPTION;
    	} else if (e.getSource().equals(noButton)) {
    		selectedOption = NO_OPTION;
    	} else if (e.getSource().equals(cancleButton)) {
    		selectedOption = CANCEL_OPTION;
    	}
    	
    	paneDialog.invokeFunction(JFramelessDialog.CLOSE_ID);
    }
    
    public static void showMessageDialog(Component parentComponent, Object message, String title, int messageType) throws RuntimeException {
    	showMessageDialog(parentComponent, message, title, messageType, null);
    }

    public static void showMessageDialog(Component parentComponent, Object message, String title, int messageType, Icon icon) throws RuntimeException {
    	showMessageDialog(parentComponent, message, title, messageType, icon, null);
    }
    
    public static void showMessageDialog(Component parentComponent, Object message, String title, int messageType, ImageIcon bkgndIcon) throws RuntimeException {
    	showMessageDialog(parentComponent, message, title, messageType, null, bkgndIcon);
    }
	/**
	 * -1 leaves the system bar's title font unchanged; fontSize applies only once fontStyle is
	 * set.
	 */
	public static int fontStyle =-1;
	public static float fontSize =10f;
    
    public static void showMessageDialog(Component parentComponent, Object message, String title, int messageType, Icon iconImage, ImageIcon bkgndIcon) throws RuntimeException {
    	// Any parent that is not a JFrame, including null, raises RuntimeException before anything
    	// is built.
    	if (parentComponent instanceof JFrame) {
    		dialog = new JFramelessDialog((JFrame) parentComponent, title, true);
    		JFramelessOptionPane pane = new JFramelessOptionPane(message, messageType, DEFAULT_OPTION, iconImage, bkgndIcon);
    		pane.paneDialog = dialog;
    		dialog.getContentPane().add(pane, GBA.getLocationCeBoth(0,1));
    		if (fontStyle!=-1) {
    			dialog.setTitleFontParameter(fontStyle, fontSize);
    		}
    		// The bar shows no close control, so the pane's OK button is what closes this dialog.
    		dialog.setCloseAction(null);
    		
    		dialog.pack();
    		dialog.setLocationRelativeTo(parentComponent);
    		
    		// Blocks here until the modal dialog is hidden; a message box returns nothing.
    		dialog.setVisible(true);
    	} else {
    		throw new RuntimeException("Parent component must be a JFrame.");
    	}
    }
    
    public static int showConfirmDialog(Component parentComponent, Object message, String title, int optionType, int messageType) throws RuntimeException {
    	return showConfirmDialog(parentComponent, message, title, optionType, messageType, null, null);
    }
    
    public static int showConfirmDialog(Component parentComponent, Object message, String title, int optionType, int messageType, Icon iconImage, ImageIcon bkgndIcon) throws RuntimeException {
    	if (parentComponent instanceof JFrame) {
    		// Replaces the shared static reference with this call's dialog.
    		dialog = new JFramelessDialog((JFrame) parentComponent, title, true);
    		JFramelessOptionPane pane = new JFramelessOptionPane(message, messageType, optionType, iconImage, bkgndIcon);
    		pane.paneDialog = dialog;
    		dialog.getContentPane().add(pane, GBA.getLocationCeBoth(0,1));
    		dialog.setCloseAction(null);
        	if (fontStyle!=-1) {
    			dialog.setTitleFontParameter(fontStyle, fontSize);
    		}
    		dialog.pack();
    		dialog.setLocationRelativeTo(parentComponent);
    		
    		dialog.setVisible(true);
    		
    		// Reached after the modal dialog is hidden; gives 0 for YES/OK, 1 for NO or 2 for
    		// CANCEL, depending on the pressed button.
    		return pane.selectedOption;
    	} else {
    		throw new RuntimeException("Parent component must be a JFrame.");
    	}
    }
    
    /**
     * Returns a fresh unattached button for null, so setSameSize can size all four slots.
     */
    private JButton createDummy(JButton btn) {
    	if (btn==null) {
    		return new JButton();
    	} else {
    		return btn;
    	}
    }
}
