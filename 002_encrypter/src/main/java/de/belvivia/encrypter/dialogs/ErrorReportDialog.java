/*
 * A modal dialog that shows a given list of error strings in a scrolling list with one centred
 * close button, drawn on a background image. Everything is built once in the constructor. The
 * strings are copied into an array at that time, so later changes to the passed list are not
 * shown. After packing, the dialog positions itself over the centre of its owner window.
 */
package de.belvivia.encrypter.dialogs;

import Common.GUITools.AttractivePanel;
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
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

/**
 * Shows a list of error messages.
 */
public class ErrorReportDialog
   extends JDialog
   implements ActionListener
{
   /**
    * The preferred size is also the final size, because the dialog is made non-resizable.
    */
   final private Dimension SIZE = new Dimension(750, 500);

   private JPanel contentPanel;
   private JPanel buttonPanel;
   private JButton btCancel;
   private JPanel componentsPanel;
   private JList lstErrors;

   private final ArrayList<String> errors;

   public ErrorReportDialog(ArrayList<String> errors)
      {
      super(Environment.getRootParent(), Pool.languageFactory.getProperty("ERROR_REPORT_DIALOG_TITLE"), true);

      this.errors = errors;
      init();

      }

   private void init()
      {
      this.setPreferredSize(SIZE);
      this.setResizable(false);
      this.enableEvents(AWTEvent.WINDOW_EVENT_MASK);

      // Reuses the background image named by the TRANSFER_DIALOG_BKGND property.
      contentPanel = new AttractivePanel(Loader.loadIcon(Environment.getDefaultResourcesPath(),
                                                         Environment.getProperty("TRANSFER_DIALOG_BKGND")
                                                         , null));
      componentsPanel = new JPanel();
      buttonPanel = new JPanel();

      getContentPane().setLayout(new GridBagLayout());

      contentPanel.setLayout(new GridBagLayout());
      componentsPanel.setLayout(new GridBagLayout());
      buttonPanel.setLayout(new GridBagLayout());

      // The panel is transparent so the background image shows around the button.
      buttonPanel.setOpaque(false);

      getContentPane().add(contentPanel, GBA.getLocationCeBoth(0, 1));

      lstErrors = new JList(errors.toArray(new String[0]));

      JScrollPane scroller = new JScrollPane(lstErrors,
                                             JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                             JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

      // Each arrow click or wheel step scrolls 25 pixels.
      scroller.getVerticalScrollBar().setUnitIncrement(25);
      btCancel = new JButton(Pool.languageFactory.getProperty("ERROR_REPORT_DIALOG_CLOSE"));
      btCancel.setToolTipText(Pool.languageFactory.getProperty("TT_ERROR_REPORT_DIALOG_CLOSE"));

      btCancel.addActionListener(this);

      btCancel.requestFocusInWindow();

      // Buttonleiste zentrieren!
      buttonPanel.add(GBA.getTransparentPanel(), GBA.getLocationCeNone(0, 0, 1, 1, 1D, 0d, GBA.INS_0_0_0_0));
      buttonPanel.add(btCancel, GBA.getLocationCeNone(1, 0, 1, 1, 0D, 0d, GBA.INS_0_0_0_0));
      buttonPanel.add(GBA.getTransparentPanel(), GBA.getLocationCeNone(2, 0, 1, 1, 1D, 0d, GBA.INS_0_0_0_0));

      componentsPanel.add(scroller, GBA.getLocationCeBoth(0, 0, 1D, 1d, GBA.INS_10_10_10_10));

      contentPanel.add(buttonPanel, GBA.getLocationSHori(0, 1, 1, 1, 1D, 0d, GBA.INS_10_10_10_10));
      // The list panel, in row 0 with weighty 1, takes all extra height; the button row below
      // keeps its natural height.
      contentPanel.add(componentsPanel, GBA.getLocationCeBoth(0, 0, 1, 1, 1D, 1d, GBA.INS_10_10_0_10));

      pack();

      // Closing the window disposes the dialog, just like the close button.
      this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

      centerOverApplication();
      }

   /**
    * Needs the dialog's own size, so it runs after pack(). For example, an owner at (100,100)
    * sized 1000x800 and a 750x500 dialog give x = 100+500-375 = 225 and y = 100+400-250 = 250.
    */
   private void centerOverApplication()
      {
      Dimension ownerSize = getOwner().getSize();
      Point ownerLocation = getOwner().getLocation();

      setLocation(ownerLocation.x + ownerSize.width / 2 - this.getWidth() / 2,
                  ownerLocation.y + ownerSize.height / 2 - this.getHeight() / 2);
      }

   public void actionPerformed(ActionEvent e)
      {
      if (e.getSource().equals(btCancel))
         {
         dispose();
         }
      }

}
