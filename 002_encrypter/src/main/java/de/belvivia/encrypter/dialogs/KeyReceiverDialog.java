package de.belvivia.encrypter.dialogs;

import Common.GUITools.GBA;
import Common.GUITools.GUITools;
import Common.GUITools.JLed;
import Common.GUITools.OptionPane;

import de.belvivia.encrypter.body.Environment;
import de.belvivia.encrypter.body.Pool;
import de.belvivia.encrypter.comm.DataReceiver;
import de.belvivia.encrypter.comm.UdpReceiver;
import de.belvivia.encrypter.comm.UdpSender;
import de.belvivia.encrypter.model.KeyFile;
import de.belvivia.encrypter.model.KeyFiles;
import de.belvivia.encrypter.processors.Assembler;
import de.belvivia.encrypter.processors.KeyTransfer;
import de.belvivia.encrypter.processors.ProgressListener;
import de.belvivia.encrypter.tools.CRC;
import de.belvivia.encrypter.tools.HexTool;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.filechooser.FileSystemView;

public class KeyReceiverDialog extends OkCancelDialog implements ItemListener, DataReceiver, ProgressListener {

	/**
	 * data for button creation
	 */
	private static final String BUTTON_CONTENT[][] = { { null, "KEY_TRANSFER_DIALOG_OK_BUTTON" }, { null, "KEY_TRANSFER_DIALOG_CANCEL_BUTTON" }, { null, "KEY_TRANSFER_DIALOG_HELP_BUTTON" } };
	/**
	 * combobox containing the drives
	 */
	private JComboBox cbDrives;
	/**
	 * textfield to insert the port to listen to
	 */
	private JTextField tfPort;
	/**
	 * primitive connection indicator
	 */
	private JLed ledConnection;
	/**
	 * udp receiver listening for incoming key data
	 */
	private UdpReceiver recv;
	/**
	 * primitive udp sender needed for client-server communication
	 */
	private UdpSender sender;
	/**
	 * used to declare a connection timed out
	 */
	private final int CONNECTION_TIME_OUT_TIME = 2000;
	/**
	 * timer to monitor connection process
	 */
	private Timer connectionTimeOut;
	/**
	 * response time out in milliseconds
	 */
	private final int RESPONSE_TIME_OUT_TIME = 200;
	/**
	 * timer for the response time out
	 */
	private Timer responseTimeOut;
	/**
	 * holds the port
	 */
	private int port = -1;
	/**
	 * holds the host the data was received from
	 */
	private String host = null;
	/**
	 * used to create the content of the received key file
	 */
	private Assembler assembler = null;
	/**
	 * size of the key file
	 */
	private int transferSize;
	/**
	 * buffer for udp receiving
	 */
	private byte[] buffer;
	/**
	 * the expected number of received block
	 */
	private int expectedBlockCount; 
	/**
	 * set to <code>true</code> after the first packet of the key transfer. 
	 * Set to <code>false</code> when the transfer is complete.
	 */
	private boolean receiving = false;
	
	/**
	 * constructor
	 */
	public KeyReceiverDialog() {
		super(Environment.getRootParent(), Pool.languageFactory.getProperty("KEY_RECEIVER_DIALOG_TITLE"), "TRANSFER_DIALOG_BKGND", BUTTON_CONTENT);
		init();
	}
	
	/**
	 * initializes this dialog by setting texts, creating the components, arranging the components and packing
	 */
	private void init() {
		//create timers
		connectionTimeOut = new Timer(CONNECTION_TIME_OUT_TIME, this);
		responseTimeOut = new Timer(RESPONSE_TIME_OUT_TIME, this);
		
		setButtonTexts();
		setupComponents();
		setTooltipTexts();
		arrangeComponents();
		hideHelp(true);
		btOk.setVisible(false);  //because currently it is not doing anything
		pack();
		componentController();
	}
	
	/**
	 * creates all components
	 */
	private void setupComponents() {
		//setup combo box for drives
		cbDrives = new JComboBox();
		fill(cbDrives);
		cbDrives.addItemListener(this);
		//setup port textfield
		tfPort = new JTextField(12);
		tfPort.addKeyListener(this);
		//setup connection indicator
		ledConnection = new JLed(Pool.languageFactory.getProperty("KEY_TRANSFER_LED"));
		ledConnection.setEnabled(true);
		ledConnection.off();
		//set up port
		tfPort.setText("63111");
	}
	
	/**
	 * places all components on the form panel 
	 */
	private void arrangeComponents() {
		int row = 0;
		JPanel pnl = getComponentsPanel();
		JLabel lb;
		// -- connection indicator
		pnl.add(ledConnection, GBA.getLocationWeNone(0, row, 0., 0., INS_10_10_0_10));
		pnl.add( GBA.getTransparentPanel(), GBA.getLocationCeHori(2, row++, 2, 1, 1., 0., GBA.INS_5_0_5_0));
		// -- device selection combobox
		lb = new JLabel(Pool.languageFactory.getProperty("KEY_TRANSFER_DRIVE"));
		pnl.add(lb,           GBA.getLocationWeNone(0, row, 0., 0., INS_10_10_0_10));
		pnl.add(cbDrives,     GBA.getLocationWeNone(1, row, 0., 0., INS_10_10_0_10));
		pnl.add( GBA.getTransparentPanel(), GBA.getLocationCeHori(2, row++, 1., 0., GBA.INS_5_0_5_0));
		// -- port text field
		lb = new JLabel(Pool.languageFactory.getProperty("KEY_TRANSFER_LB_PORT"));
		pnl.add(lb,          GBA.getLocationWeNone(0, row, 0., 0., INS_10_10_0_10));
		pnl.add(tfPort,      GBA.getLocationWeNone(1, row, 0., 0., INS_10_10_0_10));
		pnl.add( GBA.getTransparentPanel(), GBA.getLocationCeHori(2, row++, 1., 0., GBA.INS_5_0_5_0));
		
		// vertical space
		pnl.add( GBA.getTransparentPanel(), GBA.getLocationCeHori(0, row, 3, 1));
	}
	
	/**
	 * helper method - set button texts
	 */
	private void setButtonTexts() {
		btOk.setToolTipText(Pool.languageFactory.getTooltipPrefix() + Pool.languageFactory.getProperty("TT_KEY_TRANSFER_DIALOG_OK_BUTTON") + Pool.languageFactory.getTooltipTail());
		btCancel.setToolTipText(Pool.languageFactory.getTooltipPrefix() + Pool.languageFactory.getProperty("TT_KEY_TRANSFER_DIALOG_CANCEL_BUTTON") + Pool.languageFactory.getTooltipTail());
		btHelp.setToolTipText(Pool.languageFactory.getTooltipPrefix() + Pool.languageFactory.getProperty("TT_KEY_TRANSFER_DIALOG_HELP_BUTTON") + Pool.languageFactory.getTooltipTail());
	}
	
	@Override
	public void keyReleased(KeyEvent e) {
		if (e.getSource().equals(tfPort)) {
			componentController();
		} else {
			super.keyReleased(e);
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(connectionTimeOut)) {
			connectionTimeOut.stop();
			ledConnection.off();
			assembler = null;
			if (receiving) {
				OptionPane.showMessageDialog(Environment.getRootParent(), Pool.languageFactory.getProperty("KEY_RECEIVER_MSG_FAIL"),
											 Pool.languageFactory.getProperty("KEY_RECEIVER_MSG_TITLE"), OptionPane.ERROR_MESSAGE);
			}
		} else {
			super.actionPerformed(e);
		}
	}
		
	@Override
	public void itemStateChanged(ItemEvent e) {
		if (e.getSource().equals(cbDrives)) {
			componentController();
		}	
	}
	
	/**
	 * fills a combo box with the current drives.
	 * @param cb the combobox
	 */
	private void fill(JComboBox cb) {
		FileSystemView fsv = FileSystemView.getFileSystemView();
		String driveType;
		File[] drives = File.listRoots();
		ArrayList<String> driveDescs = new ArrayList<String>();
		for (File f : drives) {
			driveType = fsv.getSystemTypeDescription(f);
			driveDescs.add((f.getAbsolutePath() + " ").substring(0, 2) + " " + driveType);
		}
		cb.removeAllItems();
		for (String s : driveDescs) {
			cb.addItem(s);
		}
	}
	
	/**
	 * validates the port field, highlights it if necessary and
	 * recreates the receiver when the port has changed.
	 */
	private void componentController() {
		boolean ok = cbDrives.getSelectedItem()!=null;
		boolean partOk = true;
		boolean reinitialize = false;
		//set background color of text fields
		boolean okTest = partOk;
		ok = ok && partOk;
		try {
			int p = Integer.parseInt(tfPort.getText());
			partOk = p>=50000 && p<=65000;
			reinitialize = partOk && p!=port;
			port = p;
		} catch (Exception e) {
			port = -1;
			partOk = false;
		}
		GUITools.setFieldColor(tfPort, !partOk);
		okTest = okTest && partOk;
		ok = ok && partOk;
		if (okTest) {
			if (reinitialize) {
				prepareReceiver();
			}
		}
	}
	
	/**
	 * creates a new receiver on the current port and a sender to the current host
	 * on the following port.
	 */
	private void prepareReceiver() {
		if (recv!=null) {
			recv.kill();
			recv = null;
		}
		try {
			recv = new UdpReceiver(port, this);
			sender = new UdpSender(host, port+1);
		} catch (Exception e) {
			e.printStackTrace();
			port = -1;
			GUITools.setFieldColor(tfPort, true);
		}
	}
	
	@Override
	public void onOk() {
		//nothing to do
	}

	@Override
	public void onCancel() {
		dispose();
	}

	@Override
	public void onHelp() {
		//nothing to do
	}
	
	@Override
	public void dispose() {
		connectionTimeOut.stop();
		if (recv!=null) {
			recv.kill();
		}
		super.dispose();
	}
	
	/**
	 * @return the currently selected combo box item = the current drive, as <code>File</code>
	 */
	public File getSelectedDrive() {
		String driveDescription = (String) cbDrives.getSelectedItem();
		return new File(driveDescription.substring(0, 2));
	}
	
	/**
	 * helper method -> adds tooltips
	 */
	private void setTooltipTexts() {
		cbDrives.setToolTipText(Pool.languageFactory.getProperty("TT_KEY_TRANSFER_DRIVE"));
		ledConnection.setToolTipText(Pool.languageFactory.getProperty("TT_KEY_TRANSFER_LED"));
		tfPort.setToolTipText(Pool.languageFactory.getProperty("TT_KEY_TRANSFER_LB_PORT"));
	}

	@Override
	public void setData(String host, byte[] data) {
		if (!host.equals(this.host)) {
			try {
				sender = new UdpSender(host, port+1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		this.host = host;
		setData(data);
	}
	
	@Override
	public void setData(byte[] data) {
		if (data.length == KeyTransfer.EOT.length && Arrays.equals(data, KeyTransfer.EOT)) {
			ledConnection.off();
			connectionTimeOut.stop();
			receiving = false;
			saveKey();  // transfer complete
		} else if (data.length < ("Hello partner:").length()+100 && new String(data).startsWith("Hello partner:")) {
			String id = "OK";
			String idStr = new String(data);
			idStr = idStr.substring(idStr.indexOf(":")+1);
			try {
				long theID = Long.parseLong(idStr);
				if (Pool.model.getKeyFiles().get(theID)==null) {
					id = "NOK";
				}
			} catch (Exception e) {
				id = "ERROR";
			}
			receiving = false;
			connectionTimeOut.start();
			ledConnection.on();
			sender.callServer(("Ready:"+id).getBytes());
			if (id.equals("NOK")) {
				OptionPane.showMessageDialog(Environment.getRootParent(), Pool.languageFactory.getProperty("KEY_RECEIVER_MSG_NO_KEY"),
					Pool.languageFactory.getProperty("KEY_RECEIVER_MSG_TITLE"), OptionPane.INFORMATION_MESSAGE);
			}
		} else {
			if (data.length < 16) {
				return;
			}
			if (assembler==null) {
				try {
					int dataSize = HexTool.byteToIntBigEndian(4, data);
					if (dataSize < 0) {
						throw new IllegalArgumentException("invalid key size");
					}
					byte[] firstPart = new byte[48];
					System.arraycopy(data, 12, firstPart, 0, firstPart.length);
					connectionTimeOut.start();
					ledConnection.on();
					transferSize = dataSize;
					assembler = new Assembler(dataSize, this);
					buffer = new byte[16384];
					expectedBlockCount = 0;
					receiving = true;
				} catch (Exception e) {
					sender.callServer("Break".getBytes());
					return;
				}
			} else {
				connectionTimeOut.restart();
			}
			int bufferSize = HexTool.byteToIntBigEndian(8, data);
			if (bufferSize < 0 || bufferSize > data.length - 16) {
				return;
			}
			if (bufferSize != buffer.length) {
				buffer = new byte[bufferSize];
			}
			System.arraycopy(data, 12, buffer, 0, buffer.length);
			int currentBlockCount = HexTool.byteToIntBigEndian(0, data);
			int crc = HexTool.byteToIntBigEndian(data.length-4, data);
			if (crc == (int)CRC.getCRC_32(data, 4)) {
				if (currentBlockCount == expectedBlockCount) {
					assembler.setData(buffer);
					expectedBlockCount++;
					sender.callServer(HexTool.intToByteArray(currentBlockCount));
				}
			}
		}
	}
	

	@Override
	public void setCurrentAmount(int m) {
		Pool.model.setProgress(m/(float)transferSize);
	}
	
	private void saveKey() {
		if (assembler == null) {
			return;
		}
		if (assembler.isValidKey()) {
			sender.callServer(KeyTransfer.VALID);
			String drive = ((String)cbDrives.getSelectedItem()).substring(0, 2).trim()+File.separator;
			String name = KeyFile.getKeyName(assembler.getKey());
			File folder = new File(drive+KeyFiles.FOLDER_NAME);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			File f = new File(drive+KeyFiles.FOLDER_NAME+File.separator+name);
			boolean saveIt = true;
			if (f.exists()) {
				if (OptionPane.showConfirmDialog(Environment.getRootParent(), Pool.languageFactory.getProperty("KEY_RECEIVER_MSG_EXIST"), 
						Pool.languageFactory.getProperty("KEY_RECEIVER_MSG_TITLE"), 
						OptionPane.YES_NO_OPTION, OptionPane.INFORMATION_MESSAGE) != OptionPane.YES_OPTION) {
					saveIt = false;
				}
			}
			if (saveIt) {
				try {
					try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(f))) {
						out.write(assembler.getKey());
					}
					OptionPane.showMessageDialog(Environment.getRootParent(), Pool.languageFactory.getProperty("KEY_RECEIVER_MSG_SUCCESS"),
							Pool.languageFactory.getProperty("KEY_RECEIVER_MSG_TITLE"), OptionPane.INFORMATION_MESSAGE);
				} catch (Exception e) {
					OptionPane.showMessageDialog(Environment.getRootParent(), Pool.languageFactory.getProperty("KEY_RECEIVER_MSG_SAVE_FAIL"),
							Pool.languageFactory.getProperty("KEY_RECEIVER_MSG_TITLE"), OptionPane.ERROR_MESSAGE);
				}
			}
		} else {
			sender.callServer(KeyTransfer.FAIL);
			OptionPane.showMessageDialog(Environment.getRootParent(), Pool.languageFactory.getProperty("KEY_RECEIVER_MSG_INVALID"),
                Pool.languageFactory.getProperty("KEY_RECEIVER_MSG_TITLE"), OptionPane.ERROR_MESSAGE);
		}
		assembler = null;
	}
	
}
