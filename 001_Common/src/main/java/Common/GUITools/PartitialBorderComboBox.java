package Common.GUITools;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JComboBox;

/**
 * ComboBox innerhalb eines Panels mit teilweise gezeichnetem Rahmen.
 */
public class PartitialBorderComboBox extends PartitialBorderPanel {
  JComboBox box;

  /**
   * Einfachster Konstruktor
   * @param gbc Platzierung der ComboBox im Panel
   * @param vec Inhalt der ComboBox
   * @param activeParts Aktive Rahmenteile
   * @param color Rahmenfarbe
   */
  public PartitialBorderComboBox(GridBagConstraints gbc, Vector vec, Insets activeParts, Color color) {
    super(activeParts, color);
    box = new JComboBox(vec);
    setLayout(new GridBagLayout());
    // gbc places the combo box inside this panel, whose drawn border parts are set by activeParts.
    add(box, gbc);
  }

  /**
   * Löscht alle Items in dieser ComboBox
   */
  public void removeAllItems() {
    box.removeAllItems();
  }

  /**
   * Fügt ein Element in dieser ComboBox hinzu
   * @param item Objekt
   */
  public void addItem(Object item) {
    box.addItem(item);
  }

  /**
   * Aktualisiert die Ui dieser und der sich in ihr befindlichen Komponenten
   */
  public void updateUI() {
    super.updateUI();
    // box is assigned only after super(...) returns, so a call made while the superclass is being
    // built finds it null.
    if (box != null) {
      box.updateUI();
    }
  }
}
