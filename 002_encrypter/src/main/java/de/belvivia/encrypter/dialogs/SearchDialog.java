/*
 * Searches a directory tree on a background thread for files that are encrypted with a key id
 * found among the model's loaded key files, and shows their paths in a tree. The constructor
 * starts the first scan. Selecting one node publishes its path to the model. The help button
 * decrypts the selected entries and then scans again. The volatile breakSearch flag is the only
 * link from the Cancel button to the scan thread. Near the end of its run, that thread builds the
 * tree and resets the buttons through setReady.
 */
package de.belvivia.encrypter.dialogs;

import Common.GUITools.GBA;
import Common.GUITools.MiniProgressBar;

import de.belvivia.encrypter.body.Environment;
import de.belvivia.encrypter.body.Pool;
import de.belvivia.encrypter.monitor.Monitor;
import de.belvivia.encrypter.processors.Decrypter;
import de.belvivia.encrypter.processors.EncoderDecoder;
import de.belvivia.encrypter.views.ResultNode;
import de.belvivia.encrypter.views.SearchResultTree;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class SearchDialog extends OkCancelDialog implements TreeSelectionListener {

    private final File rootDir;
    private final Dimension DIALOG_SIZE = new Dimension(500, 650);
    private SearchResultTree tree;
    private MiniProgressBar pBar;
    /**
     * Written by onCancel and startSearcher, and read by the Searcher thread in its main loop and
     * while counting, so volatile makes a cancel visible to the running scan.
     */
    private volatile boolean breakSearch = false;
    /**
     * Captured at construction so startSearcher can check, before each scan, that the root still
     * exists.
     */
    private final String rootPath;

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        // The help button is enabled for any selection. The model's selected file is set only when
        // exactly one node is selected, and cleared otherwise.
        if (e.getSource().equals(tree)) {
            btHelp.setEnabled(tree.getSelectionCount() > 0);
            if (tree.getSelectionCount() == 1) {
                TreePath[] ps = tree.getSelectionPaths();
                // The path array starts with the tree root, which buildFilePath skips.
                Pool.model.setSelectedFile(buildFilePath(ps[0].getPath()));
            } else {
                Pool.model.setSelectedFile(null);
            }
        }
    }

    /**
     * Joins the node names of a tree path, skipping element 0 (the tree root, which carries only
     * the title), and drops the trailing separator. With "/" as separator, nodes a, b, c after the
     * root give "a/b/c/", then "a/b/c". The root alone gives "".
     */
    private String buildFilePath(Object[] pc) {

        String path = "";

        for (int i = 1; i < pc.length; i++) {
            path += ((ResultNode) pc[i]).getRealFileName() + File.separator;
        }
        return path.isEmpty() ? path : path.substring(0, path.lastIndexOf(File.separator));
    }

    /**
     * Turns each selected tree path into one File. A path is extended into its subtree while its
     * last node has a single non-leaf child. For example, if selected node a has one child b, and
     * b has children c and d, the path grows to a, b and yields "a/b". Entries lying inside
     * another selected directory are then dropped.
     */
    private File[] createFileList() {
        TreePath[] ps = tree.getSelectionPaths();
        ArrayList<Object> filesArray = new ArrayList<>();

        for (TreePath tp : ps) {
            Object pc[] = tp.getPath();
            // Copied into a mutable list because extend appends nodes to it.
            ArrayList<Object> pca = new ArrayList<>();
            for (Object obj : pc) {
                pca.add(obj);
            }
            while (!lastHasLeafsOrTwo(pca)) {
                extend(pca);
            }

            filesArray.add(new File(buildFilePath(pca.toArray(new Object[0]))));
        }
        avoidRedundancies(filesArray);

        return filesArray.toArray(new File[0]);
    }

    /**
     * True when the last node is itself a leaf, has more than one child, or has at least one leaf
     * child. Descent stops at such a node.
     */
    private boolean lastHasLeafsOrTwo(ArrayList<Object> pca) {
        boolean res = false;
        ResultNode n = (ResultNode) pca.get(pca.size() - 1);
        res = n.getChildCount() > 1 || anyLeaf(n) || n.isLeaf();
        return res;
    }

    private boolean anyLeaf(ResultNode n) {
        boolean any = false;
        for (int i = 0; i < n.getChildCount(); i++) {
            ResultNode rn = (ResultNode) n.getChildAt(i);
            if (rn.isLeaf()) {
                any = true;
                break;
            }
        }
        return any;
    }

    /**
     * Reached only when the last node is not a leaf and has at most one child, so child 0 is the
     * next level down.
     */
    private void extend(ArrayList<Object> pca) {
        ResultNode n = (ResultNode) pca.get(pca.size() - 1);
        pca.add(n.getChildAt(0));
    }

    /**
     * Removes every file that lies inside another listed directory.
     * Removals are collected first and applied afterwards, because removing from the list while
     * iterating over it would throw ConcurrentModificationException.
     */
    private void avoidRedundancies(ArrayList<Object> files) {

        ArrayList<Object> toDelete = new ArrayList<>();
        for (Object obj : files) {
            File f = (File) obj;
            for (Object obj2 : files) {
                File dir = (File) obj2;
                if (!f.equals(dir) && dir.isDirectory()) {
                    // The appended separator keeps a sibling with a longer name from matching. For
                    // example, "/a/bc" does not start with "/a/b/", so it is kept.
                    if (f.getAbsolutePath().startsWith(dir.getAbsolutePath() + File.separator)) {
                        toDelete.add(obj);
                    }
                }
            }
        }

        for (Object obj : toDelete) {
            files.remove(obj);
        }
    }

    /**
     * Puts the left edge at the horizontal screen centre and centres vertically using the current
     * height, so it must run after setSize.
     */
    private void rightSideOfSceenCenter() {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation(screen.width / 2, (screen.height / 2) - (this.getHeight() / 2));

    }

    /**
     * A boxed resume index kept on pointerStack. Equality and hash depend only on the int.
     */
    class Pointer {

        int pointer;

        public Pointer(int pointer) {
            this.pointer = pointer;
        }

        public int getPointer() {
            return pointer;
        }

        @Override
        public boolean equals(Object obj) {
            boolean equ = obj != null && (obj instanceof Pointer);
            if (equ) {
                Pointer poi = (Pointer) obj;
                equ = equ && poi.getPointer() == this.getPointer();
            }
            return equ;
        }

        @Override
        public int hashCode() {
            int hash = 7;
            hash = 79 * hash + pointer;
            return hash;
        }

    }

    /**
     * Walks the tree depth-first without recursion into subfolders. folderStack holds the parent
     * arrays and pointerStack the index at which to resume each one. A counting pass runs first so
     * progress can be shown as a fraction.
     */
    class Searcher extends Thread {

        private boolean ready = false;
        private File[] currentFiles;
        private int currentPointer = 0;
        private final ArrayList<File[]> folderStack = new ArrayList<>();
        private final ArrayList<Pointer> pointerStack = new ArrayList<>();
        private final ArrayList<String> listData = new ArrayList<>();
        private int numberOfFiles = 0;
        private int fileCount = 0;

        public Searcher(File[] rootList) {
            currentFiles = rootList;
            currentPointer = 0;
            listData.clear();
        }

        @Override
        public void run() {

            EncoderDecoder ed = new EncoderDecoder();
            // Sets numberOfFiles, the denominator for the progress bar. With zero files,
            // searchNext returns null at once and no division happens.
            determineNumberOfFiles(currentFiles);
            pBar.setMax(1.0f);

            while (!breakSearch && !ready) {
                File f = searchNext();
                if (f != null) {
                    fileCount++;
                    pBar.setValue((float) fileCount / (float) numberOfFiles);
                    try {
                        if (ed.isEncrypted(f)) {
                            // Reads up to the first 40 bytes as the header that getKeyId takes the
                            // key id from.
                            byte[] buffer = new byte[40];
                            try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(f))) {
                                in.read(buffer);
                            }
                            long id = EncoderDecoder.getKeyId(buffer);

                            // Only files whose key id is among the loaded key files are listed.
                            // Others are skipped silently.
                            if (Pool.model.getKeyFiles().keySet().contains(id))
                                listData.add(f.getAbsolutePath());
                        }
                    } catch (Exception e) {
                        // A failure on one file is printed and the walk continues with the next
                        // file.
                        e.printStackTrace();
                    }
                }
            }

            // Runs after a cancel as well, so the tree shows whatever was found up to that point.
            setupTree(listData);
            setReady();
        }

        /**
         * Returns the next regular file, or null once every array is exhausted. For a root [d, x]
         * where d holds [y]: the first call pushes ([d, x], 1) and returns y. The next call pops
         * back to index 1 and returns x. The third finds index 2 equal to the length with an empty
         * stack, so it sets ready and returns null.
         */
        private File searchNext() {
            if (currentPointer == currentFiles.length) {
                if (folderStack.isEmpty()) {
                    ready = true;
                    return null;
                }
                // Pops the parent array and its saved index together, since both stacks are always
                // pushed as a pair.
                currentFiles = folderStack.get(folderStack.size() - 1);
                folderStack.remove(folderStack.size() - 1);
                currentPointer = pointerStack.get(pointerStack.size() - 1).getPointer();
                pointerStack.remove(pointerStack.size() - 1);
                return searchNext();
            } else {
                File f = currentFiles[currentPointer];
                if (f.isDirectory()) {
                    folderStack.add(currentFiles);
                    currentPointer++;
                    // The index saved is one past the directory, so the directory itself is not
                    // revisited after its children.
                    pointerStack.add(new Pointer(currentPointer));
                    // unreadable folders are treated as empty
                    File[] children = f.listFiles();
                    currentFiles = children != null ? children : new File[0];
                    currentPointer = 0;
                    return searchNext();
                } else {
                    currentPointer++;
                    return f;
                }
            }
        }

        /**
         * Counts regular files recursively. A null listFiles result, for example from an
         * unreadable folder, is skipped by the null check. A cancel stops counting early.
         */
        private void determineNumberOfFiles(File[] root) {
            if (root != null) {
                for (File f : root) {
                    if (f.isDirectory()) {
                        determineNumberOfFiles(f.listFiles());
                    } else {
                        numberOfFiles++;
                    }
                    if (breakSearch) {
                        return;
                    }
                }
            }
        }

        private void setupTree(ArrayList<String> listData) {
            // Clears the model's selection, then rebuilds the tree from the collected absolute
            // paths under the localized root title.
            Pool.model.setSelectedFile(null);
            tree.createTree(listData, Pool.languageFactory.getProperty("SEARCH_TREE_ROOT_TITLE"));
        }
    }

    /**
     * One row each for the OK, cancel and help buttons. Each row pairs null with a language key.
     */
    private final static String[][] BUTTON_CONTENT = {{null, "SEARCH_DIALOG_OK_BUTTON"}, {null, "SEARCH_DIALOG_CANCEL_BUTTON"}, {null, "SEARCH_DIALOG_HELP_BUTTON"}};

    public SearchDialog(File rootDir) {
        super(Environment.getRootParent(),
                Pool.languageFactory.getProperty("SEARCH_DIALOG_TITLE"),
                "SEARCH_DIALOG_BKGND", BUTTON_CONTENT, false);

        this.rootDir = rootDir;
        this.rootPath = rootDir.getAbsolutePath();
        init();
    }

    private void init() {
        // Marks the dialog as open in the model. dispose clears the flag.
        Pool.model.searchDialogOpen(true);
        setButtonTexts();
        setSize(DIALOG_SIZE);
        setupComponents();
        arrangeComponents();
        rightSideOfSceenCenter();
        startSearcher();
    }

    @Override
    public void onOk() {
        Pool.model.setSelectedFile(null);
        dispose();
    }

    @Override
    public void onCancel() {
        // Only sets the flag. The scan thread then stops, builds the tree from partial results and
        // re-enables the buttons.
        breakSearch = true;
    }

    @Override
    public void onHelp() {
        // Decrypts the selected entries, shows a progress dialog, then shows an error report if
        // the decrypter recorded any errors. It then starts a new scan so the tree reflects the
        // files after decryption.
        File[] filesList = createFileList();
        Decrypter processor = new Decrypter(filesList);
        processor.start();
        ProgressDialog pd = new ProgressDialog(false);
        pd.setVisible(true);

        if (!processor.getErrors().isEmpty()) // show error report
        {
            ErrorReportDialog erd = new ErrorReportDialog(processor.getErrors());
            erd.setVisible(true);
        }

        startSearcher();
    }

    @Override
    public void dispose() {
        Pool.model.setSelectedFile(null);
        Pool.model.searchDialogOpen(false);
        Monitor.setVisible(false);
        super.dispose();
    }

    /**
     * Called from the Searcher thread when a scan ends. It enables OK, disables cancel and hides
     * the progress bar.
     */
    private void setReady() {
        btOk.setEnabled(true);
        btCancel.setEnabled(false);
        btHelp.setEnabled(tree.getSelectionCount() > 0);
        pBar.setVisible(false);
        Pool.functionManager.setReady(this);
    }

    private void setupComponents() {
        tree = new SearchResultTree(Pool.languageFactory.getProperty("SEARCH_TREE_ROOT_TITLE"));
        tree.addTreeSelectionListener(this);
        // Allows several unrelated nodes to be selected, each of which createFileList turns into a
        // File.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        pBar = new MiniProgressBar(SwingConstants.HORIZONTAL);
        tree.setBorder(BorderFactory.createEtchedBorder());
    }

    private void arrangeComponents() {
        JScrollPane scrollPane = new JScrollPane(tree, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setOpaque(false);
        scrollPane.getViewport().setOpaque(false);
        JPanel pnl = getComponentsPanel();

        pnl.add(scrollPane, GBA.getLocationCeBoth(0, 0, GBA.INS_10_10_10_10));
        pnl.add(pBar, GBA.getLocationCeHori(0, 1, 1.0d, 0.0d, GBA.INS_2_0_2_0));
    }

    /**
     * Closes the dialog when the root folder no longer exists. Otherwise it resets the cancel flag
     * before starting a fresh Searcher, because a flag left set would end the new scan at once.
     * Every call builds a new thread over the root's current listing.
     */
    private void startSearcher() {
        File f = new File(rootPath);
        if (!f.exists()) {
            dispose();
            return;
        }

        breakSearch = false;
        Searcher searcher = new Searcher(rootDir.listFiles());
        Pool.functionManager.functionStart(this);
        btOk.setEnabled(false);
        btCancel.setEnabled(true);
        btHelp.setEnabled(false);
        pBar.setVisible(true);
        searcher.start();
    }

    private void setButtonTexts() {
        // Each tooltip is a localized text wrapped in the language factory's tooltip prefix and
        // tail.
        btOk.setToolTipText(Pool.languageFactory.getTooltipPrefix()
                + Pool.languageFactory.getProperty("SEARCH_DIALOG_OK_BUTTON_TT") + Pool.languageFactory.getTooltipTail());

        btCancel.setToolTipText(Pool.languageFactory.getTooltipPrefix()
                + Pool.languageFactory.getProperty("SEARCH_DIALOG_CANCEL_BUTTON_TT") + Pool.languageFactory.getTooltipTail());

        btHelp.setToolTipText(Pool.languageFactory.getTooltipPrefix()
                + Pool.languageFactory.getProperty("SEARCH_DIALOG_HELP_BUTTON_TT") + Pool.languageFactory.getTooltipTail());
    }
}
