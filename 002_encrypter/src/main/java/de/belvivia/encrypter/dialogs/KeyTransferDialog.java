/*
 * Sends one stored key to a peer at a typed host and port, encrypted under the currently selected
 * key. The OK button sends a greeting that carries the selected key's id and waits for a reply.
 * The Help button is enabled only after the peer answered "OK", and it encrypts the chosen key and
 * streams it with a BlockSender while a progress dialog is shown. A UdpReceiver on port + 1 is
 * given the TransferControl built around this dialog, and setResult takes result codes that drive
 * the connection LED, two Swing timers and the shared TransferControl flags. Editing the host or
 * port rebuilds the receiver and forgets any earlier "OK".
 */
package de.belvivia.encrypter.dialogs;

import Common.GUITools.GBA;
import Common.GUITools.GUITools;
import Common.GUITools.JLed;
import Common.GUITools.OptionPane;
import Common.communication.IpChecker;
import Common.mvc.Observer;

import de.belvivia.encrypter.body.Environment;
import de.belvivia.encrypter.body.Pool;
import de.belvivia.encrypter.comm.UdpReceiver;
import de.belvivia.encrypter.model.KeyFile;
import de.belvivia.encrypter.model.NotifyEvent;
import de.belvivia.encrypter.processors.BlockSender;
import de.belvivia.encrypter.processors.EncoderDecoder;
import de.belvivia.encrypter.processors.ProgressListener;
import de.belvivia.encrypter.processors.ResultReceiver;
import de.belvivia.encrypter.processors.TransferControl;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;

public class KeyTransferDialog extends OkCancelDialog implements ResultReceiver, ProgressListener, Observer,
        ItemListener {

    /**
     * Resource keys for the OK, Cancel and Help labels. OK runs the connection test (onOk) and
     * Help sends the key (onHelp).
     */
    private static final String[][] BUTTON_CONTENT = {
            {null, "KEY_TRANSFER_DIALOG_OK_BUTTON"},
            {null, "KEY_TRANSFER_DIALOG_CANCEL_BUTTON"},
            {null, "KEY_TRANSFER_DIALOG_HELP_BUTTON"},
    };

    private JComboBox cbKeys;
    private JTextField tfIpAddress;
    private JTextField tfPort;
    private JLed ledConnection;

    private UdpReceiver recv;

    /**
     * In milliseconds. A test or transfer that is still pending when connectionTimeOut fires after
     * this time is aborted in actionPerformed.
     */
    private final int CONNECTION_TIME_OUT_TIME = 2000;

    private BlockSender blockSender = null;

    private Timer connectionTimeOut;

    /**
     * Milliseconds between a test reply and clearing the waiting flag, so the LED stays lit that
     * long after an answer.
     */
    private final int RESPONSE_DELAY = 2000;

    private Timer responseDelay;

    /**
     * Stays -1 while the port text does not parse. A parsed number outside 50000-65000 is still
     * stored here.
     */
    private int port = -1;

    /**
     * Last valid host text, or null while the field is invalid, so the next valid entry always
     * counts as a change.
     */
    private String host = null;

    /**
     * Byte length of the encrypted payload, used as the denominator in setCurrentAmount.
     */
    private int transferSize;

    private TransferControl transferControl;

    private KeyFile keyToTransfer = null;

    /**
     * Set only by a reply whose info is "OK", and reset whenever the host or port changes.
     * Together with a chosen key and valid fields it enables Help.
     */
    private boolean receiverHasRequiredKey;


    /**
     * Progress is the current amount over transferSize, so 512 of a 2048-byte payload gives 0.25.
     */
    public void setCurrentAmount(int m) {
        Pool.model.setProgress((float) m / transferSize);
    }

    /**
     * Only events carrying flag 1024 stop the sender. Any other event is ignored.
     */
    public void update(Object o, Object arg) {
        NotifyEvent ne = (NotifyEvent) arg;
        if (ne.isAlso(1024L)) {
            transferControl.setBreakSender(true);
        }
    }

    public KeyTransferDialog() {
        super(Environment.getRootParent(),
                Pool.languageFactory.getProperty("KEY_TRANSFER_DIALOG_TITLE"),
                "TRANSFER_DIALOG_BKGND", BUTTON_CONTENT
        );

        init();
    }

    private void init() {

        // Both timers report to actionPerformed. TransferControl must exist before
        // componentController runs, because that call may open the receiver.
        connectionTimeOut = new Timer(CONNECTION_TIME_OUT_TIME, this);
        responseDelay = new Timer(RESPONSE_DELAY, this);

        transferControl = new TransferControl(this);


        setButtonTexts();
        setupComponents();
        setTooltipTexts();
        arrangeComponents();
        pack();

        componentController();

        Pool.model.addObserver(this);
    }

    private void setupComponents() {

        tfIpAddress = new JTextField(12);
        tfIpAddress.addKeyListener(this);

        tfPort = new JTextField(12);
        tfPort.addKeyListener(this);


        ledConnection = new JLed(Pool.languageFactory.getProperty("KEY_TRANSFER_LED"));
        ledConnection.setEnabled(true);
        ledConnection.off();


        tfIpAddress.setText("127.0.0.1");
        tfPort.setText("63111");

        cbKeys = new JComboBox();
        // keyToTransfer is read directly because the item listener is added only after filling. It
        // stays null when there is no other key.
        fill(cbKeys);
        keyToTransfer = (KeyFile) cbKeys.getSelectedItem();
        cbKeys.addItemListener(this);

    }

    private void arrangeComponents() {

        // Column 0 holds labels and column 1 holds fields. Column 2 holds stretching fillers, and
        // a last filler row spans three columns.
        JPanel pnl = getComponentsPanel();
        int row = 0;
        pnl.add(ledConnection, GBA.getLocationWeNone(0, row, 0.0, 0.0, INS_10_10_0_10));
        pnl.add(GBA.getTransparentPanel(), GBA.getLocationCeHori(2, row++, 2, 1, 1.0, 0.0, GBA.INS_5_0_5_0));

        JLabel lb = new JLabel(Pool.languageFactory.getProperty("KEY_TRANSFER_LB_IP"));
        pnl.add(lb, GBA.getLocationWeNone(0, row, 0.0, 0.0, INS_10_10_0_10));
        pnl.add(tfIpAddress, GBA.getLocationWeNone(1, row, 0.0, 0.0, INS_10_10_0_10));
        pnl.add(GBA.getTransparentPanel(), GBA.getLocationCeHori(2, row++, 1.0, 0.0, GBA.INS_5_0_5_0));

        lb = new JLabel(Pool.languageFactory.getProperty("KEY_TRANSFER_LB_PORT"));
        pnl.add(lb, GBA.getLocationWeNone(0, row, 0.0, 0.0, INS_10_10_0_10));
        pnl.add(tfPort, GBA.getLocationWeNone(1, row, 0.0, 0.0, INS_10_10_0_10));
        pnl.add(GBA.getTransparentPanel(), GBA.getLocationCeHori(2, row++, 1.0, 0.0, GBA.INS_5_0_5_0));


        lb = new JLabel(Pool.languageFactory.getProperty("KEY_TRANSFER_KEY_TO_TRANSFER"));
        pnl.add(lb, GBA.getLocationWeNone(0, row, 0.0, 0.0, INS_10_10_0_10));
        pnl.add(cbKeys, GBA.getLocationWeNone(1, row, 0.0, 0.0, INS_10_10_0_10));
        pnl.add(GBA.getTransparentPanel(), GBA.getLocationCeHori(2, row++, 1.0, 0.0, GBA.INS_5_0_5_0));


        pnl.add(GBA.getTransparentPanel(), GBA.getLocationCeHori(0, row, 3, 1));
    }


    private void setButtonTexts() {
        btOk.setToolTipText(Pool.languageFactory.getTooltipPrefix() +
                Pool.languageFactory.getProperty("TT_KEY_TRANSFER_DIALOG_OK_BUTTON") +
                Pool.languageFactory.getTooltipTail());
        btCancel.setToolTipText(Pool.languageFactory.getTooltipPrefix() +
                Pool.languageFactory.getProperty("TT_KEY_TRANSFER_DIALOG_CANCEL_BUTTON") +
                Pool.languageFactory.getTooltipTail());
        btHelp.setToolTipText(Pool.languageFactory.getTooltipPrefix() +
                Pool.languageFactory.getProperty("TT_KEY_TRANSFER_DIALOG_HELP_BUTTON") +
                Pool.languageFactory.getTooltipTail());

        // Help is kept visible because it works as the send button.
        hideHelp(false);
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // Keystrokes in the IP or port field trigger revalidation. All other sources go to the
        // base handler.
        if (!e.getSource().equals(tfIpAddress) && !e.getSource().equals(tfPort)) {
            super.keyReleased(e);
        } else {
            componentController();
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        if (e.getSource().equals(responseDelay)) {
            // Ends a test 2 s after a reply: the LED goes off and the waiting flag is cleared,
            // which ends the tester loop.
            responseDelay.stop();
            ledConnection.off();
            transferControl.setWaitingForInfo(false);
        } else if (e.getSource().equals(connectionTimeOut)) {

            // Swing timers repeat until stopped, so each handler stops its timer first.
            connectionTimeOut.stop();
            ledConnection.off();
            transferControl.setBreakSender(true);
            Pool.model.breakProcess();

            // The error and the receiver rebuild happen only while a send or test is pending. A
            // late timeout just switches the LED off and sets the break flags.
            if (blockSender != null || transferControl.isWaitingForInfo()) {

                if (blockSender != null) {
                    blockSender.interrupt();
                    blockSender = null;
                }
                transferControl.setWaitingForInfo(false);

                OptionPane.showMessageDialog(
                        Environment.getRootParent(),
                        Pool.languageFactory.getProperty("KEY_SENDER_MSG_FAIL"),
                        Pool.languageFactory.getProperty("KEY_SENDER_MSG_TITLE"),
                        OptionPane.ERROR_MESSAGE);

                initCommunication();
            }
        } else {
            super.actionPerformed(e);
        }
    }

    private void componentController() {

        // ok enables Help (send): it needs a key, an "OK" reply and valid IP and port. okTest
        // enables OK (test) and needs only valid IP and port.
        boolean ok = keyToTransfer != null && receiverHasRequiredKey;
        boolean partOk = IpChecker.isValid(tfIpAddress.getText());
        boolean reinitialize = partOk && !tfIpAddress.getText().equals(host);
        host = partOk ? tfIpAddress.getText() : null;
        GUITools.setFieldColor(tfIpAddress, !partOk);
        boolean okTest = partOk;
        ok = ok && partOk;

        try {

            int p = Integer.parseInt(tfPort.getText());
            // Inclusive range, so 49999 or 65001 fails and colours the field. A port counts as
            // changed only when it is in range.
            partOk = (p >= 50000) && (p <= 65000);
            reinitialize = reinitialize || (partOk && (p != port));
            port = p;
        } catch (Exception e) {
            port = -1;
            partOk = false;
        }
        GUITools.setFieldColor(tfPort, !partOk);
        okTest = okTest && partOk;
        ok = ok && partOk;

        // A changed address drops the earlier "OK", so Help stays off until a new test reply.
        if (okTest && reinitialize) {
            receiverHasRequiredKey = false;
            ok = false;
            initCommunication();
        }

        btHelp.setEnabled(ok);
        btOk.setEnabled(okTest);
    }

    private void initCommunication() {

        // The old receiver is killed before a new one listens on port + 1, which is 63112 for the
        // default 63111. Creation failure is only printed.
        if (recv != null) {
            recv.kill();
        }

        try {
            recv = new UdpReceiver(port + 1, transferControl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOk() {
        // OK does not close the dialog; it starts the connection test.
        testConnection();
    }

    @Override
    public void onCancel() {
        dispose();
    }

    @Override
    public void onHelp() {
        // Help does not show help; it sends the chosen key.
        sendKey();
    }

    @Override
    public void dispose() {
        connectionTimeOut.stop();
        // Ends a running connection test, whose timeout no longer fires.
        transferControl.setWaitingForInfo(false);

        // Releases the receiver so its port is not held after the dialog closes.
        if (recv != null) {
            recv.kill();
        }

        Pool.model.deleteObserver(this);

        super.dispose();
    }

    private void setTooltipTexts() {

        ledConnection.setToolTipText(Pool.languageFactory.getProperty("TT_KEY_TRANSFER_LED"));
        tfIpAddress.setToolTipText(Pool.languageFactory.getProperty("TT_KEY_TRANSFER_LB_IP"));
        tfPort.setToolTipText(Pool.languageFactory.getProperty("TT_KEY_TRANSFER_LB_PORT"));
        cbKeys.setToolTipText(Pool.languageFactory.getProperty("TT_KEY_TRANSFER_KEY_TO_TRANSFER"));
    }

    private void fill(JComboBox cb) {

        KeyFile selKey = Pool.model.getSelectedKey();
        Collection<KeyFile> keys = Pool.model.getKeyFiles().values();
        cb.removeAllItems();

        // The selected key is left out because it encrypts the payload. With only one key file the
        // box stays empty.
        for (KeyFile kf : keys) {
            if (!kf.equals(selKey)) {
                cb.addItem(kf);
            }
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        if (e.getSource().equals(cbKeys)) {
            // Deselection events are ignored, so keyToTransfer keeps the last selected item.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                keyToTransfer = (KeyFile) e.getItem();
            }
        }
    }

    private void sendKey() {

        try {

            EncoderDecoder ed = new EncoderDecoder();
            byte[] key = Pool.model.getSelectedKey().getKey();
            long keyId = KeyFile.getKeyFileIdentifier(key);
            // Asks for one entry point, passing the ones already registered for this key id. The
            // chosen one is then added to that list for later sends.
            ArrayList<Integer> eps = KeyFile.getDifferentEntryPoints(
                    Pool.model.getRandomFactor(), key, 1, Pool.model.getRegisteredEntryPoints(keyId));

            int entryPoint = eps.get(0);
            byte[] payload = ed.encrypt(entryPoint, key, keyToTransfer.getKey(), "---");
            Pool.model.getRegisteredEntryPoints(keyId).add(entryPoint);

            transferSize = payload.length;

            // Clears the break flag and sets the result to -1. If it is still -1 after the
            // transfer, no message is shown.
            transferControl.setBreakSender(false);

            transferControl.setTransferResult(-1);

            ledConnection.on();
            connectionTimeOut.start();

            transferControl.setupSender(host, port);
            // The sender also receives the timeout timer, which was started just before.
            blockSender = new BlockSender(payload, this, transferControl, connectionTimeOut);
            blockSender.start();

            ProgressDialog pd = new ProgressDialog(false);
            pd.setVisible(true);

            // After a 200 ms pause the result is read: 1 shows an error, 0 shows success, and -1
            // shows nothing.
            delay(200);

            if (transferControl.getTransferResult() == 1) {

                OptionPane.showMessageDialog(
                        Environment.getRootParent(),
                        Pool.languageFactory.getProperty("KEY_SENDER_MSG_ERROR"),
                        Pool.languageFactory.getProperty("KEY_SENDER_MSG_TITLE"),
                        OptionPane.ERROR_MESSAGE);
            } else if (transferControl.getTransferResult() == 0) {

                OptionPane.showMessageDialog(
                        Environment.getRootParent(),
                        Pool.languageFactory.getProperty("KEY_SENDER_MSG_SUCCESS"),
                        Pool.languageFactory.getProperty("KEY_SENDER_MSG_TITLE"),
                        OptionPane.INFORMATION_MESSAGE);
            }
        } catch (Exception e) {
            // Any exception, such as no selected key or an empty entry point list, stops sender
            // and timer and reports an error.
            e.printStackTrace();
            transferControl.setBreakSender(true);
            connectionTimeOut.stop();
            ledConnection.off();
            OptionPane.showMessageDialog(
                    Environment.getRootParent(),
                    Pool.languageFactory.getProperty("KEY_SENDER_MSG_ERROR"),
                    Pool.languageFactory.getProperty("KEY_SENDER_MSG_TITLE"),
                    OptionPane.ERROR_MESSAGE);
        }


        // The receiver is rebuilt after every send attempt, whether it succeeded or failed.
        initCommunication();
    }

    private void testConnection() {

        // The greeting "Hello partner:" plus the selected key id is sent on its own thread, so the
        // polling loop does not block the event thread.
        Thread tester = new Thread() {
            @Override
            public void run() {

                try {
                    String keyId = Long.toString(Pool.model.getSelectedKey().getId());
                    transferControl.setupSender(host, port);
                    transferControl.setBreakSender(false);
                    transferControl.setWaitingForInfo(true);
                    connectionTimeOut.start();
                    // If no answer comes, the timeout handler clears the waiting flag, which ends
                    // the loop, and shows the failure message.
                    transferControl.getSender().callServer(("Hello partner:" + keyId).getBytes());

                    // Polls every 100 ms until the flag is cleared, which the responseDelay
                    // handler does 2 s after an answer, or the connection timeout without one.
                    while (transferControl.isWaitingForInfo()) {
                        Thread.sleep(100);
                    }

                    connectionTimeOut.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        connectionTimeOut.start();
        tester.start();
    }

    public void setResult(int result, String info) {

        // Code 0 answers the greeting; "OK" allows sending, "NOK" shows a notice, and other text
        // leaves sending off. Codes 1 and 3 record failure (1) and code 2 records success (0).
        // Codes 1 and 2 call fireDone, and only code 1 breaks the model process. Other codes are
        // ignored.
        switch (result) {
            case 0:
                ledConnection.on();
                connectionTimeOut.stop();
                // Keeps the LED lit for RESPONSE_DELAY before the test thread is released.
                responseDelay.start();
                receiverHasRequiredKey = info.equals("OK");
                if (info.equals("NOK")) {
                    OptionPane.showMessageDialog(
                            Environment.getRootParent(),
                            Pool.languageFactory.getProperty("KEY_SENDER_MSG_NO_KEY"),
                            Pool.languageFactory.getProperty("KEY_SENDER_MSG_TITLE"),
                            OptionPane.INFORMATION_MESSAGE);
                }
                // Revalidation enables Help once "OK" was received.
                componentController();
                break;
            case 1:
                Pool.model.breakProcess();
                connectionTimeOut.stop();
                ledConnection.off();
                transferControl.setTransferResult(1);
                Pool.model.fireDone();
                break;
            case 2:
                connectionTimeOut.stop();
                ledConnection.off();
                transferControl.setTransferResult(0);
                Pool.model.fireDone();
                break;
            case 3:
                connectionTimeOut.stop();
                ledConnection.off();
                transferControl.setTransferResult(1);
                break;
        }
    }

    /**
     * Sleeps n ms on the calling thread and ignores interruption.
     */
    private void delay(int n) {
        try {
            Thread.sleep(n);
        } catch (Exception e) {
        }
    }
    
}
