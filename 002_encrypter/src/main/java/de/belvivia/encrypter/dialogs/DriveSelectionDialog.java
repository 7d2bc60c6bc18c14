/*
 * A dialog that lists drive roots filtered by one of three modes and lets the user pick one. The
 * constructor stores the mode and then builds the dialog: it sets the button tooltips, fills the
 * combo box, lays out the controls and enables OK only when an entry is selected. fill() writes
 * each entry as the drive prefix, a space and the system type description, and getSelectedDrive()
 * rebuilds a root File from that prefix. Callers check isOkButtonPressed() after the dialog closes
 * and only then read the selection.
 */
package de.belvivia.encrypter.dialogs;

import Common.GUITools.GBA;

import de.belvivia.encrypter.body.Environment;
import de.belvivia.encrypter.body.Pool;
import de.belvivia.encrypter.model.KeyFiles;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.filechooser.FileSystemView;

public class DriveSelectionDialog
        extends OkCancelDialog
        implements ItemListener {
  /**
   * One row per button (OK, Cancel, Help), each holding a null and a language key, handed to the
   * OkCancelDialog constructor.
   */
  private static final String[][] BUTTON_CONTENT = {
                                                    {null, "DRIVE_SELECTION_DIALOG_OK_BUTTON"},
                                                    {null, "DRIVE_SELECTION_DIALOG_CANCEL_BUTTON"},
                                                    {null, "DRIVE_SELECTION_DIALOG_HELP_BUTTON"}
  };

  /**
   * Drives with space
   */
  public static final int CLEAN_DRIVES = 0;
  /**
   * Unmarked drives other than C and CD drives
   */
  public static final int MARK_DRIVES = 1;

  /**
   * Marked drives
   */
  public static final int UNMARK_DRIVES = 2;

  /**
   * Holds one of CLEAN_DRIVES, MARK_DRIVES or UNMARK_DRIVES. Any other value takes no drive in
   * fill(), so the combo stays empty and OK stays disabled.
   */
  private final int mode;
  private JComboBox cbDrives;
  /**
   * Set only in onOk(), so a cancel or a window close leaves it false.
   */
  private boolean okButtonPressed = false;


/*
 * ===========================================================================
 * Konstruktor
 * ---------------------------------------------------------------------------
 */
  public DriveSelectionDialog(final String titleKey,
                              final int driveSelectionType) {
    super(Environment.getRootParent(),
          Pool.languageFactory.getProperty(titleKey),
          "DRIVE_SELECTION_DIALOG_BKGND", BUTTON_CONTENT);
    // Must be assigned before init(), because fill() reads it.
    mode = driveSelectionType;
    init();
  }

// ---------------------------------------------------------------------------
  private void init() {
    setButtonTexts();
    // The combo box must exist before arrangeComponents() adds it and before componentController()
    // reads its selection; pack() runs last so the size fits the finished layout.
    setupComponents();
    arrangeComponents();
    componentController();
    pack();
  }

  /**
   * Erzeugt die Controls dieses Dialogs.
   */
  private void setupComponents() {
    cbDrives = new JComboBox();
    fill(cbDrives);
    // The listener is added after filling, so building the list fires no events; init() calls
    // componentController() directly instead.
    cbDrives.addItemListener(this);
  }

  /**
   * Arrangiert die Controls dieses Dialogs.
   */
  private void arrangeComponents() {
    final JPanel pnl = getComponentsPanel();

    final JLabel lb = new JLabel(Pool.languageFactory.getProperty(
            "DRIVE_SELECTION_DRIVE"));
    pnl.add(lb,
            GBA.getLocationWeNone(0, 2, 0.0, 0.0, INS_10_10_10_10));

    pnl.add(cbDrives, GBA.getLocationWeNone(1, 2, 0.0, 0.0, INS_10_10_10_10));

    // A transparent filler in column 2 with weightx 1.0 takes all extra width, which keeps the
    // label and combo box at the left.
    pnl.add(GBA.getTransparentPanel(), GBA.getLocationCeHori(2, 2, 1.0, .0,
      GBA.INS_5_0_5_0));

    // Extra-Panel, um die Leiste unten zu fuellen.
    pnl.add(GBA.getTransparentPanel(), GBA.getLocationCeHori(0, 3, 3, 1));

  }


  private void setButtonTexts() {
    this.btOk.setToolTipText(Pool.languageFactory.getTooltipPrefix() +
                             Pool.languageFactory.getProperty(
            "DRIVE_SELECTION_DIALOG_OK_BUTTON_TT") +
                             Pool.languageFactory.getTooltipTail());
    this.btCancel.setToolTipText(Pool.languageFactory.getTooltipPrefix() +
                                 Pool.languageFactory.getProperty(
            "DRIVE_SELECTION_DIALOG_CANCEL_BUTTON_TT") +
                                 Pool.languageFactory.getTooltipTail());
    this.btHelp.setToolTipText(Pool.languageFactory.getTooltipPrefix() +
                               Pool.languageFactory.getProperty(
            "DRIVE_SELECTION_DIALOG_HELP_BUTTON_TT") +
                               Pool.languageFactory.getTooltipTail());
    // The help button is hidden, which matches the empty onHelp().
    hideHelp(true);
  }


  /**
   * Fuellt eine ComboBox mit den passenden Laufwerken
   *
   * mode 0 = Laufwerke mit Speicherplatz <br>
   * mode 1 = ohne C, ohne CD, nicht markiert <br>
   * mode 2 = nur markierte
   * <p>
   *
   * @param cb JComboBox
   */
  private void fill(final JComboBox cb) {
    final FileSystemView fsv = FileSystemView.getFileSystemView();

    final File[] laufwerke;
    // Marking starts from every file system root, so unmarked drives can be found; the other two
    // modes start from KeyFiles.searchForDrives().
    if (mode == MARK_DRIVES) {
      laufwerke = File.listRoots();
    }
    else {
      laufwerke = (File[]) KeyFiles.searchForDrives().toArray(new File[0]);
    }
    ArrayList<String> driveDescs = new ArrayList<String>();

    for (final File f : laufwerke) {
      boolean takeIt = false;
      final String driveDescription;

      // A null description becomes "", so startsWith() and the entry text below work.
      driveDescription = java.util.Objects.toString(fsv.getSystemTypeDescription(f), "");

      switch (mode) {

        case CLEAN_DRIVES:
          // getTotalSpace() returns 0 for a path that names no partition, so such roots are
          // skipped.
          if (f.getTotalSpace() > 0) {
            takeIt = true;
          }
          break;

        case MARK_DRIVES:
          // Excluded are roots whose path starts with "C", drives whose description starts with
          // "CD", and drives that are already marked.
          if (! (f.getAbsolutePath().startsWith("C") ||
                 driveDescription.startsWith("CD") ||
                 isMarked(f))) {
            takeIt = true;
          }
          break;

        case UNMARK_DRIVES:
          takeIt = isMarked(f);
          break;

        default:

      }
      if (takeIt) {
        // For example, root "E:\" with description "USB Drive" gives "E: USB Drive".
        // getSelectedDrive() depends on the prefix ending at the first space.
        driveDescs.add(
                f.getAbsolutePath().substring(0, Math.min(2, f.getAbsolutePath().length()))
                + " "
                + driveDescription);
      }
    }

    // The items are cleared first, so a refill does not duplicate entries.
    cb.removeAllItems();
    for (String s : driveDescs) {
      cb.addItem(s);
    }
  }

  /**
   * Verwaltet die Componenten
   */
  private void componentController() {
    // An empty combo box has no selected item, so OK is disabled.
    final boolean ok = (cbDrives.getSelectedItem() != null);
    btOk.setEnabled(ok);
  }

  @Override
  public void onOk() {
    okButtonPressed = true;
    dispose();
  }

  @Override
  public void onCancel() {
    dispose();
  }

  @Override
  public void onHelp() {
    // EMPTY
  }

  public void itemStateChanged(final ItemEvent e) {
    componentController();
  }

/*
 * ===========================================================================
 * Property Getter
 * ---------------------------------------------------------------------------
 */

  public boolean isOkButtonPressed() {
    return okButtonPressed;
  }

  /**
   * Call this only when an item is selected, as after OK; a null selection fails here.
   */
  public File getSelectedDrive() {
    // wenn man weiss, dass die ersten beiden Buchstaben das Laufwerk
    // identifizieren, kann man sich eine Menge Aerger sparen.
    final String driveDescription = (String) cbDrives.getSelectedItem();
    // Rebuilds the drive root from the prefix written by fill(), e.g. "E:" or "/", and a separator,
    // so that it names the root and not the drive's current directory.
    final File drive = new File(driveDescription.substring(0, driveDescription.indexOf(' ')) + File.separator);
    return drive;
  }

  /**
   * Returns the whole entry text, for example "E: USB Drive", not just the drive prefix.
   */
  public String getDriveName() {
    return (String) cbDrives.getSelectedItem();
  }

  /**
   * A drive counts as marked when its top level contains an entry with exactly this name;
   * subfolders are not searched. If listFiles() returns null because the root cannot be listed,
   * the drive counts as unmarked.
   */
  private boolean isMarked(final File fd) {
    boolean marked = false;

    final File[] list = fd.listFiles();
    if (list != null) {
      for (final File f : list) {
        if (f.getName().equals("a45f210b4cd22af")) {
          marked = true;
          break;
        }
      }
    }
    return marked;
  }

}
