/*
 * Controls two audio streams: a microphone sender run through AudioClient (key, target IP and
 * port) and a loudspeaker receiver run through AudioServer (key and port). The constructor builds
 * the fields from the persisted IP and ports and from the key files the two streams already hold.
 * It then lays them out and runs componentController. That method is rerun after every key release
 * and after every start or stop. It checks the inputs, keeps and saves the valid values, colors
 * bad fields and enables each button according to whether the client or server is active. The
 * volume meter is the client's audio target only while the window exists.
 */
package de.belvivia.encrypter.dialogs;

import Common.GUITools.GBA;
import Common.GUITools.GUITools;
import Common.GUITools.OptionPane;
import Common.communication.IpChecker;
import Common.skin.Loader;

import de.belvivia.encrypter.body.Environment;
import de.belvivia.encrypter.body.Pool;
import de.belvivia.encrypter.comm.AudioClient;
import de.belvivia.encrypter.comm.AudioServer;
import de.belvivia.encrypter.model.KeyFile;
import de.belvivia.encrypter.views.VolumeMeter;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.net.BindException;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AudioConfigurationDialog extends OkCancelDialog implements ItemListener, ActionListener {

    private final Dimension SIZE = new Dimension(430, 480);

    private final Dimension BTN_SIZE = new Dimension(36, 36);

    private JComboBox cbMicKeys;

    private JButton btnMicOn;

    private JButton btnMicOff;

    private JButton btnSync;

    private final JTextField tfMicIp = new JTextField(8);

    private final JTextField tfMicPort = new JTextField(4);

    /**
     * Last IP that passed the check. componentController also writes it to persistent data.
     */
    private String ip = "127.0.0.1";

    /**
     * Last mic port in the allowed range. It replaces the 50005 default once the persisted value
     * passes the check in init, and is saved to persistent data only when the mic is started.
     */
    private int micPort = 50005;

    private JComboBox cbSpeakKeys;

    private JButton btnSpeakerOn;

    private JButton btnSpeakerOff;

    private final JTextField tfSpeakPort = new JTextField(4);

    /**
     * Last valid loudspeaker port. Like micPort, it is saved only when the speaker is started.
     */
    private int speakPort = 50005;

    private final VolumeMeter vm = new VolumeMeter();

    public AudioConfigurationDialog() {
        super( Environment.getRootParent(), Pool.languageFactory.getProperty("AUDIO_CONFIG_DIALOG_TITLE"), // title
                "AUDIO_DIALOG_BKGND" // background
        );
        init();
    }

    private void init() {
        // Setup must come first because the panel builders add the combo boxes and buttons it
        // creates. The controller runs before pack so the first layout already shows the correct
        // enabled states and field colors.
        setupComponents();
        arrangeComponents();
        hideHelp(true);
        btOk.setVisible(false);
        componentController();
        pack();
        centerOverApplication();
    }

    @Override
    public void onOk() {
        dispose();
    }

    @Override
    public void onCancel() {
        dispose();
    }

    @Override
    public void onHelp() {
    }

    /**
     * Closing only detaches the volume meter from AudioClient and does not stop either stream. A
     * reopened dialog reads their key files and active state back from AudioClient and
     * AudioServer.
     */
    @Override
    public void dispose() {
        AudioClient.setAudioTarget(null);
        super.dispose();
    }

    private void setupComponents() {
        btCancel.setText(Pool.languageFactory.getProperty("BTN_VAULT_DEF_DLG_READY"));
        btCancel.setToolTipText(Pool.languageFactory.getProperty("TT_BTN_VAULT_DEF_DLG_READY"));
        // One shared listener rechecks all inputs on every key release in any of the three text
        // fields.
        KeyAdapter ka = new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent e) {
                componentController();
            }
        };
        btnMicOn = createButton("MicOn.png", "AUDIO_SENDER_DIALOG_MIC_ON");
        btnMicOff = createButton("MicOff.png", "AUDIO_SENDER_DIALOG_MIC_OFF");
        btnSync = createButton("Sync.png", "AUDIO_SENDER_DIALOG_SYNC");
        cbMicKeys = new JComboBox<>();
        fill(cbMicKeys);
        KeyFile kf = AudioClient.getKeyFile();
        // When the client has no key yet, it is seeded with the model's selected key so the combo
        // box and the client start out in agreement.
        if (kf == null) {
            kf = Pool.model.getSelectedKey();
            AudioClient.setKeyFile(kf);
        }
        // The selection is set before this dialog registers as item listener, so the initial
        // choice does not trigger itemStateChanged.
        cbMicKeys.setSelectedItem(kf);
        cbMicKeys.addItemListener(this);
        tfMicIp.setText(Pool.model.getPersistantData().getAudioIp());
        tfMicPort.setText(Integer.toString(Pool.model.getPersistantData().getAudioMicPort()));

        tfMicIp.addKeyListener(ka);
        tfMicPort.addKeyListener(ka);

        btnSpeakerOn = createButton("SpeakerOn.png", "AUDIO_RECEIVER_DIALOG_SPEAKER_ON");
        btnSpeakerOff = createButton("SpeakerOff.png", "AUDIO_RECEIVER_DIALOG_SPEAKER_OFF");
        cbSpeakKeys = new JComboBox<>();
        fill(cbSpeakKeys);
        kf = AudioServer.getKeyFile();
        if (kf == null) {
            kf = Pool.model.getSelectedKey();
            AudioServer.setKeyFile(kf);
        }
        cbSpeakKeys.setSelectedItem(kf);
        cbSpeakKeys.addItemListener(this);
        tfSpeakPort.setText(Integer.toString(Pool.model.getPersistantData().getAudioSpeakPort()));
        tfSpeakPort.addKeyListener(ka);

        // From here until dispose, the volume meter is the client's audio target.
        AudioClient.setAudioTarget(vm);
    }

    private void arrangeComponents() {
        getComponentsPanel().add(arrangeMicPanel(), GBA.getLocationCeBoth(0, 0, 1.0, 1.0, GBA.INS_0_0_0_0));
        getComponentsPanel().add(arrangeSpeakPanel(), GBA.getLocationCeBoth(0, 1, 1.0, 1.0, GBA.INS_0_0_0_0));
    }

    private JPanel arrangeSpeakPanel() {
        JPanel pnlSpeakParams = GBA.getTransparentPanel();
        pnlSpeakParams.add(new JLabel(Pool.languageFactory.getProperty("LB_KEY")), GBA.getLocationWeNone(0, 0, 0.0, 0.0, GBA.INS_5_0_5_5));
        pnlSpeakParams.add(cbSpeakKeys, GBA.getLocationCeHori(1, 0, 2, 1, 1.0, 0.0, GBA.INS_5_0_5_5));
        pnlSpeakParams.add(new JLabel(Pool.languageFactory.getProperty("LB_PORT")), GBA.getLocationWeNone(0, 2, 0.0, 0.0, GBA.INS_5_0_5_5));
        pnlSpeakParams.add(tfSpeakPort, GBA.getLocationWeNone(1, 2, 0.0, 0.0, GBA.INS_5_0_5_5));
        // The weighted filler in column 2 takes the spare width so the label and port field stay
        // packed to the left.
        pnlSpeakParams.add(GBA.getTransparentPanel(), GBA.getLocationCeHori(2, 2, 1.0, 0.0, INS_0_1_0_1));
        int row = 0;
        JPanel pnlSpeak = GBA.getTransparentPanel();
        pnlSpeak.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Pool.languageFactory.getProperty("LOUDSPEAKER")));
        JPanel pnlSpeakButtons = GBA.getTransparentPanel();
        int col = 0;
        // Weighted empty panels on both sides of and between the buttons spread the buttons evenly
        // across the row.
        pnlSpeakButtons.add(GBA.getTransparentPanel(), GBA.getLocationCeHori(col++, 0, 1.0, 0.0, GBA.INS_0_0_0_0));
        pnlSpeakButtons.add(btnSpeakerOn, GBA.getLocationCeNone(col++, 0, 0.0, 0.0));
        pnlSpeakButtons.add(GBA.getTransparentPanel(), GBA.getLocationCeHori(col++, 0, 1.0, 0.0, GBA.INS_0_0_0_0));
        pnlSpeakButtons.add(btnSpeakerOff, GBA.getLocationCeNone(col++, 0, 0.0, 0.0));
        pnlSpeakButtons.add(GBA.getTransparentPanel(), GBA.getLocationCeHori(col++, 0, 1.0, 0.0, GBA.INS_0_0_0_0));
        pnlSpeak.add(pnlSpeakParams, GBA.getLocationCeHori(0, row++, 1.0, 0.0, GBA.INS_10_10_10_10));
        pnlSpeak.add(GBA.getTransparentPanel(), GBA.getLocationCeBoth(0, row++));
        pnlSpeak.add(pnlSpeakButtons, GBA.getLocationCeHori(0, row++, 1.0, 0.0, INS_10_0_10_0));
        return pnlSpeak;
    }

    private JPanel arrangeMicPanel() {
        JPanel pnlMicParams = GBA.getTransparentPanel();
        pnlMicParams.add(new JLabel(Pool.languageFactory.getProperty("LB_KEY")), GBA.getLocationWeNone(0, 0, 0.0, 0.0, GBA.INS_5_0_5_5));
        pnlMicParams.add(cbMicKeys, GBA.getLocationCeHori(1, 0, 2, 1, 1.0, 0.0, GBA.INS_5_0_5_5));
        pnlMicParams.add(new JLabel(Pool.languageFactory.getProperty("LB_IP_ADDRESS")), GBA.getLocationWeNone(0, 1, 0.0, 0.0, GBA.INS_5_0_5_5));
        pnlMicParams.add(tfMicIp, GBA.getLocationWeNone(1, 1, 1.0, 0.0, GBA.INS_5_0_5_5));
        pnlMicParams.add(GBA.getTransparentPanel(), GBA.getLocationCeHori(2, 1, 1.0, 0.0, INS_0_1_0_1));
        pnlMicParams.add(new JLabel(Pool.languageFactory.getProperty("LB_PORT")), GBA.getLocationWeNone(0, 2, 0.0, 0.0, GBA.INS_5_0_5_5));
        pnlMicParams.add(tfMicPort, GBA.getLocationWeNone(1, 2, 0.0, 0.0, GBA.INS_5_0_5_5));
        pnlMicParams.add(GBA.getTransparentPanel(), GBA.getLocationCeHori(2, 2, 1.0, 0.0, INS_0_1_0_1));
        JPanel pnlMicButtons = GBA.getTransparentPanel();
        int col = 0;
        pnlMicButtons.add(GBA.getTransparentPanel(), GBA.getLocationCeHori(col++, 0, 1.0, 0.0, GBA.INS_0_0_0_0));
        pnlMicButtons.add(btnMicOn, GBA.getLocationCeNone(col++, 0, 0.0, 0.0));
        pnlMicButtons.add(GBA.getTransparentPanel(), GBA.getLocationCeHori(col++, 0, 1.0, 0.0, GBA.INS_0_0_0_0));
        pnlMicButtons.add(btnMicOff, GBA.getLocationCeNone(col++, 0, 0.0, 0.0));
        pnlMicButtons.add(GBA.getTransparentPanel(), GBA.getLocationCeHori(col++, 0, 1.0, 0.0, GBA.INS_0_0_0_0));
        pnlMicButtons.add(btnSync, GBA.getLocationCeNone(col++, 0, 0.0, 0.0));
        pnlMicButtons.add(GBA.getTransparentPanel(), GBA.getLocationCeHori(col++, 0, 1.0, 0.0, GBA.INS_0_0_0_0));
        int row = 0;
        JPanel pnlMic = GBA.getTransparentPanel();
        pnlMic.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Pool.languageFactory.getProperty("MICROPHONE")));
        pnlMic.add(pnlMicParams, GBA.getLocationCeHori(0, row++, 1.0, 0.0, GBA.INS_10_10_10_10));
        pnlMic.add(GBA.getTransparentPanel(), GBA.getLocationCeBoth(0, row++));
        pnlMic.add(pnlMicButtons, GBA.getLocationCeHori(0, row++, 1.0, 0.0, INS_10_0_10_0));
        // The meter sits in column 1, spanning all three rows beside the parameters, and takes the
        // extra height.
        pnlMic.add(vm, GBA.getLocationCeVerti(1, 0, 1, 3, 0.0, 1.0, INS_10_10_0_10));
        return pnlMic;
    }

    private void componentController() {
        boolean paramsOk = true;
        // The IP check is needed only for the microphone, because the loudspeaker side listens on
        // a port alone.
        boolean ipOk = IpChecker.isValid(tfMicIp.getText());
        boolean micPortOk = true;
        boolean speakPortOk = true;
        try {
            int p = Integer.parseInt(tfMicPort.getText());
            // Ports outside 20000..65535 are treated like unparsable text: "8080" or an empty
            // field leaves the field flagged and micPort unchanged.
            if (p < 20000 || p > 65535) {
                throw new Exception();
            }
            micPort = p;
        } catch (Exception e) {
            micPortOk = false;
        }
        try {
            int p = Integer.parseInt(tfSpeakPort.getText());
            if (p < 20000 || p > 65535) {
                throw new Exception();
            }
            speakPort = p;
        } catch (Exception e) {
            speakPortOk = false;
        }
        // Only a valid IP is stored and persisted, so a half-typed address never overwrites the
        // saved one.
        if (ipOk) {
            ip = tfMicIp.getText();
            Pool.model.getPersistantData().setAudioIp(ip);
        }
        GUITools.setFieldColor(tfMicIp, !ipOk);
        GUITools.setFieldColor(tfMicPort, !micPortOk);
        GUITools.setFieldColor(tfSpeakPort, !speakPortOk);
        paramsOk = ipOk && micPortOk;
        // While a stream is active its inputs are locked, so the running stream keeps the values
        // it was started with. Off and sync are usable only while the client runs.
        tfMicIp.setEnabled(!AudioClient.isActive());
        tfMicPort.setEnabled(!AudioClient.isActive());
        btnMicOn.setEnabled(paramsOk && !AudioClient.isActive());
        btnMicOff.setEnabled(AudioClient.isActive());
        btnSync.setEnabled(AudioClient.isActive());
        tfSpeakPort.setEnabled(!AudioServer.isActive());
        btnSpeakerOn.setEnabled(speakPortOk && !AudioServer.isActive());
        btnSpeakerOff.setEnabled(AudioServer.isActive());
        Pool.model.fireStateChanged();
    }

    /**
     * Rebuilds the list with a localized text entry first, followed by every key file in the
     * model. A previous selection is restored only if that key is still among the model's key
     * files.
     */
    private void fill(JComboBox cb) {
        Collection<KeyFile> keys = Pool.model.getKeyFiles().values();
        KeyFile sel = (KeyFile) cb.getSelectedItem();
        cb.removeAllItems();
        cb.addItem(Pool.languageFactory.getProperty("NOT_ENCRYPTED"));
        for (KeyFile kf : keys) {
            cb.addItem(kf);
        }
        if (keys.contains(sel)) {
            cb.setSelectedItem(sel);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        // Only SELECTED events act, so the deselect event that accompanies each change is ignored.
        // Choosing the text entry gives the stream a null key file, and choosing any other entry
        // hands that KeyFile to the client or server.
        if (e.getSource().equals(cbMicKeys)) {

            if (e.getStateChange() == ItemEvent.SELECTED) {
                if (e.getItem() instanceof String) {
                    AudioClient.setKeyFile(null);
                } else {
                    AudioClient.setKeyFile((KeyFile) e.getItem());
                }
            }
        } else {
            if (e.getSource().equals(cbSpeakKeys))
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    if (e.getItem() instanceof String) {
                        AudioServer.setKeyFile(null);
                    } else {
                        AudioServer.setKeyFile((KeyFile) e.getItem());
                    }

                }
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Dispatch goes by source button, and any other source goes to the base dialog's handler.
        if (e.getSource().equals(btnSpeakerOn)) {
            try {
                // The port is persisted before the start attempt, so it is remembered even if
                // binding fails.
                Pool.model.getPersistantData().setAudioSpeakPort(speakPort);
                AudioServer.start(speakPort);
            } catch (BindException x) {
                OptionPane.showMessageDialog(Environment.getRootParent(), Pool.languageFactory.getProperty("PORT_IN_USE"), Pool.languageFactory.getProperty("APPLICATION_TITLE"),
                        JOptionPane.ERROR_MESSAGE);
            } catch (Exception x) {
                x.printStackTrace();
                OptionPane.showMessageDialog(Environment.getRootParent(), String.valueOf(x), Pool.languageFactory.getProperty("APPLICATION_TITLE"),
                        JOptionPane.ERROR_MESSAGE);
            }
            // Runs whether the start succeeded or failed, so the buttons reflect the server's
            // actual active state.
            componentController();
        } else {
            if (e.getSource().equals(btnSpeakerOff)) {
                AudioServer.stop();
                componentController();
            } else {
                if (e.getSource().equals(btnMicOn)) {
                    try {
                        // The start uses the current field text rather than the ip field. The on
                        // button is enabled only when the last check passed that text.
                        Pool.model.getPersistantData().setAudioMicPort(micPort);
                        // This start has no port-in-use message. Any failure is printed and shown.
                        AudioClient.start(tfMicIp.getText(), micPort);
                    } catch (Exception x) {
                        x.printStackTrace();
                        OptionPane.showMessageDialog(Environment.getRootParent(), String.valueOf(x), Pool.languageFactory.getProperty("APPLICATION_TITLE"),
                                JOptionPane.ERROR_MESSAGE);
                    }
                    componentController();
                } else {
                    if (e.getSource().equals(btnMicOff)) {
                        AudioClient.stop();
                        componentController();
                    } else {
                        if (e.getSource().equals(btnSync)) {
                            // Sync is reachable only while the client is active, because
                            // componentController disables the button otherwise.
                            AudioClient.sync();
                        } else {
                            super.actionPerformed(e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Every audio button loads its icon from the default resources path, has a fixed 36x36 size
     * and reports to this dialog's actionPerformed.
     */
    private JButton createButton(String imgName, String tooltip) {
        JButton btn = new JButton(Loader.loadIcon(Environment.getDefaultResourcesPath(), imgName, null));
        btn.setToolTipText(Pool.languageFactory.getProperty(tooltip));
        btn.setPreferredSize(BTN_SIZE);
        btn.addActionListener(this);
        return btn;
    }
}
