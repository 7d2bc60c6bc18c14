/*
 * A read-only dialog that lists the model's key file locations as text, one line per key. It
 * registers as an observer of Pool.model once it is built and removes itself in dispose().
 * Whenever a notification carries the checked flag, it rebuilds the text. Help and OK are hidden,
 * so cancel is the only way to close it.
 */
package de.belvivia.encrypter.dialogs;

import Common.GUITools.GBA;
import Common.mvc.Observer;

import de.belvivia.encrypter.body.Environment;
import de.belvivia.encrypter.body.Pool;
import de.belvivia.encrypter.model.KeyFileLocation;
import de.belvivia.encrypter.model.NotifyEvent;

import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class KeyListDialog
   extends OkCancelDialog
   implements Observer
{

   private final Dimension MINIMUM_SIZE = new Dimension(400, 250);

   private final JTextArea taKeyList = new JTextArea();

   public KeyListDialog()
      {
      super(Environment.getRootParent(), Pool.languageFactory.getProperty("KEY_LIST_DIALOG_TITLE"), "TRANSFER_DIALOG_BKGND");
      init();
      }

   private void init()
      {
      setMinimumSize(MINIMUM_SIZE);
      taKeyList.setEditable(false);


      setupComponents();
      arrangeComponents();
      hideHelp(true);
      // OK is hidden, which is why onOk() stays empty.
      btOk.setVisible(false);

      pack();

      // Registered only after the text area exists, since update() may rebuild it at any time.
      Pool.model.addObserver(this);
      }


   @Override
   public void onOk()
      {
      }

   @Override
   public void onCancel()
      {
      dispose();
      }

   @Override
   public void onHelp()
      {
      }

   @Override
   public void dispose()
      {
      // Closing through onCancel() or the window ends in dispose(), which unregisters the dialog
      // so the model no longer calls into it.
      Pool.model.deleteObserver(this);
      super.dispose();
      }

   private void setupComponents()
      {
      String listText = "";

      ArrayList<KeyFileLocation> list = Pool.model.getKeyFileLocations();
      for (KeyFileLocation kfl : list)
         {
         // Each line is the key id padded to 16 digits, the name, an arrow and the location with
         // every doubled backslash collapsed to one. For example, id 42 becomes
         // "0000000000000042".
         listText += expandTo(kfl.getKeyId(), 16) + " " + kfl.getKeyName() + "  --->  " +
                     kfl.getKeyLocation().replace("\\\\", "\\") + "\n\r";

         }

      // setText() replaces the whole text, so a rebuild does not append to the old list.
      taKeyList.setText(listText);
      }

   private void arrangeComponents()
      {
      JScrollPane scroller = new JScrollPane(taKeyList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

      getComponentsPanel().add(scroller, GBA.getLocationCeBoth(0, 0));
      }

   /**
    * Pads the id with leading zeros up to n characters; ids that already have n or more characters
    * are returned unchanged.
    */
   private String expandTo(long id, int n)
      {
      String s = Long.toString(id);

      while (s.length() < n)
         {
         s = "0" + s;
         }

      return s;
      }

   public void update(Object source, Object arg)
      {
      // Assumes every notification from the model carries a NotifyEvent.
      NotifyEvent ne = (NotifyEvent) arg;
      // Rebuild the list when the key file locations have changed
      if (ne.isAlso(256L))
         {
         setupComponents();
         }
      }
}
