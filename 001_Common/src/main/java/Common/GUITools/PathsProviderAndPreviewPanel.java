/*
 * Shows a list of directories beside a JFileChooser and sets the chooser's current directory to
 * the chosen entry. The list holds either the recently visited paths that still exist or the
 * result of a background search for directories that contain files with the given extensions.
 * Search, Break, Results and Latest switch between these lists and start or stop the search
 * thread, which feeds a progress bar. A second tab shows the optional Preview and is enabled only
 * when it accepts the file selected in the chooser. Button and tab labels come from a static
 * property map shared by all instances.
 */
package Common.GUITools;

import Common.Tools.Tools;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The panel is its own listener for list selection, mouse, chooser property and button events, so
 * each handler tells events apart by source or property name.
 */
public class PathsProviderAndPreviewPanel
        extends JPanel
        implements ListSelectionListener,
                   PropertyChangeListener,
                   MouseListener,
                   MouseMotionListener,
                   ActionListener {
    
    /** Dateiendungen, nach denen bei der Verzeichnissuche gesucht wird. */
    private final String[] currentExtension;
    
    /*
     * Definiert String properties, welche von umgebenden Programmen modifiziert werden
     * können.
     */
    private static HashMap<String, String> props;
    
    /**
     * Replaces the map for all instances, but setupComponents reads it only while building, so it
     * must be called before construction to affect the labels; a missing key yields a null label.
     */
    public static void setProperties (HashMap<String, String> p) {
        props = p;
    }
    
    /**
     * Defaults used when no map was set; all tooltip keys map to empty strings.
     */
    private HashMap<String, String> setupInternalProps() {
        HashMap<String, String> internalProps = new HashMap<String, String>();
        
        internalProps.put("PATH_PROVIDER_BREAK_BUTTON","Break");
        internalProps.put("TT_PATH_PROVIDER_BREAK_BUTTON","");
        internalProps.put("PATH_PROVIDER_SEARCH_BUTTON","Search");
        internalProps.put("TT_PATH_PROVIDER_SEARCH_BUTTON","");
        internalProps.put("PATH_PROVIDER_LATEST_BUTTON","Latest");
        internalProps.put("TT_PATH_PROVIDER_LATEST_BUTTON","");
        internalProps.put("PATH_PROVIDER_RESULT_BUTTON","Results");
        internalProps.put("TT_PATH_PROVIDER_RESULT_BUTTON","");
        internalProps.put("PATH_PROVIDER_TAB_DIRECTORIES","Directories");
        internalProps.put("PATH_PROVIDER_TAB_PREVIEWS","Preview");
        
        return internalProps;
    }
    
    /**
     * Walks the tree below the chooser's current directory in three passes: counting its direct
     * subdirectories, counting all directories, then collecting matches, so the first two passes
     * give the divisors for the progress fractions.
     */
    private class DirectorySearcher
            extends Thread {
        
        private String[] extensions;
        /**
         * All counters start at 1, so the fractions stay defined when the root has no
         * subdirectories; with four direct subdirectories upperLevelCount becomes 5 and the first
         * pass reports 2/5 up to 5/5.
         */
        private int dirCount = 1;
        private int currentCount = 1;
        private int upperLevelCount = 1;
        private int currentUpperLevel = 1;
        private int level = 1;
        private ArrayList<PathWrapper> dirList = new ArrayList<PathWrapper>();
        /**
         * Volatile because breakProcess() is called from the button handler on another thread
         * while the search loops read it.
         */
        private volatile boolean breakProcess = false;
        
        public DirectorySearcher(String[] extensions) {
            this.setName("ISE Directory Searcher");
            this.extensions = extensions;
        }
        
        /**
         * Buttons are locked so a second search or a list switch cannot start while this one runs.
         */
        public void run() {
            btnSearch.setEnabled(false);
            btnLatest.setEnabled(false);
            btnResult.setEnabled(false);
            btnBreak.setEnabled(true);
            progress.setVisible(true);
            progress.setValue(0.0f);
            File root = selector.getCurrentDirectory();
            countUpperLevel(root);
            countDirectories(root);
            // The counting pass leaves the bar near full, so it is reset before the collecting
            // pass reports currentCount/dirCount.
            progress.setValue(0.0f);
            collectDirectories(root);
            // After a break, the Break handler has already reset the buttons and progress bar, and
            // the partial list is discarded.
            if (!breakProcess) {
                PathsProviderAndPreviewPanel.this.setNewList(dirList);
                // Kept so the Results button can show this list again after Latest.
                searchList = dirList;
                progress.setVisible(false);
                btnBreak.setEnabled(false);
                btnSearch.setEnabled(true);
                btnResult.setEnabled(false);
                btnLatest.setEnabled(true);
            }
        }
        
        /**
         * Recursively adds every directory below root to dirCount; level tracks depth so only
         * direct children of root advance the progress bar. A null from listFiles, as for an
         * unreadable directory, skips that branch.
         */
        private void countDirectories (File file) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f:files) {
                    if (breakProcess) {
                        return;
                    }
                    if (f.isDirectory()) {
                        dirCount++;
                        if (level == 1) {
                            currentUpperLevel++;
                            progress.setValue((float)currentUpperLevel/(float)upperLevelCount);
                        }
                        level++;
                        countDirectories(f);
                        level--;
                    }
                }
            }
        }
        
        /**
         * Depth-first in listFiles order, so a subdirectory can be added before its parent when
         * its match is met first. The parent directory's absolute path is added, not the file's,
         * and contains, using PathWrapper.equals, keeps each directory once however many files
         * match.
         */
        private void collectDirectories (File file) {
            File[] files = file.listFiles();
            boolean found = false;
            if (files != null) {
                for (File f:files) {
                    if (breakProcess) {
                        return;
                    }
                    if (f.isDirectory()) {
                        currentCount++;
                        progress.setValue((float)currentCount/(float)dirCount);
                        collectDirectories(f);
                    } else {
                        found = false;
                        // A plain case-sensitive suffix test, so ".txt" matches "a.txt" but not
                        // "a.TXT"; found is reset for every file.
                        for (String ext : extensions) {
                            found = found || f.getName().endsWith(ext);
                        }
                        if (found) {
                            PathWrapper pw = new PathWrapper(file.getAbsolutePath());
                            if (!dirList.contains(pw)) {
                                dirList.add(pw);
                            }
                        }
                    }
                }
            }
        }
        
        /**
         * Counts only the direct subdirectories of root, added to the starting value 1.
         */
        private void countUpperLevel(File root) {
            File[] files = root.listFiles();
            if (files != null) {
                for (File f:files) {
                    if (breakProcess) {
                        return;
                    }
                    if (f.isDirectory()) {
                        upperLevelCount++;
                    }
                }
            }
        }
        
        /**
         * Only sets the flag; each loop checks it before the next entry, so the thread ends after
         * the current listFiles call returns.
         */
        private void breakProcess() {
            breakProcess = true;
        }
    }
    
    /**
     * These indices match the order in which arrangeComponents adds the two tabs.
     */
    private final int DIR_TAB = 0;
    private final int PREVIEW_TAB = 1;
    
    /**
     * Equality and hash code depend only on the path, which lets contains find duplicates;
     * toString supplies the text shown in the list.
     */
    class PathWrapper {
        
        private String path;
        
        public PathWrapper(String path) {
            this.path = path;
        }
        
        /**
         * instanceof is already false for null, so the null test adds nothing to the result.
         */
        public boolean equals(Object obj) {
            boolean equ = obj != null && obj instanceof PathWrapper;
            if (equ) {
                PathWrapper pw = (PathWrapper)obj;
                equ = equ && pw.path.equals(path);
            }
            return equ;
        }
        
        public String getPath() {
            return path;
        }
        
        /**
         * Uses only the path, consistent with equals.
         */
        public int hashCode() {
            int hash = 7;
            hash = 83 * hash + (this.path != null ? this.path.hashCode() : 0);
            return hash;
        }
        
        /**
         * Shows the last two path elements when there are at least two separators: with '/' as
         * separator, "/home/user/data" gives "user/data" and "/data" gives "data". A root such as
         * "/" yields an empty name, so the full path is returned instead.
         */
        public String toString() {
            int sepCount = 0;
            for (char c : path.toCharArray()) {
                if (c == File.separatorChar) sepCount++;
            }
            String str;
            if (sepCount > 1) {
                str = path.substring(path.lastIndexOf(File.separator)+1);
                String rest = path.substring(0,path.lastIndexOf(File.separator));
                str = rest.substring(rest.lastIndexOf(File.separator)+1)+File.separator+str;
            } else {
                str = path.substring(path.lastIndexOf(File.separator)+1);
            }
            if (str.isEmpty()) return path;
            // The shortened name goes through Tools.limit with 30 before display.
            return Tools.limit(str,30);
        }
    }
    
    /**
     * Only the width matters here; a constructor width above 0 replaces it.
     */
    private final Dimension DEFAULT_SIZE = new Dimension(285,1);
    private Dimension size = DEFAULT_SIZE;
    // Beinhaltet die Orte die das System bereits besucht hat
    private final ArrayList<String> lastPaths;
    /**
     * The existing recent paths, kept so Latest can restore them after a search.
     */
    private final ArrayList<PathWrapper> prefferedPaths = new ArrayList<PathWrapper>();
    /**
     * Null until the first search finishes; Results is enabled only when it is set.
     */
    private ArrayList<PathWrapper> searchList = null;
    private JTabbedPane tabs = new JTabbedPane();
    private JScrollPane scrollPane;
    private JList list;
    private JButton btnBreak;
    private JButton btnSearch;
    private JButton btnLatest;
    private JButton btnResult;
    private Preview preview = null;
    private final JFileChooser selector;
    /**
     * Non-null while a search thread may run, which stops Search from starting another; setNewList
     * and Break clear it.
     */
    private DirectorySearcher ds = null;
    private MiniProgressBar progress;
    
    public PathsProviderAndPreviewPanel(JFileChooser selector, ArrayList<String> lastPaths, String[] currentExtension,
                                        Preview preview)
        throws RuntimeException {
        // -1 selects the default width.
        this(selector, lastPaths, currentExtension, preview, -1);
    }
    
    /**
     * Generiert die Komponente PathsProviderAndPreviewPanel.
     * @param lastPaths Liste mit den zuletzt besuchten Pfaden des Nutzers. Nicht mehr existierende Pfade
     *						  werden direkt aus dieser Liste entfernt.
     * @param width Definiert die Breite der Komponente; Werte kleiner oder gleich 0 verwenden die Standardbreite
     * @param preview Ist das null-Objekt, so bleibt die Preview-Seite deaktiviert. Enthält preview ein Objekt vom Typ
     * 					  Preview, so werden diesem Informationen über die ausgewählte Datei übergeben.
     */
    public PathsProviderAndPreviewPanel(JFileChooser selector, ArrayList<String> lastPaths, String[] currentExtension,
                                        Preview preview, int width)
            throws RuntimeException {
        if (width > 0) {
            size = new Dimension(width,1);
        }
        this.preview = preview;
        this.currentExtension = currentExtension;
        this.selector = selector;
        this.lastPaths = lastPaths;
        // Must come after the field assignments because setupComponents reads lastPaths,
        // currentExtension and preview.
        init(size);
    }
    
    private void init(Dimension size) {
        this.setPreferredSize(size);
        setLayout(new GridBagLayout());
        
        // Deklaration der Komponenten
        this.setBorder(BorderFactory.createEtchedBorder());
        setupComponents();
        arrangeComponents();
    }
    
    private void setupComponents() {
        // Einträge der bereits besuchten Orte
        ArrayList<PathWrapper> existing = new ArrayList<PathWrapper>();
        // Iterates over an array copy because missing paths are removed from lastPaths inside the
        // loop, which on the list itself would throw ConcurrentModificationException; duplicates
        // that exist are kept.
        for (String path : lastPaths.toArray(new String[0]) ) {
            File f = new File(path);
            if (f.exists()) {
                PathWrapper pw = new PathWrapper(path);
                existing.add(pw);
                prefferedPaths.add(pw);
            } else {
                lastPaths.remove(path);
            }
        }
        list = new JList(existing.toArray());
        list.addListSelectionListener(this);
        list.addMouseListener(this);
        list.addMouseMotionListener(this);
        
        // Tooltip für den ausgewählten Pfad setzen
        PathWrapper pw = (PathWrapper)list.getSelectedValue();
        if (pw != null) {
            setToolTipText(pw.getPath());
            list.setToolTipText(pw.getPath());
        }
        
        // The defaults are stored in the static field, so all later instances share them too.
        if (props == null) {
            props = setupInternalProps();
        }
        
        btnBreak = new JButton(props.get("PATH_PROVIDER_BREAK_BUTTON"));
        btnBreak.setToolTipText(props.get("TT_PATH_PROVIDER_BREAK_BUTTON"));
        btnBreak.addActionListener(this);
        // Without extensions the search controls are hidden and no search can start.
        btnBreak.setVisible(currentExtension != null);
        btnBreak.setEnabled(false);
        
        btnSearch = new JButton(props.get("PATH_PROVIDER_SEARCH_BUTTON"));
        btnSearch.setToolTipText(props.get("TT_PATH_PROVIDER_SEARCH_BUTTON"));
        btnSearch.addActionListener(this);
        btnSearch.setVisible(currentExtension != null);
        
        btnLatest = new JButton(props.get("PATH_PROVIDER_LATEST_BUTTON"));
        btnLatest.setToolTipText(props.get("TT_PATH_PROVIDER_LATEST_BUTTON"));
        btnLatest.addActionListener(this);
        btnLatest.setEnabled(false);
        btnLatest.setVisible(currentExtension != null);
        
        btnResult = new JButton(props.get("PATH_PROVIDER_RESULT_BUTTON"));
        btnResult.setToolTipText(props.get("TT_PATH_PROVIDER_RESULT_BUTTON"));
        btnResult.addActionListener(this);
        btnResult.setEnabled(false);
        btnResult.setVisible(currentExtension != null);
        
        // Progress is reported as a fraction of the maximum 1.0.
        progress = new MiniProgressBar(0);
        progress.setMax(1.0f);
        progress.setVisible(false);
    }
    
    /**
     * Listeners are detached while the data is replaced so that selection changes caused by the
     * new model do not reach valueChanged and move the chooser; also called from the search thread
     * when it finishes.
     */
    private void setNewList(ArrayList<PathWrapper> newList) {
        list.removeListSelectionListener(this);
        list.removeMouseListener(this);
        list.setListData(newList.toArray());
        list.addListSelectionListener(this);
        list.addMouseListener(this);
        // Clearing the searcher lets Search start a new one.
        ds = null;
    }
    
    private void arrangeComponents() {
        scrollPane = new JScrollPane(list,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        JPanel pnl = GBA.getTransparentPanel();
        pnl.add(scrollPane,GBA.getLocationCeBoth(0,0,4,1));
        pnl.add(progress,GBA.getLocationCeHori(0,1,4,1,1.0,0.0,GBA.INS_2_0_2_0));
        pnl.add(btnSearch,GBA.getLocationCeNone(0,2,1.0,0.0));
        pnl.add(btnBreak,GBA.getLocationCeNone(1,2,1.0,0.0));
        pnl.add(btnResult,GBA.getLocationCeNone(2,2,1.0,0.0));
        pnl.add(btnLatest,GBA.getLocationCeNone(3,2,1.0,0.0));
        tabs.add(props.get("PATH_PROVIDER_TAB_DIRECTORIES"),pnl);
        // A non-null preview must be a JComponent, or this cast throws ClassCastException.
        tabs.add(props.get("PATH_PROVIDER_TAB_PREVIEWS"),preview!=null?(JComponent)preview:GBA.getTransparentPanel());
        // The preview tab stays disabled until propertyChange finds a file it accepts.
        tabs.setEnabledAt(PREVIEW_TAB,false);
        add(tabs,GBA.getLocationCeBoth(0,1,GBA.INS_5_5_5_5));
    }
    
    /**
     * Selecting an entry updates the tooltips and moves the chooser to that directory.
     */
    public void valueChanged(ListSelectionEvent e) {
        PathWrapper pw = (PathWrapper)list.getSelectedValue();
        if (pw != null) {
            this.setToolTipText(pw.getPath());
            list.setToolTipText(pw.getPath());
            selector.setCurrentDirectory(new File(pw.getPath()));
        }
    }
    
    public void propertyChange(PropertyChangeEvent evt) {
        // Only selected-file changes are handled; all other chooser properties are ignored.
        if (evt.getPropertyName().equals(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY)) {
            File f = selector.getSelectedFile();
            File[] fList = selector.getSelectedFiles();
            if (f != null && !f.isDirectory()) {
                // The file's read object is passed when non-null, otherwise the chooser's selected
                // file array.
                Object obj = Tools.readObjectStream(f.getAbsolutePath());
                if (preview != null) {
                    // The non-short-circuit | makes sure setFileInfo is called even when setObject
                    // already returned true; either true shows the preview tab.
                    if (preview.setObject((obj!=null?obj:fList)) | preview.setFileInfo(f)) {
                        tabs.setEnabledAt(PREVIEW_TAB,true);
                        tabs.setSelectedIndex(PREVIEW_TAB);
                    } else {
                        tabs.setEnabledAt(PREVIEW_TAB,false);
                        tabs.setSelectedIndex(DIR_TAB);
                    }
                } else {
                    tabs.setEnabledAt(PREVIEW_TAB,false);
                    tabs.setSelectedIndex(DIR_TAB);
                }
            } else {
                // A directory or no selection returns to the directory tab.
                tabs.setSelectedIndex(DIR_TAB);
                tabs.setEnabledAt(PREVIEW_TAB,false);
            }
        }
    }
    
    public void mouseClicked(MouseEvent e) {
    }
    
    public void mousePressed(MouseEvent e) {
    }
    
    /**
     * Clicking an entry that is already selected fires no selection change, so the left button
     * release applies its path to the chooser again.
     */
    public void mouseReleased(MouseEvent e) {
        if (e.getButton() == MouseEvent.BUTTON1) {
            PathWrapper pw = (PathWrapper)list.getSelectedValue();
            if (pw != null) {
                selector.setCurrentDirectory(new File(pw.getPath()));
            }
        }
    }
    
    public void mouseEntered(MouseEvent e) {
    }
    
    public void mouseExited(MouseEvent e) {
    }
    
    public void mouseDragged(MouseEvent e) {
    }
    
    /**
     * The tooltip follows the entry nearest the pointer; locationToIndex gives -1 for an empty
     * list, which is skipped.
     */
    public void mouseMoved(MouseEvent e) {
        if (e.getSource().equals(list)) {
            int inx = list.locationToIndex(e.getPoint());
            if (inx >= 0) {
                String tt = ((PathWrapper)list.getModel().getElementAt(inx)).getPath();
                list.setToolTipText(tt);
                setToolTipText(tt);
            }
        }
    }
    
    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(btnSearch)) {
            // A second press while a search is running does nothing.
            if (ds == null) {
                ds = new DirectorySearcher(currentExtension);
                ds.start();
            }
        } else if (e.getSource().equals(btnLatest)) {
            btnLatest.setEnabled(false);
            // Results is offered only after a search has produced a list.
            btnResult.setEnabled(searchList != null);
            setNewList(prefferedPaths);
        } else if (e.getSource().equals(btnResult)) {
            btnResult.setEnabled(false);
            btnLatest.setEnabled(true);
            setNewList(searchList);
        } else if (e.getSource().equals(btnBreak)) {
            // The thread stops at its next check and, seeing the flag, leaves the buttons as reset
            // here; ds is cleared at once so Search can start a new thread while the old one ends.
            if (ds != null) {
                ds.breakProcess();
            }
            // Knöpe alle zurücksetzen
            btnSearch.setEnabled(true);
            btnResult.setEnabled(false);
            btnLatest.setEnabled(false);
            btnBreak.setEnabled(false);
            progress.setVisible(false);
            ds = null;
        }
    }
}
