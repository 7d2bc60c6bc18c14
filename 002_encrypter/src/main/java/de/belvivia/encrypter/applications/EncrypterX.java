/*
 * Starts and wires up the desktop application, acting as its main window. main picks a root
 * directory, exports resource files there and builds the frame, whose init fills the shared Pool
 * with the function manager, model and language factory in a fixed order. Stored settings are read
 * from a serialized data file before anything that needs them and are written back only when a
 * permitted window close exits the process. A bound local server socket acts as a single-instance
 * lock. A one-shot timer marks the model ready a second time shortly after start-up.
 */
package de.belvivia.encrypter.applications;

import Common.GUITools.AttractivePanel;
import Common.GUITools.GBA;
import Common.GUITools.OptionPane;
import Common.Tools.FileExporter;
import Common.functions.FunctionManager;
import Common.language.tools.LanguageFactory;
import Common.mvc.Observer;
import Common.skin.Loader;

import de.belvivia.encrypter.body.DefaultValues;
import de.belvivia.encrypter.body.Environment;
import de.belvivia.encrypter.body.Pool;
import de.belvivia.encrypter.comm.AudioClient;
import de.belvivia.encrypter.comm.AudioServer;
import de.belvivia.encrypter.cryptoservice.CryptoServer;
import de.belvivia.encrypter.dialogs.DisclaimerDialog;
import de.belvivia.encrypter.dialogs.DocuDialog;
import de.belvivia.encrypter.managers.ProjectManager;
import de.belvivia.encrypter.menus.Menus;
import de.belvivia.encrypter.menus.StateController;
import de.belvivia.encrypter.model.CryptoServiceParameter;
import de.belvivia.encrypter.model.Model;
import de.belvivia.encrypter.model.NotifyEvent;
import de.belvivia.encrypter.model.PersistantData;
import de.belvivia.encrypter.monitor.Monitor;
import de.belvivia.encrypter.processors.EncoderDecoder;
import de.belvivia.encrypter.processors.KeyFilesSearcher;
import de.belvivia.encrypter.processors.RandomFactorGenerator;
import de.belvivia.encrypter.processors.VaultsMonitor;
import de.belvivia.encrypter.tools.IconStore;
import de.belvivia.encrypter.views.CleanerProgressDisplay;
import de.belvivia.encrypter.views.Desktop;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.ToolTipManager;

/**
 * In dieser Klasse wird die Anwendung gestartet, alle Aktionen, auch die dafür notwendigen
 * Objekte werden initialisiert.
 */
public class EncrypterX extends JFrame implements Observer, ActionListener
{


   ////////////////////////////////////////////////////////////////////////////////////////////////
   /////////////////////////////////////// STATIC /////////////////////////////////////////////////


   /**
    * The main method of the application called by the runtime environment.
    * @param args the runtime arguments passed via the command line.
    *
    */
   public static void main(final String args[])
   {
      // With "userHome" as the first argument the root becomes an EncrypterX folder under the
      // user's home, joined with a backslash; any other or no argument uses the working directory.
      if (args.length > 0 && args[0].equals("userHome"))
         Environment.setup(System.getProperty("user.home") + "\\EncrypterX");
      else
         Environment.setup(System.getProperty("user.dir"));
      try
      {
         // Both exports read file lists from the same resource folder; the second call passes an
         // extra true flag. A failure is only printed, and start-up goes on.
         FileExporter.checkAndExport(Environment.getRootDirectory(),"/de/belvivia/encrypter/exportdata/","filelistNotOverwrite");
         FileExporter.checkAndExport(Environment.getRootDirectory(),"/de/belvivia/encrypter/exportdata/","filelist",true);
      }
      catch (final Exception x)
      {
         x.printStackTrace();
      }
      new EncrypterX();
   }


   ////////////////////////////////////////////////////////////////////////////////////////////////
   /////////////////////////////////////// INSTANCE ///////////////////////////////////////////////


   private final String PERSISTANT_DATA_FILE_NAME = "Data";
   /**
    * These three values are handed unchanged to the LanguageFactory constructor in
    * initLanguageSystem.
    */
   private final String OWNER_PREFIX = "encrypterx_";
   private final String LANGUAGE_RESOURCES_PATH = "/de/belvivia/encrypter/languages/";
   private final String INITIAL_LANGUAGE_CODE = "en_us";

   private ImageIcon applicationIcon;
   /**
    * Kept in a field so the socket stays bound for the life of the process and keeps blocking a
    * second start.
    */
   private ServerSocket checkTwiceService;
   /**
    * Set only when the socket bind fails and the Mark.dev marker exists; it adds " (2)" to the
    * window title.
    */
   private boolean twice = false;
   private final int DELAY = 200; // 200 ms
   /**
    * One-shot timer; actionPerformed stops it at its first tick.
    */
   private Timer restartEcho;


   public EncrypterX()
   {
      init();
   }


   private void initLanguageSystem()
   {
      Loader.presetAvailableLanguages(DefaultValues.COUNTRIES_LIST,DefaultValues.LANGUAGES_LIST);
      // Needs Pool.model to exist already, so init creates the model before calling this method.
      Pool.languageFactory = new LanguageFactory(OWNER_PREFIX,LANGUAGE_RESOURCES_PATH,INITIAL_LANGUAGE_CODE,Pool.model);
      // Reorders the factory's code list in place through preOrder; nothing is returned.
      preOrder(Pool.languageFactory.getLanguageCodesList());
      Pool.languageFactory.addLanguageListener(Common.Environment.languageFactory);
      Pool.languageFactory.registerWindow(this);
      Pool.languageFactory.setTooltipPrefix("");
      Pool.languageFactory.setTooltipTail("");
   }


   protected void processWindowEvent(final WindowEvent e)
   {
      // A close request is swallowed, leaving the window open, while the cleaner runs, a
      // background cleaner is active, a search dialog is open or the project manager refuses.
      if (e.getID() == WindowEvent.WINDOW_CLOSING)
      {
         if (!Pool.model.isCleanerWorking() &&
             !Pool.model.isBackgroundCleanerActive() &&
             !Pool.model.isSearchDialogOpen() &&
             ProjectManager.canClose())
         {
            super.processWindowEvent(e);
            // Settings are saved only on this path, before the environment is closed and the
            // process ends.
            savePersistantData();
            Environment.close();
            System.exit(0);
         }
      }
      else
      {
         super.processWindowEvent(e);
      }
   }


   /**
    * The init method that initializes all components of the application.
    */
   private void init()
   {
      OptionPane.setBackgroundImage(Loader.loadIcon("/de/belvivia/encrypter/images/","BlueBackground.png",null));
      OptionPane.foregroundColor = Color.DARK_GRAY;
      final Icon[] ICONS = new Icon[]{DefaultValues.ERROR_ICON,DefaultValues.INFO_ICON,DefaultValues.WARN_ICON,DefaultValues.QUEST_ICON};
      OptionPane.setTypeIcons(ICONS);

      Environment.setRootFrame(this);
      Pool.functionManager = new FunctionManager(this);
      // The order below matters: the model needs the function manager, persisted data must be
      // loaded into the model before the language system and EncoderDecoder read from it, and the
      // NO_KEY text comes from the language factory.
      Pool.model = new Model(Pool.functionManager);
      loadPersistantData();
      initLanguageSystem();
      EncoderDecoder.setup(Pool.languageFactory.getProperty("NO_KEY"),Pool.model.getKeyFiles());
      KeyFilesSearcher.createInstance(Pool.model);

      Pool.languageFactory.setNewLanguage(Pool.model.getLastSelectedLanguage());
      applicationIcon = Loader.loadIcon(Environment.getDefaultResourcesPath(),Environment.getProperty("APPLICATION_ICON"),null);
      setIconImage(applicationIcon.getImage());

      ToolTipManager.sharedInstance().setInitialDelay(1000);
      ToolTipManager.sharedInstance().setDismissDelay(600000);

      initMenu();
      // Runs after the language system exists so the TWICE_START message can be looked up, and
      // before the title is set so the " (2)" suffix is known.
      checkTwiceApplication();

      setTitle(Pool.languageFactory.getProperty("APPLICATION_TITLE") + (twice ? " (2)" : ""));

      ProjectManager.createInstance();
      RandomFactorGenerator.createInstance(Pool.model);

      getContentPane().setLayout(new GridBagLayout());
      final AttractivePanel mainPanel = new AttractivePanel(IconStore.iconDesktopBkgnd);

      final Desktop desktop = new Desktop();

      final CleanerProgressDisplay cpd = new CleanerProgressDisplay();

      final JPanel pnl = GBA.getTransparentPanel();
      mainPanel.add(pnl,GBA.getLocationWeNone(0,0,1.0,0.0,new Insets(10,20,10,10)));

      mainPanel.add(GBA.getTransparentPanel(),GBA.getLocationCeNone(1,0,1.0,0.0,GBA.INS_10_5_5_5));
      mainPanel.add(desktop,GBA.getLocationCeBoth(0,1,2,1));

      // The desktop and the progress display share the same cell, row 1 across both columns, so
      // they lie on top of each other; row 0 holds two empty transparent panels.
      mainPanel.add(cpd,GBA.getLocationCeBoth(0,1,2,1));
      getContentPane().add(mainPanel,GBA.getLocationCeBoth(0,0));
      
		/*
		 * Initiale Fenstergröße bestimmen.
		 * Ist die initiale Fenstergröße (Konstante) nicht darstellbar
		 * so wird die initiale Fenstergröße = die Bildschirmgröße gesetzt.
		 */

      final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      // Preferred and minimum size are both set, so pack uses this size. Example: a 1200x800
      // constant on a 1920x1080 screen fits and is used; on a 1024x768 screen the full screen size
      // is used.
      if (DefaultValues.INITIAL_APPLICATION_SIZE.width <= screenSize.width &&
          DefaultValues.INITIAL_APPLICATION_SIZE.height <= screenSize.height)
      {
         setPreferredSize(DefaultValues.INITIAL_APPLICATION_SIZE);
         setMinimumSize(DefaultValues.INITIAL_APPLICATION_SIZE);
      }
      else
      {
         setPreferredSize(screenSize);
         setMinimumSize(screenSize);
      }

      pack();
      // Centers the packed frame: for 1200x800 on 1920x1080 the location is (360, 140).
      setLocation(screenSize.width / 2 - getWidth() / 2,screenSize.height / 2 - getHeight() / 2);

      setResizable(false);

      Pool.model.addObserver(this);
      // Repeated after this frame registers as an observer, so any notification this triggers also
      // reaches update.
      Pool.languageFactory.setNewLanguage(Pool.model.getLastSelectedLanguage());
      Pool.model.setSystemReady();

      AudioServer.createInstance();
      AudioClient.createInstance();
      setVisible(true);

      Monitor.createMonitor(this,Pool.languageFactory.getProperty("MONITOR_TITLE"));
      Monitor.setVisible(false);

      // 200 ms later the timer tick calls setSystemReady a second time.
      restartEcho = new Timer(DELAY,this); // sets the system ready again after the delay
      restartEcho.start();

      VaultsMonitor.createInstance();
      try
      {
         CryptoServiceParameter csp = Pool.model.getPersistantData().getCryptoServiceParams();
         // The port and key id come from the persisted parameters; any exception is printed and
         // the application runs on without the crypto server.
         CryptoServer.createInstance(Pool.model.getKeyFiles(),csp.getPort(),Pool.model);
         CryptoServer.setCryptoKeyId(csp.getCryptoKeyId() == null ? null : csp.getCryptoKeyId());
      }
      catch (final Exception e)
      {
         e.printStackTrace();
      }
      // Shown only after all services have started; a refusal calls System.exit directly, which
      // skips the save in processWindowEvent.
      if (!disclaimerAccepted()) System.exit(0); // Application may only work, if user agrees to the terms
   }


   private void initMenu()
   {
      setJMenuBar(new Menus(new StateController(),Pool.functionManager));
   }


   /**
    * The update method is called from the model, if something within the application
    * is changed.
    * @param o who has changed
    * @param arg what changed
    */
   public void update(final Object o,final Object arg)
   {
      // Throws ClassCastException if the model passes anything but a NotifyEvent.
      final NotifyEvent ne = (NotifyEvent)arg;
      // Each flag is tested on its own, so one event can trigger both branches. The title is
      // rebuilt the same way as in init and the dialog button texts are looked up again.
      if (ne.isAlso(16L))
      {
         String s = Pool.languageFactory.getProperty("APPLICATION_TITLE");
         if (twice) s += " (2)";
         setTitle(s);
         setupOptionPane();
      }
      if (ne.isAlso(32L))
      {
         // Only sets the wait cursor; nothing in this class sets it back.
         getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      }
   }


   private void checkTwiceApplication()
   {
      try
      {
         // Binding the fixed local port fails when another process holds it, which is how a
         // running instance is detected.
         checkTwiceService = new ServerSocket(50665);
      }
      catch (final Exception e)
      {
         // Any exception, not only a port already in use, ends here. The marker path is relative,
         // so it is resolved against the working directory.
         final File dev = new File("Mark.dev"); // Marker to decide, if there is a second instance of the application allowed
         if (!dev.exists())
         {
            OptionPane.showMessageDialog(Environment.getRootParent(),
                                         Pool.languageFactory.getProperty("TWICE_START"),
                                         Pool.languageFactory.getProperty("ERROR_DIALOG_TITLE"),
                                         OptionPane.ERROR_MESSAGE);
            System.exit(0);
         }
         twice = true;
      }
   }


   private void loadPersistantData()
   {
      try
      {
         // A missing or unreadable data file is ignored silently and the model keeps its defaults.
         // The stream is closed on every path.
         try (final FileInputStream fin = new FileInputStream(Environment.getDataDirectory() + PERSISTANT_DATA_FILE_NAME);
              final ObjectInputStream in = new ObjectInputStream(fin))
         {
            // Only the first object in the stream is read; a file holding another class fails the
            // cast and is swallowed like the other errors.
            final Object obj = in.readObject();
            Pool.model.setPersistantData((PersistantData)obj);
         }
      }
      catch (final Exception e)
      { ; }
   }


   private void savePersistantData()
   {
      // The name is appended to the data directory string directly, so that string must already
      // end with a separator.
      final File target = new File(Environment.getDataDirectory() + PERSISTANT_DATA_FILE_NAME);
      final File temp = new File(target.getPath() + ".tmp");
      try
      {
         // A failed write leaves the previous data file in place and prints the error.
         try (final ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(temp)))
         {
            out.writeObject(Pool.model.getPersistantData());
         }
         // Writing first to a .tmp file and then replacing the target means a half-written stream
         // never overwrites the last good file.
         Files.move(temp.toPath(),target.toPath(),StandardCopyOption.REPLACE_EXISTING);
      }
      catch (final Exception e)
      {
         // Removes a partial temp file so it is not left behind; when no temp file exists the call
         // does nothing.
         temp.delete();
         e.printStackTrace();
      }
   }


   private void setupOptionPane()
   {
      // Button texts are placed by OptionPane's index constants, so the array order follows those
      // constants and not the order of these lines.
      final String[] buttonContents = new String[OptionPane.BUTTON_COUNT];
      buttonContents[OptionPane.BUTTON_YES_OPTION] = Pool.languageFactory.getProperty("BUTTON_YES_OPTION");
      buttonContents[OptionPane.BUTTON_NO_OPTION] = Pool.languageFactory.getProperty("BUTTON_NO_OPTION");
      buttonContents[OptionPane.BUTTON_CANCEL_OPTION] = Pool.languageFactory.getProperty("BUTTON_CANCEL_OPTION");
      buttonContents[OptionPane.BUTTON_OK_OPTION] = Pool.languageFactory.getProperty("BUTTON_OK_OPTION");
      OptionPane.setButtonContents(buttonContents);
   }


   /**
    * Moves codes named in DefaultValues.MUST_ORDER to the front in that order and keeps the rest
    * in their former order. Example: MUST_ORDER A,B and list C,B,D gives reordered B, then C and D
    * are appended, and the list becomes B,C,D. Codes in MUST_ORDER that are not in the list are
    * skipped.
    */
   private void preOrder(final ArrayList<String> list)
   {
      final ArrayList<String> reordered = new ArrayList<>();
		for( final String s : DefaultValues.MUST_ORDER)
		{
			if(list.contains(s))
			{
				reordered.add(s);
				// remove drops only the first match, so a duplicate of a preferred code stays
				// behind and is appended later with the rest.
				list.remove(s);
			}
		}
      // Copied to an array because removing while iterating the list itself would throw
      // ConcurrentModificationException; after this loop the list is empty and is refilled below.
      final String[] rest = list.toArray(new String[0]);
      for (final String r : rest)
      {
         reordered.add(r);
         list.remove(r);
      }
      for (final String re : reordered)
         list.add(re);
   }


   /**
    * Four rows of two strings; disclaimerAccepted fills only the second entry of the first three
    * rows, and the rest stay empty.
    */
   private final String[][] DISCLAIMER_DIALOG_BUTTON_TEXTS = new String[][]{{"", ""}, {"", ""}, {"", ""}, {"", ""}};


   protected boolean disclaimerAccepted()
   {
      // These writes go into the shared field and set the same keys on every call.
      DISCLAIMER_DIALOG_BUTTON_TEXTS[0][1] = "DISCLAIMER_OK";
      DISCLAIMER_DIALOG_BUTTON_TEXTS[1][1] = "DISCLAIMER_CANCEL";
      DISCLAIMER_DIALOG_BUTTON_TEXTS[2][1] = "DISCLAIMER_CANCEL";
      final DisclaimerDialog dd = new DisclaimerDialog(this,DISCLAIMER_DIALOG_BUTTON_TEXTS,
                                                       "/de/belvivia/encrypter/images/",
                                                       new DocuDialog(false),
                                                       Pool.languageFactory);
      dd.setVisible(true);
      // The answer is read from the dialog after setVisible returns; false makes init exit the
      // process.
      return dd.isOkButtonPressed();
   }


   public void actionPerformed(final ActionEvent e)
   {
      // Only the restart timer is handled; other action sources are ignored.
      if (e.getSource().equals(restartEcho))
      {
         restartEcho.stop();
         Pool.model.setSystemReady();
      }
   }

}
