/*
 * Loads two key files, reduces each to its pure key data and searches for byte sequences of the
 * first key that occur again in the second, or later in the same data when both files carry the
 * same key identifier. The Load button handler reads the files, checks that the pure data lengths
 * match and starts a worker thread. That thread runs execute for growing pattern lengths and, for
 * two distinct keys, computes diversity. The Results panel repaints from the shared fields
 * allResults, rest, ready, working and diversity, with LOCK guarding the result lists. The Break
 * button sets breakIt, which every search loop checks, and closing the window is swallowed while a
 * run is active unless breakIt is set.
 */
package de.belvivia.encrypter.analyses;

import Common.GUITools.GBA;
import Common.GUITools.MiniProgressBar;
import Common.GUITools.OptionPane;
import Common.Tools.AlphaSortedList;
import Common.Tools.Time;
import Common.mvc.Observer;
import Common.skin.Loader;

import de.belvivia.encrypter.body.Environment;
import de.belvivia.encrypter.body.Pool;
import de.belvivia.encrypter.dialogs.OkCancelDialog;
import de.belvivia.encrypter.model.KeyFile;
import de.belvivia.encrypter.model.NotifyEvent;
import de.belvivia.encrypter.tools.Compensator;
import de.belvivia.encrypter.tools.HexTool;
import de.belvivia.encrypter.tools.KeyFileFileFilter;
import de.belvivia.encrypter.tools.Tools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Dialog built on OkCancelDialog with its OK, Cancel and help controls hidden; it observes the
 * model only to refresh its wordings.
 */
public class PatternAnalyzer extends OkCancelDialog implements Observer, ActionListener {

    /**
     * Dialog starting size.
     */
    private final Dimension SIZE = new Dimension(600,400);
    /**
     * The pattern that comes first as search pattern is by default this long.
     */
    private final int START_PATTERN_SIZE = 3;

    /**
     * The actual search size. Gets increased while the return array is not empty.
     */
    private int patternSize;

    /**
     * Current status.
     */
    private boolean working = false;
    /**
     * Current status.
     */
    private boolean ready = false;
    /**
     * Flag for canceling the analysis.
     */
    private volatile boolean breakIt = false;
    /**
     * Flag for an error during the analysis.
     */
    private boolean error;

    private JButton btnLoad;
    private JButton btnBreak;
    private JCheckBox cbDivOnly;

    private Results resultsView;

    /**
     * Length of the first key's pure data, the base for the percentages painted in Results.
     */
    private long bundleLength;
    
    /**
     * Maps each pattern length to a map from the pattern's hex string to its matches, each stored
     * as "i-j" (position in the first key, position in the second). It is written by the worker
     * thread and read by paintComponent.
     */
    private final HashMap<Integer, HashMap<String, ArrayList<String>>> allResults = new HashMap<>();

    /**
     * Guards the match lists and maps shared between the worker thread and painting.
     */
    private final Object LOCK = new Object();
    
    /**
     * Max is set to 1 in init, so execute feeds it the fraction of the first key already scanned.
     */
    private final MiniProgressBar bar = new MiniProgressBar(0);
    
    /**
     * Estimated duration in milliseconds of the current pass, taken from the Compensator and shown
     * next to the result title while working.
     */
    private long rest;
    
    /**
     * When set by the checkbox, the worker skips execute and only the diversity step runs.
     */
    private boolean diversityOnly = false;


    /**
     * True when the two files have different key identifiers. It decides where the inner search
     * starts, whether diversity is computed and whether the second file name is painted.
     */
    private boolean twoFiles;

    /**
     * Only elements 1 and 2 are read here: the diversity percentage and the average distance.
     */
    private Double[] diversity;

    private String keyName_1;

    private String keyName_2;


    /**
     * Constructor sets up dialog.
     */
    public PatternAnalyzer(){
        super(Environment.getRootParent(), Pool.languageFactory.getProperty("PATTERN_ANALYZER_DIALOG_TITLE"), "PATTERN_ANALYZER_DIALOG_BKGND", null, false);
        init();
    }

    

    /**
     * Initialisation
     */
    private void init(){
        // Cleared again, with observer removal, only when processWindowEvent accepts a close.
        Pool.model.setPatternAnalysisOpen(true);

        hideHelp(true);
        // With these hidden, the window decorator is the dialog's close path.
        btOk.setVisible(false);
        btCancel.setVisible(false);
        
        bar.setBarColor(0.6f, 0.8f, 1f);
        bar.setMax(1f);
        
        // Ergebnisanzeige
        resultsView = new Results();
       
        // Nur Diversität analysieren
        cbDivOnly = new JCheckBox(Pool.languageFactory.getProperty("CB_DIV_ONLY"));
        cbDivOnly.setToolTipText(Pool.languageFactory.getProperty("TT_CB_DIV_ONLY"));
        // Routed to the outer actionPerformed, which copies the selection into diversityOnly.
        cbDivOnly.addActionListener(this);
        
        
        cbDivOnly.setOpaque(false);
        
        // Komponentenanordnung
        setPreferredSize(SIZE);
        
        // Anzeigeflächen und Schaltflächen zusammesetzen
        getComponentsPanel().add(resultsView, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 10, 10), 0,0));
        // function panel
        getComponentsPanel().add(new FunctionPanel(), new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(10, 0, 10, 0), 0,0));
        // Check
        getComponentsPanel().add(cbDivOnly,GBA.getLocationWeNone(0,1,2,1,1.0,0.0,INS_5_2_5_2 ));
        // Progress
        getComponentsPanel().add(bar,GBA.getLocationCeHori(0,2,2,1,1.0,0.0,INS_5_2_5_2 ));
        
        // Must follow the FunctionPanel construction above, because btnLoad and btnBreak are only
        // created there and would be null before.
        componentController();
        
        pack();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Center dialog
        setLocation((int)screenSize.getWidth()/2 - getWidth()/2,
                    (int)screenSize.getHeight()/2 - getHeight()/2);    
        // Observer registration pairs with deleteObserver in processWindowEvent.
        Pool.model.addObserver(this);
    }




    /**
     * No used. Just to fulfill the parent dialogs needs
     */
    public void onOk() {
    }




    /**
     * On cancel close dialog.
     */
    public void onCancel() {
        dispose();
    }
    
    /**
     * No implementation.
     */
    public void onHelp(){
    }
    
    /**
     * While key loading calling the close X decorator is 
     * not allowed.
     * @param e
     */
    protected void processWindowEvent(WindowEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
        	// A close request during a run is dropped without calling super, so the window stays
        	// open until Break is pressed or the run ends.
        	if (!working || breakIt){
        		Pool.model.setPatternAnalysisOpen(false);
        		Pool.model.deleteObserver(this);
        		super.processWindowEvent(e);
        	}
        } else {
          super.processWindowEvent(e);
        }
    }




    /**
     * Handle Action
     * @param e
     */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(cbDivOnly)){
			diversityOnly = cbDivOnly.isSelected();
		}
		else {
			// Any other source is forwarded to the OkCancelDialog handling.
			super.actionPerformed(e);
		}
	}

    /**
     * Central point to control the enabled state of the
     * components.
     */
    private void componentController(){
        // Load and the checkbox are usable only while idle and Break only while a run is active,
        // so a second run cannot start over the first.
        btnLoad.setEnabled(!working);

        btnBreak.setEnabled(working);
        
        cbDivOnly.setEnabled(!working);
    }

	
	
	
    /**
     * Scans every window of patternSize bytes in key from startingPoint and compares each not yet
     * seen pattern with every window of keyComp, raising the length by one after each pass that
     * found something. Example with one file, data ABCABC and start 0: at length 3, i=0 finds ABC
     * again at j=3 ("0-3") and i=3 is skipped as already seen. At length 4 nothing matches, so
     * that empty map is removed and the loop stops.
     */
    private void execute(final int startingPoint, final byte[] key, final byte[] keyComp) throws Exception {
        patternSize = START_PATTERN_SIZE;
        // Cleared at the start of each pass so that time estimates from a shorter pattern length
        // do not mix into the next.
        Compensator compensator = new Compensator(50); 
        
        HashMap<String, ArrayList<String>> results;
        
        do {
            compensator.clear();
            
            long t0 = System.currentTimeMillis();
            results = new HashMap<>();
            // Registered before the scan so the painter can show partial counts for the running
            // length.
            allResults.put(patternSize,  results);
            byte[] pattern = new byte[patternSize];
            byte[] check = new byte[patternSize];
            for (int i = startingPoint;i <= key.length - patternSize && !breakIt;i++){
            	// Example: i=500 of a 1000-byte key sets the bar to 0.5.
            	bar.setValue((float)i/(float)key.length);
                System.arraycopy (key, i, pattern, 0, patternSize);
                // Hex strings are used as map keys because byte arrays compare by identity in a
                // HashMap.
                String pStr = HexTool.byteArrayToString(pattern);
                // Schon getestet?
                if (!results.containsKey(pStr)){
                    final ArrayList<String> references = new ArrayList<>();
                    // With a single key identity the search starts after i, so each pair is
                    // recorded once and a window never matches itself; with two keys every
                    // position from startingPoint is checked.
                    for (int j=(twoFiles ? startingPoint  : i +1);j<=keyComp.length - patternSize && !breakIt;j++){
                        System.arraycopy (keyComp, j, check, 0, patternSize);
                        if (Arrays.equals(pattern, check)){
                            synchronized (LOCK){
                                references.add(Integer.toString(i)+"-"+Integer.toString(j));
                            }
                            resultsView.repaint();
                        }
                    }
                    if (!references.isEmpty()){
                        synchronized (LOCK){
                            results.put(pStr, references);
                        }
                    }
                }
                // Projects the whole pass from the time per position so far. Example: 2000 ms
                // after 100 positions of a 10003-byte key at length 3 gives 2000/100*10000 =
                // 200000 ms.
                long t = (long)((double)(System.currentTimeMillis() - t0) / i * (key.length - patternSize));
                compensator.setValue(t);
                rest = compensator.getAverage();
                resultsView.repaint();
                if (!allResults.containsKey(patternSize)){
                	allResults.put(patternSize, results);
                }
            }
            // A pass with matches means longer repeats may exist; the first empty pass ends the
            // run and leaves no entry for its length.
            if (!results.isEmpty()){
                patternSize++;
            }
            else {
            	allResults.remove(patternSize);
            }
        } while (!results.isEmpty() && !breakIt);
        resultsView.repaint();
    }
    
	/**
	 * Handle update events
	 * @param source The notifying source.
	 * @param arg An object implemeting the NotifyEvent interface.
	 */
	@Override
	public void update(Object source, Object arg) {
        NotifyEvent ne = (NotifyEvent) arg;
        // Only events carrying flag 16 trigger a wording refresh; all other notifications are
        // ignored.
        if (ne.isAlso(16L)){
            updateWordings();
        }
	}

	@Override
	public void updateWordings() {
        // Refreshes the dialog's own texts, titles and tooltips from the current language
        // properties.
        super.updateWordings();
        btnLoad.setToolTipText(Pool.languageFactory.getProperty("TT_KA_BTN_OPEN"));
        btnBreak.setToolTipText(Pool.languageFactory.getProperty("TT_BREAK"));
        setTitle(Pool.languageFactory.getProperty("PATTERN_ANALYZER_DIALOG_TITLE"));
        resultsView.repaint();
        cbDivOnly.setText(Pool.languageFactory.getProperty("CB_DIV_ONLY"));
        cbDivOnly.setToolTipText(Pool.languageFactory.getProperty("TT_CB_DIV_ONLY"));
	}



    /**
     * Panel holding function buttons.
     */
    class FunctionPanel extends JPanel implements ActionListener{

        /**
         * Fixed size applied to each icon button in createButton.
         */
        private final Dimension BUTTON_SIZE = new Dimension(32,32);

        public FunctionPanel(){
            init();
        }


        private void init(){
            setLayout(new GridBagLayout());
            setOpaque(false);
            setBorder(BorderFactory.createEtchedBorder());

            // Assigns the outer dialog's button fields, which componentController and
            // updateWordings depend on.
            btnLoad = createButton("open.png", "openOver.png");
            btnBreak = createButton("break.png", "breakOver.png");
            
            btnLoad.setToolTipText(Pool.languageFactory.getProperty("TT_KA_BTN_OPEN"));
            btnBreak.setToolTipText(Pool.languageFactory.getProperty("TT_BREAK"));

            int row=0;
            add(btnLoad, new GridBagConstraints(0, row++, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0,0));
            add(btnBreak, new GridBagConstraints(0, row++, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0,0));
            
            JPanel pnlDummy = new JPanel();
            pnlDummy.setOpaque(false);
            // Takes all extra vertical space so the buttons stay at the top of the panel.
            add(pnlDummy, new GridBagConstraints(0, row++, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0,0));
        }

        /**
         * Load asks for two files with one chooser, so the second dialog opens in the folder of
         * the first. It then reads both files and starts the worker, while Break only raises
         * breakIt.
         */
        public void actionPerformed(ActionEvent e) {
            if (e.getSource().equals(btnLoad)){
                JFileChooser fc = new JFileChooser(Environment.getLastSelectedPath("PATTERN"));
                fc.setDialogTitle(Pool.languageFactory.getProperty("PATTERN_COMPARE_FIRST_KEY"));
                fc.setFileFilter(new KeyFileFileFilter(Pool.languageFactory.getProperty("KEY_FILE_FOR_FILTER")));
                if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                	// First key
                	File f1 = fc.getSelectedFile();
                    keyName_1 = f1.getName();
                    fc.setDialogTitle(Pool.languageFactory.getProperty("PATTERN_COMPARE_SECOND_KEY"));
                    if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                        try {
                        	// Two different files?
                        	File f2 = fc.getSelectedFile();
                            keyName_2 = f2.getName();
                            // Equal identifiers mean the same key is compared with itself, which
                            // changes the search start in execute.
                            twoFiles = !Objects.equals(KeyFile.getKeyFileIdentifier(f1),KeyFile.getKeyFileIdentifier(f2));
                    		// Read both keyfiles' data.
                            // In case the keys are of different size let the user know about this.
                            byte[] key = new byte[(int)f1.length()];
                            try(BufferedInputStream bis = new BufferedInputStream(new FileInputStream(f1))){
                                bis.read(key);
                            }
                            byte[] keyComp = new byte[(int) f2.length()];
                            try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(f2))) {
                                bis.read(keyComp);
                            }
                            final byte[] pureKey = KeyFile.getPureKeyData(key);
                            final byte[] pureCompKey = KeyFile.getPureKeyData(keyComp);
                            // Taken from the first key only and used as the start for both keys in
                            // execute.
                            final int startingPoint = KeyFile.getKeyStartingPoint(key);
                            bundleLength = pureKey.length;
                            // Results and diversity from a previous run are dropped before the new
                            // run begins.
                            allResults.clear();
                            diversity = null;
                            // Keys whose pure data differ in length are refused with a message and
                            // no worker is started.
                            if (bundleLength == KeyFile.getPureKeyData(keyComp).length) {
                            	// Flags are set before the thread starts so the first repaint
                            	// already shows the working state.
                            	working = true;
                            	error = false;
                                ready = false;
                            	breakIt = false;
                            	      	
                            	// Runs the search off the event thread so the dialog stays
                            	// responsive and Break can be pressed.
                            	Thread th = new Thread(){
                            		public void run(){
                            			if (!diversityOnly){
                                            try {
                                                execute(startingPoint,pureKey, pureCompKey);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                error = true;
                                            }
                            			}
                                        // Set before the diversity step, so the file names are
                                        // painted even when no match was found.
                                        ready = true;
                                        // Diversity
                                        diversity = null;
                                        // Diversity is computed only for two distinct keys,
                                        // including when diversityOnly skipped the search.
                                        if (twoFiles){
                                            diversity = KeyFile.calculateDiversity(pureKey, pureCompKey);
                                        }
                                        working = false;
                                        componentController();
                                        resultsView.repaint();
                                        bar.setValue(0);
                            		}
                            	};
                            	th.start();
                            	
                            	resultsView.repaint();
                            	componentController();
                            }
                            else {
                            	// Setting ready lets Results paint the file names even though no
                            	// run takes place.
                            	ready = true;
                            	resultsView.repaint();
                                OptionPane.showMessageDialog(Environment.getRootParent(),
                                        Pool.languageFactory.getProperty("NO_EQUAL_KEYS"),
                                        Pool.languageFactory.getProperty("APPLICATION_TITLE"),
                                        JOptionPane.ERROR_MESSAGE);
                            }
                        } catch (IOException x) {
                        	ready = true;
                        	resultsView.repaint();
                            OptionPane.showMessageDialog(Environment.getRootParent(),
                                    Pool.languageFactory.getProperty("KEY_LOADING_ISSUE"),
                                    Pool.languageFactory.getProperty("APPLICATION_TITLE"),
                                    JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
                // The last folder is stored even when either chooser was cancelled.
                Environment.setLastSelectedPath("PATTERN", fc.getCurrentDirectory().getAbsolutePath());
            }
            else if (e.getSource().equals(btnBreak)){
            	// Checked by every loop in execute; the worker then finishes its normal end steps.
            	breakIt = true;
            }
        }

        /**
         * Both icons are loaded from the images resource folder, and the button reports to this
         * panel's actionPerformed.
         */
        private JButton createButton(String iconName, String rolloverIconName) {
            JButton btn = new JButton(new ImageIcon(Loader.loadIcon("/de/belvivia/encrypter/images/", iconName, null).getImage()));
            btn.setRolloverIcon(new ImageIcon(Loader.loadIcon("/de/belvivia/encrypter/images/",rolloverIconName, null).getImage()));
            btn.setPreferredSize(BUTTON_SIZE);
            btn.setBorder(null);
            btn.addActionListener(this);
            return btn;
        }
    }



	/**
	 * Paints the run state: a working notice before any results exist, then the file names, the
	 * match counts per pattern length and, once finished, the diversity figures.
	 */
	private class Results extends JPanel {

		public Results(){
			init();
		}
		
		private void init(){
			setBorder(BorderFactory.createLoweredBevelBorder());
		}
		
		
	    public void paintComponent(Graphics g){
	        Time time = new Time();
	    	int leftBorder = 20;
	    	int y;
	    	String str;
	        super.paintComponent(g);
	        g.setColor(Color.WHITE);
	        g.fillRect(0, 0, getWidth()-1,  getHeight()-1);
	        g.setFont(g.getFont().deriveFont(Font.BOLD,16));
	        FontMetrics fm = g.getFontMetrics();
	        ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	        // Before the first result and before ready is set, the panel stays blank when idle or
	        // shows the working text centred.
	        if (allResults.isEmpty() && !ready){
	        	g.setColor(Color.ORANGE);
	        	if (working){
		        	str = Pool.languageFactory.getProperty("WORKING");
		            g.drawString(str, (getWidth()-fm.stringWidth(str))/2, getHeight()/2); 
		        }
	        	
	        }
	        else {
		        g.setColor(Color.BLACK);
	
		    	y = fm.getHeight();
		        str = Pool.languageFactory.getProperty("KEY_BUNDLE_PRE") + "1: " + keyName_1;
		        g.drawString(str, leftBorder, y);
		        // With a single file, a blank line replaces the second file name.
		        y += fm.getHeight() * (twoFiles ? 1 : 2);
		        if (twoFiles){
			        str = Pool.languageFactory.getProperty("KEY_BUNDLE_PRE") + "2: " + keyName_2;
			        g.drawString(str, leftBorder, y);
			        y += fm.getHeight() * 2;
		        }
		        
	
		        
		        if (!allResults.isEmpty()){
		        	str = Pool.languageFactory.getProperty("PATTERN_COMPARE_RESULT_TITLE");
		        	// rest is in milliseconds and is shown as HH:MM:SS only while a run is active.
		        	time.setTime((int)(rest / 1000));
		            str += (working ? " ( ≈ " + time.getHHMMSS() + ")" : "");
		            g.drawString(str, leftBorder, y);
		            // Pattern lengths are drawn in ascending numeric order, because HashMap key
		            // order is not sorted.
		            AlphaSortedList asl = new AlphaSortedList(AlphaSortedList.NUMERICAL);
		            for (Integer ps: allResults.keySet()){
		            	asl.add(ps);
		            }
		            for (Object obj : asl){
		            	int count = 0;
		            	Integer key = (Integer)obj;
		                // Held while counting so the worker cannot add to the lists during
		                // iteration.
		                synchronized (LOCK){
		                    HashMap<String, ArrayList<String>> hm = allResults.get(key);
		                    if (hm != null) {
		                        for (Object ob : hm.values().toArray()) {
		                            @SuppressWarnings("unchecked")
									ArrayList<String> als = (ArrayList<String>) ob;
		                            count += als.size();
		                        }
		                        // Share of match pairs among the positions available at this
		                        // length. Example: 20 matches at length 3 in 1000 bytes gives
		                        // 20/997*100 ≈ 2.006%.
		                        float p = (float) count / (bundleLength - key) * 100;
		                        y += fm.getHeight();
		                        str = Integer.toString(key) + Pool.languageFactory.getProperty("BYTE") + ": " + Integer.toString(count) + " (" + Tools.getFormatted("%1$7.3f", p) + "%)";
		                        g.drawString(str, leftBorder, y);
		                    }
		                }
		            }
		    	}
	
		        // Diversity is painted only after the worker has finished and set diversity.
		        if (!working && diversity != null){
	                if (!allResults.isEmpty()) y += 2*fm.getHeight();
		            // Diversivität
		        	str = Pool.languageFactory.getProperty("DIVERSITY") + Tools.getFormatted("%1$6.2f", diversity[1].doubleValue()) + "%";
		            g.drawString(str, leftBorder, y);
		            y += fm.getHeight();
		            str = Pool.languageFactory.getProperty("AVE_DISTANCES") + Tools.getFormatted("%1$5.1f", diversity[2].doubleValue());
		            g.drawString(str, leftBorder, y);
	
		        }
	        }
	    }
	}

}
