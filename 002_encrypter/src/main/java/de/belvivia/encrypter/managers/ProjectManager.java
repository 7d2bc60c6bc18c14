/*
 * Runs the user actions dispatched by function events: encrypting and decrypting selections,
 * creating, selecting, saving and exporting keys, hiding keys or whole files in WAV or PNG
 * containers and recovering them, marking drives, and opening and closing vaults. functionPerform
 * sends each event id to one private action, which drives Swing choosers and option panes against
 * the shared model in Pool and then signals Pool.functionManager.setReady. Long transfers run on a
 * worker thread behind a ProgressDialog. The enclosers report progress through setCurrentAmount
 * against the shared allBytes field, and a break notification arriving through update sets broken
 * and stops them.
 */
package de.belvivia.encrypter.managers;

import Common.GUITools.OptionPane;
import Common.Tools.Tools;
import Common.functions.FunctionEvent;
import Common.functions.FunctionListener;
import Common.mvc.Observer;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import de.belvivia.encrypter.analyses.FftAnalyzer;
import de.belvivia.encrypter.analyses.KeyAnalyzer;
import de.belvivia.encrypter.analyses.PatternAnalyzer;
import de.belvivia.encrypter.body.Environment;
import de.belvivia.encrypter.body.Pool;
import de.belvivia.encrypter.cryptoservice.CryptoServer;
import de.belvivia.encrypter.dialogs.AboutDialog;
import de.belvivia.encrypter.dialogs.AudioConfigurationDialog;
import de.belvivia.encrypter.dialogs.CryptoServiceConfigurationDialog;
import de.belvivia.encrypter.dialogs.DocuDialog;
import de.belvivia.encrypter.dialogs.DriveSelectionDialog;
import de.belvivia.encrypter.dialogs.ErrorReportDialog;
import de.belvivia.encrypter.dialogs.KeyListDialog;
import de.belvivia.encrypter.dialogs.KeyReceiverDialog;
import de.belvivia.encrypter.dialogs.KeySelectionDialog;
import de.belvivia.encrypter.dialogs.KeyTransferDialog;
import de.belvivia.encrypter.dialogs.NewKeyParamDialog;
import de.belvivia.encrypter.dialogs.ProgressDialog;
import de.belvivia.encrypter.dialogs.SearchDialog;
import de.belvivia.encrypter.dialogs.VaultSelDialog;
import de.belvivia.encrypter.menus.Functions;
import de.belvivia.encrypter.model.CryptoServiceParameter;
import de.belvivia.encrypter.model.KeyFile;
import de.belvivia.encrypter.model.NewKeyParameter;
import de.belvivia.encrypter.model.NotifyEvent;
import de.belvivia.encrypter.model.Vault;
import de.belvivia.encrypter.monitor.Monitor;
import de.belvivia.encrypter.processors.Decrypter;
import de.belvivia.encrypter.processors.DiskCleaner;
import de.belvivia.encrypter.processors.EncoderDecoder;
import de.belvivia.encrypter.processors.Encrypter;
import de.belvivia.encrypter.processors.ProgressListener;
import de.belvivia.encrypter.tools.ByteArrayConverter;
import de.belvivia.encrypter.tools.ByteArrayEncloser;
import de.belvivia.encrypter.tools.ByteArrayImgEncloser;
import de.belvivia.encrypter.tools.ByteArrayWavEncloser;
import de.belvivia.encrypter.tools.ContainerFileFilter;
import de.belvivia.encrypter.tools.EncryptedFileFilter;
import de.belvivia.encrypter.tools.HexTool;
import de.belvivia.encrypter.tools.HiddenDataTool;
import de.belvivia.encrypter.tools.HiddenFileFilter;
import de.belvivia.encrypter.tools.HiddenFilesFileView;
import de.belvivia.encrypter.tools.HiddenKeyFileFilter;
import de.belvivia.encrypter.tools.HiddenKeyFileView;
import de.belvivia.encrypter.tools.HideableFileFilter;
import de.belvivia.encrypter.tools.NotEncryptedFileFilter;
import de.belvivia.encrypter.tools.PngFileFilter;
import de.belvivia.encrypter.tools.RealNameFileView;
import de.belvivia.encrypter.tools.WavFileFilter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;

/**
 * Acts at once as function listener, as progress listener for both enclosers and as model
 * observer. init registers the instance with Pool.functionManager and Pool.model, so constructing
 * it is enough for it to start receiving events.
 */
public class ProjectManager implements FunctionListener, Functions, ProgressListener, Observer
{
	//--- Variables
	private static ProjectManager pm;

	/**
	 * Holds the most recently started cleaner after a vault close; a later close replaces the
	 * reference and starts a new thread.
	 */
	private static BackgroundCleaner backgroundCleaner;		// Clean disk

	/**
	 * Set before each worker thread starts, for example to the key length or to the hidden array
	 * size, and used by setCurrentAmount as the denominator. One field serves every action, so
	 * only one tracked transfer should run at a time.
	 */
	private int         allBytes;			// Number of all bytes to process
	/**
	 * Both enclosers get this manager in their constructor, which is how their progress reaches
	 * setCurrentAmount; update calls breakIt on these two instances.
	 */
	private ByteArrayWavEncloser   bawe;
	private ByteArrayImgEncloser   baie;

	/**
	 * Turns key bytes into the text that keyToQr encodes as a QR code.
	 */
	private final ByteArrayConverter bac = new ByteArrayConverter();

	/**
	 * Cleared at the start of each hide or regain action and set by update when the break
	 * notification arrives. The action checks it after the progress dialog returns, and shows the
	 * break message instead of success or failure.
	 */
	private boolean broken;

	//--- Methods
	public static void createInstance ()
	{
		// Builds the instance; its constructor registers it as function listener and model
		// observer.
		pm = new ProjectManager();
	}

	// Some tools
	// ----------
	/**
	 * Mit dieser Methode wird errechnet, wieviele Schlüssel
	 * wir brauchen werden, wenn eine Vault geschlossen wird
	 * und wie groß das Schlüsselfile sein muss, damit die
	 * Dateien dann verschlüsselt werden können.
	 *
	 * @param roots ArrayList<File> - Liste der root-Verzeichnisse.
	 *
	 * @return int[] - int[0]: Anzahl der Schlüssel, int[1]: Größe des Schlüsselfiles.
	 */
	private static int[] calculateNeededKeys (ArrayList<File> roots)
	{
		// Example: one root holding files of 10 and 300 bytes and a subfolder with one 50-byte
		// file gives 2 + 1 + 1 = 4 entries from the recursion, plus 1 for the root, so the result
		// is {5, 300}.
		int[] preInfo = new int[2];		//0 => number of files and folders, 1 => length of largest file

		for (File f : roots)
		{
			// The same array is passed into the recursion and returned, so every root adds into
			// one shared count and one shared maximum.
			preInfo = determineFilesAndFoldersAmount (f, preInfo);

			// The root folder itself needs an entry too, so it is counted after its contents.
			preInfo[0]++;
		}

		return preInfo;
	}

	/**
	 * Liefert in preInfo[0] die Anzahl der Dateien und Verzeichnisse
	 * und in preInfo[1] die Länge der größten Datei
	 * die unter folder gefunden wird.
	 *
	 * @param folder File - Verzeichnis das durchsucht wird.
	 * @param preInfo int[] - Int-Array um das Ergebnis zu sammeln.
	 *
	 * @return int[]
	 */
	private static int[] determineFilesAndFoldersAmount (File folder, int[] preInfo)
	{
		// Recurses into every subfolder and adds one for the folder once its contents are counted;
		// each file adds one and may raise the maximum length.
		File[] files = folder.listFiles ();

		for (File f : files)
		{
			if (f.isDirectory ())
			{
				preInfo = determineFilesAndFoldersAmount (f, preInfo);

				preInfo[0]++;
			}
			else
			{
				preInfo[0]++;

				if ( f.length () > preInfo[1] )
				{
					// The cast is bounded by Integer.MAX_VALUE, so a file over 2 GiB records that
					// maximum instead of a wrapped negative length.
					preInfo[1] = (int) Math.min (f.length (), Integer.MAX_VALUE);
				}
			}
		}

		return preInfo;
	}

	/**
    * Constructor.
 	 * <br><br>
 	 */

	public ProjectManager ()
	{
		super ();

		// init creates the enclosers and registers the listener, so both are in place as soon as
		// the constructor returns.
		init ();
	}

	/**
	 * Initialisation.
	 */

	private void init ()
	{
		// The enclosers are created before the manager registers itself, so an update arriving
		// right after registration already finds them.
		this.bawe = new ByteArrayWavEncloser (this);
		this.baie = new ByteArrayImgEncloser (this);

		Pool.functionManager.addFunctionListener (this);

		Pool.model.addObserver (this);
	}


	@Override
	public void functionPerform (FunctionEvent fe)
	{
		// Maps each event id to its action. Most actions call Pool.functionManager.setReady
		// themselves. For about, documentation, encrypt and decrypt it is called here after the
		// action returns. An unknown id runs nothing and calls no setReady, but the state change
		// below is still fired.
		switch (fe.getId ())
		{
			case 7:
				new AboutDialog ();

				Pool.functionManager.setReady ();

				break;

			case 8:
				documentation ();

				Pool.functionManager.setReady ();

				break;
				//-----------------------------------------------------------------------------------
			case 10:
				findEncrypted ();
				break;
			case 11:
				createNewKey ();
				break;
			case 12:
				selectKey ();
				break;
			case 13:
				saveKey ();
				break;
			case 14:
				showKeys ();
				break;
			case 15:
				cleanDrive ();
				break;
			case 16:
				encrypt (); Pool.functionManager.setReady ();
				break;
			case 17:
				decrypt (); Pool.functionManager.setReady ();
				break;
			case 18:
				keyTransfer ();
				break;
			case 19:
				keyReceiving ();
				break;
			case 23:
				keyToQr ();
				break;
			case 24:
				keyToWav ();
				break;
			case 25:
				keyToImg ();
				break;
			case 26:
				keyFromQr ();
				break;
			case 27:
				keyFromWav ();
				break;
			case 28:
				keyFromImg ();
				break;
			case 29:
				keyRemoveFromWav ();
				break;
			case 30:
				keyRemoveFromImg ();
				break;
			case 31:
				markSecretDrive ();
				break;
			case 32:
				unmarkSecretDrive ();
				break;
			case 33:
				hideFile ();
				break;
			case 34:
				regainFile ();
				break;
			case 35:
				vaultOpen ();
				break;
			case 36:
				vaultClose ();
				break;
			case 37:
				vaultDefinition ();
				break;
			case 38:
				audioConfiguration ();
				break;
			case 39:
				cryptoConfiguration ();
				break;
			case 40:
				showEqualDistribution();
				break;
			case 41:
				showFftStudy();
				break;
			case 42:
				showPatternCompare();
				break;
		}

		// Fired after every event so observers refresh whatever the action changed.
		Pool.model.fireStateChanged ();
	}

	// Open dialogs
	// ------------
	private File[] openEncryptedFile ()
	{
		File[]      selectedFiles = null;
		JFileChooser fc = new JFileChooser ();
		// Starts where the last chooser for this path key stopped; the directory is stored again
		// below even when the dialog is cancelled.
		fc.setCurrentDirectory (new File (Environment.getLastSelectedPath ("ENCRYPTION_PATH")));
		fc.setAcceptAllFileFilterUsed (false);
		fc.setDialogTitle (Pool.languageFactory.getProperty ("DECRYPTION_OPEN_TITLE"));
		fc.setAcceptAllFileFilterUsed (false);
		fc.setFileFilter (new EncryptedFileFilter ());
		fc.setFileView (new RealNameFileView ());
		fc.setApproveButtonText (Pool.languageFactory.getProperty ("DECRYPTION_OPEN_APPROVE_BUTTON"));
		fc.setApproveButtonToolTipText (Pool.languageFactory.getTooltipPrefix () + Pool.languageFactory.getProperty ("DECRYPTION_OPEN_APPROVE_BUTTON_TT") + Pool.languageFactory.getTooltipTail ());
		fc.setMultiSelectionEnabled (true);
		// Files and folders may both be picked, several at once; a chosen folder is passed to the
		// Decrypter as it is.
		fc.setFileSelectionMode (JFileChooser.FILES_AND_DIRECTORIES);

		if (fc.showOpenDialog (Environment.getRootParent ()) == JFileChooser.APPROVE_OPTION)
		{
			selectedFiles = fc.getSelectedFiles ();
		}

		Environment.setLastSelectedPath ("ENCRYPTION_PATH", fc.getCurrentDirectory ().getAbsolutePath ());

		// Null on cancel; decrypt(File[], boolean) then does nothing.
		return selectedFiles;
	}

	private Object[] openNotEncryptedFile ()
	{
		File[]       selectedFiles = null;
		boolean canOpen = true;

		if ( canOpen )
		{
			JFileChooser fc = new JFileChooser ();
			// Uses its own remembered path key, separate from the one used when choosing encrypted
			// files.
			fc.setCurrentDirectory (new File (Environment.getLastSelectedPath ("DECRYPTION_PATH")));
			fc.setAcceptAllFileFilterUsed (false);
			fc.setDialogTitle (Pool.languageFactory.getProperty ("ENCRYPTION_OPEN_TITLE"));
			fc.setApproveButtonText (Pool.languageFactory.getProperty ("ENCRYPTION_OPEN_APPROVE_BUTTON"));
			fc.setApproveButtonToolTipText (Pool.languageFactory.getTooltipPrefix ()  + Pool.languageFactory.getProperty ("ENCRYPTION_OPEN_APPROVE_BUTTON_TT") + Pool.languageFactory.getTooltipTail ());
			fc.setAcceptAllFileFilterUsed (false);
			fc.setFileView (new RealNameFileView ());
			fc.setFileFilter (new NotEncryptedFileFilter ());
			fc.setMultiSelectionEnabled (true);
			fc.setFileSelectionMode (JFileChooser.FILES_AND_DIRECTORIES);

			if (fc.showOpenDialog (Environment.getRootParent ()) == JFileChooser.APPROVE_OPTION)
			{
				selectedFiles = fc.getSelectedFiles ();
			}

			Environment.setLastSelectedPath ("DECRYPTION_PATH", fc.getCurrentDirectory ().getAbsolutePath ());
		}

		// Slot 0 holds the selection, or null on cancel. Slot 1 is always true and reaches encrypt
		// as warnIfKeysTooShort.
		Object[] result = new Object[2];
		result[0] = selectedFiles;
		result[1] = true;

		return result;
	}

	// Action methods
	// --------------
	private void encrypt ()
	{
		boolean doIt = true;
		Object[] results = openNotEncryptedFile ();
		File[] files = (File[]) results[0];
		if ( files != null)
		{
			// preCheck may show an error or ask about a short key; a false result stops before any
			// file is touched.
			doIt = preCheck (files);
			if ( doIt )
			{
				encrypt (files, false, (Boolean)results[1]);
			}
		}
	}

	/**
	 * Mit dieser Methode wird errechnet, wieviele Schlüssel
	 * man zum Verschlüsseln braucht und wie groß der Schlüssel
	 * sein muss.
	 * Wenn zu wenig Schlüssel verfügbar sind, wird eine
	 * Fehlermeldung angezeigt.
	 *
	 * @param files File[]
	 *
	 * @return boolean
	 */
	private boolean preCheck (File[] files)
	{
		// Counts the selected files and folders themselves plus everything below each selected
		// folder. Unlike calculateNeededKeys there is no extra entry for an enclosing root.
		int[] checkValues = new int[2];		//0 => number of files needed, 1 => size of largest file

		for (File f : files)
		{
			if (f.isDirectory())
			{
				checkValues = preCheck (f.listFiles(), checkValues);
				checkValues[0]++;
			}
			else
			{
				checkValues[0]++;
				if ( checkValues[1] < f.length() )
				{
					checkValues[1] = (int) Math.min (f.length(), Integer.MAX_VALUE);
				}
			}
		}

		// Now check whether we have enough capacity - if needed, we ask the user what to do
		KeyFile kf = Pool.model.getSelectedKey();
		int neededKeys = checkValues[0];
		int requiredKeyLength = checkValues[1];
		boolean canDo = true;
		try
		{
			// Free entries are the pure key data length minus the entry points already registered
			// for this key. Example: length 1000 with 990 registered leaves 10, so 12 needed
			// entries show the error and no question follows.
			if (neededKeys > kf.getPureKeyDataLength() - Pool.model.getRegisteredEntryPoints(kf.getId()).size())
			{
				OptionPane.showMessageDialog(Environment.getRootParent(), Pool.languageFactory.getProperty("NOT_ENOUGH_KEYS_AVAILABLE"), Pool.languageFactory.getProperty("APPLICATION_TITLE"), OptionPane.ERROR_MESSAGE);
				canDo = false;
			}
			// Asked only when enough entries exist: a file longer than the key data triggers a
			// yes/no warning, and only yes lets encryption go on.
			if (canDo && requiredKeyLength > kf.getPureKeyDataLength())
			{
				int result = OptionPane.showConfirmDialog(Environment.getRootParent(), Pool.languageFactory.getProperty("SMALL_KEY_WARNING"), Pool.languageFactory.getProperty("APPLICATION_TITLE"), OptionPane.YES_NO_OPTION, OptionPane.WARNING_MESSAGE);
				canDo = result == OptionPane.YES_OPTION;
			}

		}
		catch (Exception e)
		{
			// keine Schlüsseldatei ausgewählt.
		}
		// Any exception from the checks above leaves canDo at whatever value it had reached when
		// the exception was thrown.
		return canDo;
	}

	private int[] preCheck (File[] files, int[] checks)
	{
		// Recursive helper for the count above: one per entry, recursion into folders, and the
		// largest file length capped at Integer.MAX_VALUE, all added into the same array.
		for (File f : files)
		{
			if (f.isDirectory ())
			{
				checks = preCheck (f.listFiles (), checks);
				checks[0]++;
			}
			else
			{
				checks[0]++;
				if (checks[1] < f.length())
				{
					checks[1] = (int) Math.min (f.length(), Integer.MAX_VALUE);
				}
			}
		}
		return checks;
	}

	/**
	 * Runs the Encrypter over files while a ProgressDialog is shown. silent goes to the dialog and
	 * also suppresses the error report and the success message, but the not-enough-keys error
	 * appears even when silent. Returns true only when the processor recorded no errors and did
	 * not run out of keys; vaultClose uses this to stop before copying.
	 */
	private static boolean encrypt (File[] files,
										  boolean silent,
										  boolean warnIfKeysTooShort)
	{
		Encrypter   processor = new Encrypter (files, warnIfKeysTooShort);
		ProgressDialog pd = new ProgressDialog (silent);

		try
		{
			// A 100 ms pause falls between building the dialog and starting the processor; the
			// same pause precedes the work in every worker thread of this class.
			Thread.sleep (100);
		}
		catch (Exception e)
		{
		}

		processor.start ();

		// The dialog is shown after start, so the processor is already running when it appears;
		// the results below are read once setVisible returns.
		pd.setVisible (true);

		if ( processor.isNotEnoughKeys() )
		{
			OptionPane.showMessageDialog(Environment.getRootParent(),
											   Pool.languageFactory.getProperty("NOT_ENOUGH_KEYS_AVAILABLE"),
													 Pool.languageFactory.getProperty("APPLICATION_TITLE"),
													 OptionPane.ERROR_MESSAGE);
		}
		else if ( !silent )
		{
			if ( !processor.getErrors ().isEmpty () )
			{
				ErrorReportDialog erd = new ErrorReportDialog (processor.getErrors ());
				erd.setVisible (true);
			}
			else
			{
				int count = processor.getFilesCount ();

				// Example: count 3 gives "3" followed by ENCRYPT_SUCCESS_MSG,
				// ENCRYPT_SUCCESS_MSG_1 and ENCRYPT_SUCCESS_MSG_2. Count 0 replaces the number
				// with ENCRYPT_SUCCESS_NONE and drops MSG_1.
				OptionPane.showMessageDialog (Environment.getRootParent (),
															 (count == 0  ? Pool.languageFactory.getProperty ("ENCRYPT_SUCCESS_NONE") :
															 Integer.toString (count)) +
															 Pool.languageFactory.getProperty ("ENCRYPT_SUCCESS_MSG") +
															 (count != 0 ? Pool.languageFactory.getProperty ("ENCRYPT_SUCCESS_MSG_1") : "") +
															 Pool.languageFactory.getProperty ("ENCRYPT_SUCCESS_MSG_2"),
															 Pool.languageFactory.getProperty ("ENCRYPT_SUCCESS_TITLE"),
															 OptionPane.INFORMATION_MESSAGE);
			}
		}
		return processor.getErrors ().isEmpty () && !processor.isNotEnoughKeys ();
	}

	private void decrypt ()
	{
		// Interactive decryption; a cancelled chooser yields null, which the overload below
		// ignores.
		File[]      files = openEncryptedFile ();
		decrypt (files, false);
	}

	private void decrypt (File[] files, boolean silent)
	{
		if (files != null)
		{
			// Same flow as encrypt but without a key-count check or a return value. vaultOpen
			// calls this silently, so no report or message appears there.
			Decrypter          processor = new Decrypter (files);
			ProgressDialog pd = new ProgressDialog (silent);

			try
			{
				Thread.sleep (100);
			}
			catch (Exception e)
			{
			}

			processor.start ();

			pd.setVisible (true);

			if ( !silent )
			{
				if ( !processor.getErrors().isEmpty() )
				{
					ErrorReportDialog erd = new ErrorReportDialog (processor.getErrors ());
					erd.setVisible (true);
				}
				else
				{
					int count = processor.getFilesCount ();

					// Built like the encryption message: a count of 0 becomes DECRYPT_SUCCESS_NONE
					// and MSG_1 is left out.
					OptionPane.showMessageDialog (Environment.getRootParent (),
																 (count == 0  ? Pool.languageFactory.getProperty ("DECRYPT_SUCCESS_NONE") : Integer.toString (count)) +
																 Pool.languageFactory.getProperty ("DECRYPT_SUCCESS_MSG") +
																 (count != 0 ? Pool.languageFactory.getProperty ("DECRYPT_SUCCESS_MSG_1") : "") +
																 Pool.languageFactory.getProperty ("DECRYPT_SUCCESS_MSG_2"),
																 Pool.languageFactory.getProperty ("DECRYPT_SUCCESS_TITLE"),
																 OptionPane.INFORMATION_MESSAGE);
				}
			}
		}
	}

	private void findEncrypted ()
	{
		JFileChooser fc = new JFileChooser ();
		fc.setCurrentDirectory (new File (Environment.getLastSelectedPath ("SEARCH_PATH")));
		fc.setDialogTitle (Pool.languageFactory.getProperty ("SEARCH_FILES_TITLE"));
		fc.setAcceptAllFileFilterUsed (false);
		fc.setFileView (new RealNameFileView ());
		fc.setFileFilter (new EncryptedFileFilter ());
		fc.setAcceptAllFileFilterUsed (false);
		fc.setApproveButtonText (Pool.languageFactory.getProperty ("SEARCH_APPROVE_BUTTON"));
		fc.setApproveButtonToolTipText (Pool.languageFactory.getTooltipPrefix ()  + Pool.languageFactory.getProperty ("SEARCH_APPROVE_BUTTON_TT") + Pool.languageFactory.getTooltipTail ());
		fc.setMultiSelectionEnabled (false);
		// Only one directory may be chosen; it becomes the root that the SearchDialog scans.
		fc.setFileSelectionMode (JFileChooser.DIRECTORIES_ONLY);

		if (fc.showOpenDialog (Environment.getRootParent ()) == JFileChooser.APPROVE_OPTION)
		{
			// Unlike most choosers here, the search path is stored only when the dialog is
			// approved.
			Environment.setLastSelectedPath ("SEARCH_PATH", fc.getCurrentDirectory ().getAbsolutePath ());

			File root = fc.getSelectedFile ();
			// The monitor is made visible before the search dialog opens.
			Monitor.setVisible (true);
			SearchDialog sd = new SearchDialog (root);
			sd.setVisible (true);
		}

		Pool.functionManager.setReady ();
	}

	private void createNewKey ()
	{
		boolean create = true;
		NewKeyParamDialog nkpd = new NewKeyParamDialog ();
		nkpd.setVisible (true);

		if ( nkpd.isOkButtonPressed () )
		{
			NewKeyParameter nkp = nkpd.getParameters();
			int  length = nkp.getKeySize ();
			long seed   = nkp.getSeed ();
			// getKeyLocation names the target directory; the key file name is appended below.
			String dir = (nkp.getKeyLocation ()).getAbsolutePath();
			try
			{
				File destinationFile = new File(dir);
				if (!destinationFile.exists())
				{
					destinationFile.mkdirs(); // Create directory and all parent directories.
				}

				// An existing key file is overwritten only after a yes; any other answer leaves
				// create false, and no message follows.
				destinationFile = new File(dir + File.separator + nkp.getKeyName());
				if (destinationFile.exists())
				{
					if (OptionPane.showConfirmDialog (Environment.getRootParent (), Pool.languageFactory.getProperty("FILE_EXISTS_ALREADY"), Pool.languageFactory.getProperty("APPLICATION_TITLE"), OptionPane.YES_NO_OPTION, OptionPane.QUESTION_MESSAGE)
						!= OptionPane.YES_OPTION)
					{
						create = false;
					}
				}
				if ( create )
				{
					// Three generation paths: a pseudo-random key built from length, seed and
					// balance flag; a key built from a chosen data file; or random data of the
					// given length. Only the pseudo path uses the seed.
					if ( nkp.isPseudo () )
					{
						KeyFile.createPseudoRandomKey (destinationFile,
																 length,
																 seed,
																 nkp.isBalanced ());
					}
					else
					{
						if (nkp.getKeyDataFile() != null)
						{
							// Key data taken from the selected file
							KeyFile.create(destinationFile, nkp.getKeyDataFile());
						}
						else
						{
							// Random key data of the given length
							KeyFile.create(destinationFile, length, nkp.isBalanced());
						}
					}
					OptionPane.showMessageDialog(Environment.getRootParent(), Pool.languageFactory.getProperty("NEW_KEY_SUCCESS"), Pool.languageFactory.getProperty("NEW_KEY_TITLE"), OptionPane.INFORMATION_MESSAGE);

				}
			}
			catch (Exception e)
			{
				// Any failure in making the directory or writing the key ends here with one
				// generic error.
				OptionPane.showMessageDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("NEW_KEY_ERROR"), Pool.languageFactory.getProperty ("NEW_KEY_TITLE"), OptionPane.ERROR_MESSAGE);
			}
		}

		Pool.functionManager.setReady ();
	}

	private void selectKey ()
	{
		Pool.model.waitForSearcherPause();		// Blockade
		// The searcher is paused first and the lock is held while the dialog runs; several actions
		// here bracket their dialogs with this same wait, lock and unlock sequence.
		Pool.model.setSearchingLock (true);

		KeySelectionDialog ksd = new KeySelectionDialog ();
		ksd.setVisible (true);

		if ( ksd.isOkButtonPressed () )
		{
			// The model changes only on OK; cancel keeps the previously selected key.
			Pool.model.setSelectedKey (ksd.getSelection ());
		}

		Pool.model.setSearchingLock (false);

		Pool.functionManager.setReady ();
	}

	private void cleanDrive ()
	{
		// The trailing argument selects the dialog's mode; markSecretDrive and unmarkSecretDrive
		// pass 1 and 2.
		DriveSelectionDialog dsd = new DriveSelectionDialog ("DRIVE_SELECTION_DIALOG_TITLE", 0);
		dsd.setVisible (true);

		if ( dsd.isOkButtonPressed () )
		{
			// The monitor is hidden, the drive name and cleaner state are stored in the model, and
			// a DiskCleaner thread is started; this method does not wait for the thread.
			Monitor.setVisible (false);
			File f = dsd.getSelectedDrive ();
			Pool.model.setCleanerDriveName (dsd.getDriveName ());
			DiskCleaner dc = new DiskCleaner (f);
			dc.start ();
			Pool.model.setCleanerState (true);
		}

		Pool.functionManager.setReady ();
	}

	private void documentation ()
	{
		DocuDialog dd = new DocuDialog ();
		dd.setVisible (true);
	}

	private void keyTransfer ()
	{
		Pool.model.waitForSearcherPause();		// Blockade
		Pool.model.setSearchingLock (true);

		// The dialog does all the work; this method only brackets it with the searcher lock.
		KeyTransferDialog ktd = new KeyTransferDialog ();
		ktd.setVisible (true);

		Pool.model.setSearchingLock (false);

		Pool.functionManager.setReady ();
	}

	private void keyReceiving ()
	{
		Pool.model.waitForSearcherPause();		// Blockade
		Pool.model.setSearchingLock (true);

		// As with the transfer dialog, only the searcher lock surrounds the receiver dialog.
		KeyReceiverDialog krd = new KeyReceiverDialog ();
		krd.setVisible (true);

		Pool.model.setSearchingLock (false);

		Pool.functionManager.setReady ();
	}

	private void keyToQr ()
	{
		// Create save dialog, write key to QR
		JFileChooser fc = new JFileChooser (Environment.getLastSelectedPath ("TO_QR"));
		fc.setFileFilter (new PngFileFilter (-1));
		fc.setAcceptAllFileFilterUsed (false);

		if ( fc.showSaveDialog (Environment.getRootParent ()) == JFileChooser.APPROVE_OPTION )
		{
			try
			{
				boolean create = true;
				String path = fc.getSelectedFile().getAbsolutePath();
				// A missing .png extension is added, checked without regard to case: "key" becomes
				// "key.png" while "key.PNG" stays as it is.
				if ( !path.toLowerCase().endsWith(".png") )
				{
					path += ".png";		// Make .png
				}

				File f = new File (path);
				if ( f.exists () )
				{
					if (OptionPane.showConfirmDialog (Environment.getRootParent (), Pool.languageFactory.getProperty("FILE_EXISTS_ALREADY"), Pool.languageFactory.getProperty("APPLICATION_TITLE"), OptionPane.YES_NO_OPTION, OptionPane.QUESTION_MESSAGE)
						!= OptionPane.YES_OPTION)
					{
						create = false;
					}
				}

				if ( create )
				{
					KeyFile keyFile = Pool.model.getSelectedKey();
					// The whole key byte array becomes a string through ByteArrayConverter and is
					// encoded at 512 pixels. A key too large for a QR code makes the ZXing encoder
					// throw, which shows TO_QR_FAIL.
					byte[] key = keyFile.getKey ();
					String qrBinaries = bac.byteArrayToString (key);

					BufferedImage img = createQrCodeImage (qrBinaries, 512);
					ImageIO.write (img, "PNG", new File (path));

					OptionPane.showMessageDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("TO_QR_SUCCESS"), Pool.languageFactory.getProperty ("APPLICATION_TITLE"), OptionPane.INFORMATION_MESSAGE);
				}
			}
			catch (Exception e)
			{
				OptionPane.showMessageDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("TO_QR_FAIL"), Pool.languageFactory.getProperty ("APPLICATION_TITLE"), OptionPane.ERROR_MESSAGE);
			}

			// Stored only after approval, whether writing succeeded or not.
			Environment.setLastSelectedPath ("TO_QR", fc.getCurrentDirectory ().getAbsolutePath ());
		}

		Pool.functionManager.setReady ();
	}

	private void keyToWav ()
	{
		Pool.model.waitForSearcherPause();		// Blockade
		Pool.model.setSearchingLock (true);

		// Cleared before the worker starts, so a break from an earlier action does not count for
		// this one.
		this.broken = false;

		// Select a WAV file and hide the key in it
		JFileChooser fc = new JFileChooser (Environment.getLastSelectedPath ("TO_WAV"));
		fc.setFileFilter (new WavFileFilter (Pool.model.getSelectedKey().getLength()));
		fc.setAcceptAllFileFilterUsed (false);

		fc.setDialogTitle (Pool.languageFactory.getProperty ("CHOOSER_OPEN_BUTTON"));
		fc.setApproveButtonText (Pool.languageFactory.getProperty ("CHOOSER_OPEN_BUTTON"));

		if ( fc.showOpenDialog (Environment.getRootParent ()) == JFileChooser.APPROVE_OPTION )
		{
			try
			{
				// One-slot array so the anonymous thread can report failure; it starts as null,
				// and the worker sets it to false and then to true on an exception.
				final Object[] error = new Object[1];
				final byte[] key = Pool.model.getSelectedKey().getKey ();
				final File f = fc.getSelectedFile ();
				// Progress for this transfer is measured against the key length: a 4096-byte key
				// with 1024 bytes reported shows 0.25.
				allBytes = key.length;

				Thread th = new Thread ()
				{
					public void run ()
					{
						error[0] = false;

						try
						{
							sleep (100);

							// hideData receives the key and the chosen file; its progress reaches
							// setCurrentAmount because bawe was built with this manager.
							bawe.hideData (key, f);
						}
						catch (Exception e)
						{
							error[0] = true;
						}
					}
				};

				th.start ();

				// The flags below are read as they stand when setVisible returns; this method does
				// not join the worker.
				ProgressDialog pd = new ProgressDialog (false);
				pd.setVisible (true);

				if ( broken )
				{
					OptionPane.showMessageDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("TARGET_BREAK"), Pool.languageFactory.getProperty ("APPLICATION_TITLE"), OptionPane.INFORMATION_MESSAGE);
				}
				else
				{
					// An error flag is turned into an exception, so the shared catch shows
					// TO_WAV_FAIL.
					if ( (boolean)error[0] )
					{
						throw new Exception ();
					}
					OptionPane.showMessageDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("TO_WAV_SUCCESS"), Pool.languageFactory.getProperty ("APPLICATION_TITLE"), OptionPane.INFORMATION_MESSAGE);
				}
			}
			catch (Exception e)
			{
				OptionPane.showMessageDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("TO_WAV_FAIL"), Pool.languageFactory.getProperty ("APPLICATION_TITLE"), OptionPane.ERROR_MESSAGE);
			}

			Environment.setLastSelectedPath ("TO_WAV", fc.getCurrentDirectory ().getAbsolutePath ());
		}

		// Released after the chooser and the transfer, on approval and on cancel alike.
		Pool.model.setSearchingLock (false);

		Pool.functionManager.setReady ();
	}

	private void keyToImg ()
	{
		Pool.model.waitForSearcherPause();		// Blockade
		Pool.model.setSearchingLock (true);

		this.broken = false;

		// Select a PNG file and hide the key in it
		JFileChooser fc = new JFileChooser (Environment.getLastSelectedPath ("TO_IMG"));
		fc.setFileFilter (new PngFileFilter (Pool.model.getSelectedKey().getLength()));
		fc.setAcceptAllFileFilterUsed (false);

		fc.setDialogTitle (Pool.languageFactory.getProperty ("CHOOSER_OPEN_BUTTON"));
		fc.setApproveButtonText (Pool.languageFactory.getProperty ("CHOOSER_OPEN_BUTTON"));

		if ( fc.showOpenDialog (Environment.getRootParent ()) == JFileChooser.APPROVE_OPTION )
		{
			try
			{
				final Object[] error = new Object[1];
				final byte[] key = Pool.model.getSelectedKey().getKey ();
				final File f = fc.getSelectedFile ();
				// The image is read once on this thread. The worker embeds the key into this
				// in-memory image, and the image is written back to the chosen file only after the
				// dialog returns without break or error.
				final BufferedImage img = ImageIO.read(f);

				allBytes = key.length;

				Thread th = new Thread ()
				{
					public void run ()
					{
						error[0] = false;

						try
						{
							sleep (100);

							// The worker fetches the selected key again from the model rather than
							// using the captured key array.
							baie.hideData (Pool.model.getSelectedKey().getKey (), img);
						}
						catch (Exception e)
						{
							error[0] = true;
						}
					}
				};

				th.start ();

				ProgressDialog pd = new ProgressDialog (false);
				pd.setVisible (true);

				if ( broken )
				{
					OptionPane.showMessageDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("TARGET_BREAK"), Pool.languageFactory.getProperty ("APPLICATION_TITLE"), OptionPane.INFORMATION_MESSAGE);
				}
				else
				{
					if ( (boolean) error[0] )
					{
						throw new Exception ();
					}
					// Writing as PNG replaces the chosen file with the modified image; a break or
					// an error skips this write.
					ImageIO.write (img, "PNG", fc.getSelectedFile ());

					OptionPane.showMessageDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("TO_IMG_SUCCESS"), Pool.languageFactory.getProperty ("APPLICATION_TITLE"), OptionPane.INFORMATION_MESSAGE);
				}
			}
			catch (Exception e)
			{
				OptionPane.showMessageDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("TO_IMG_FAIL"), Pool.languageFactory.getProperty ("APPLICATION_TITLE"), OptionPane.ERROR_MESSAGE);
			}

			Environment.setLastSelectedPath ("TO_IMG", fc.getCurrentDirectory ().getAbsolutePath ());
		}

		Pool.model.setSearchingLock (false);

		Pool.functionManager.setReady ();
	}

	public BufferedImage createQrCodeImage (String content, int size) throws Exception
	{
		HashMap<EncodeHintType, Object> crunchifyHints = new HashMap<EncodeHintType, Object> ();
		// The hints request UTF-8 for the text and error correction level M.
		crunchifyHints.put (EncodeHintType.CHARACTER_SET, "UTF-8");
		crunchifyHints.put (EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);

		QRCodeWriter qrCodeWriter = new QRCodeWriter ();
		BitMatrix crunchifyBitMatrix = qrCodeWriter.encode (content, BarcodeFormat.QR_CODE, size, size, crunchifyHints);
		// The image uses the matrix width for both sides; ZXing may return a matrix larger than
		// the requested size when the content needs it.
		int crunchifyWidth = crunchifyBitMatrix.getWidth ();

		BufferedImage crunchifyImage = new BufferedImage (crunchifyWidth, crunchifyWidth, BufferedImage.TYPE_INT_RGB);
		crunchifyImage.createGraphics ();

		Graphics2D crunchifyGraphics = (Graphics2D) crunchifyImage.getGraphics ();
		crunchifyGraphics.setColor (Color.WHITE);
		crunchifyGraphics.fillRect (0, 0, crunchifyWidth, crunchifyWidth);

		crunchifyGraphics.setColor (Color.BLACK);

		// Each set module becomes one black pixel on the white background; i runs along x and j
		// along y, matching BitMatrix.get(x, y).
		for ( int i = 0; i < crunchifyWidth; i++ )
		{
			for ( int j = 0; j < crunchifyWidth; j++ )
			{
				if (crunchifyBitMatrix.get (i, j))
				{
					crunchifyGraphics.fillRect (i, j, 1, 1);
				}
			}
		}

		return crunchifyImage;
	}

	private String getStringFromQrImage (BufferedImage img) throws Exception
	{
		return null;
	}

	private void unmarkSecretDrive ()
	{
		DriveSelectionDialog dsd = new DriveSelectionDialog ("DRIVE_SELECTION_UNMARK_DIALOG_TITLE", 2);
		dsd.setVisible (true);

		if ( dsd.isOkButtonPressed () )
		{
			try
			{
				File fd = dsd.getSelectedDrive ();
				// The marker name is the drive's absolute path with a fixed suffix appended
				// directly, without a separator; markSecretDrive builds the same name, so both
				// must stay identical.
				File f = new File (fd.getAbsolutePath () + "a45f210b4cd22af");

				// A delete returning false, for instance because no marker exists, is turned into
				// an exception so MARK_REMOVE_FAIL is shown.
				if ( !f.delete () )
				{
					throw new Exception ();
				}

				OptionPane.showMessageDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("MARK_REMOVE_SUCCESS"), Pool.languageFactory.getProperty ("APPLICATION_TITLE"), OptionPane.INFORMATION_MESSAGE);
			}
			catch (Exception e)
			{
				OptionPane.showMessageDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("MARK_REMOVE_FAIL"), Pool.languageFactory.getProperty ("APPLICATION_TITLE"), OptionPane.ERROR_MESSAGE);
			}
		}

		Pool.functionManager.setReady ();
	}

	private void markSecretDrive ()
	{
		DriveSelectionDialog dsd = new DriveSelectionDialog ("DRIVE_SELECTION_MARK_DIALOG_TITLE", 1);
		dsd.setVisible (true);

		if ( dsd.isOkButtonPressed () )
		{
			try
			{
				File fd = dsd.getSelectedDrive ();
				File f = new File (fd.getAbsolutePath () + "a45f210b4cd22af");
				// Writes a fixed byte sequence as marker content; getBytes uses the platform
				// default charset.
				BufferedOutputStream out = new BufferedOutputStream (new FileOutputStream (f));
				out.write ("($%%$)31#909#".getBytes ());
				out.close ();

				Path path = Paths.get (fd.getAbsolutePath () + "a45f210b4cd22af");

				// Setting dos:hidden throws UnsupportedOperationException where the file system
				// has no DOS attribute view; the marker is then already written, but MARK_FAIL is
				// shown.
				Files.setAttribute (path, "dos:hidden", true, LinkOption.NOFOLLOW_LINKS);

				OptionPane.showMessageDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("MARK_SUCCESS"), Pool.languageFactory.getProperty ("APPLICATION_TITLE"), OptionPane.INFORMATION_MESSAGE);
			}
			catch (Exception e)
			{
				OptionPane.showMessageDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("MARK_FAIL"), Pool.languageFactory.getProperty ("APPLICATION_TITLE"), OptionPane.ERROR_MESSAGE);
			}
		}

		Pool.functionManager.setReady ();
	}

	private void saveKey ()
	{
		JFileChooser fc = new JFileChooser (Environment.getLastSelectedPath ("SAVE_KEY"));
		fc.setDialogTitle (Pool.languageFactory.getProperty ("SAVE_KEY_DIALOG_TITLE"));
		fc.setApproveButtonText (Pool.languageFactory.getProperty ("CHOOSER_OPEN_BUTTON"));
		// Only a directory is chosen; the file name comes from KeyFile.getKeyName applied to the
		// key bytes.
		fc.setFileSelectionMode (JFileChooser.DIRECTORIES_ONLY);

		if ( fc.showOpenDialog (Environment.getRootParent ()) == JFileChooser.APPROVE_OPTION )
		{
			try
			{
				KeyFile kf = Pool.model.getSelectedKey();
				byte[] key = kf.getKey ();
				String name = KeyFile.getKeyName (key);
				String path = fc.getSelectedFile ().getAbsolutePath () + File.separator + name;
				File f = new File (path);
				boolean doSave = true;

				if ( f.exists () )
				{
					if (OptionPane.showConfirmDialog (Environment.getRootParent (), Pool.languageFactory.getProperty("OVERWRITE_EXISTING_KEY"), Pool.languageFactory.getProperty("APPLICATION_TITLE"), OptionPane.YES_NO_OPTION, OptionPane.QUESTION_MESSAGE)
						!= OptionPane.YES_OPTION)
					{
						doSave = false;
					}
				}

				if ( doSave )
				{
					// The raw bytes from getKey are written unchanged, so the file holds exactly
					// the selected key's bytes.
					try (BufferedOutputStream out = new BufferedOutputStream (new FileOutputStream (f)))
					{
						out.write (key);
					}

					OptionPane.showMessageDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("SAVE_KEY_SUCCESS"), Pool.languageFactory.getProperty ("APPLICATION_TITLE"), OptionPane.INFORMATION_MESSAGE);
				}
			}
			catch (Exception e)
			{
				OptionPane.showMessageDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("SAVE_KEY_FAIL"), Pool.languageFactory.getProperty ("APPLICATION_TITLE"), OptionPane.ERROR_MESSAGE);
			}
		}

		// Stored even after cancel, taken from the chooser's current directory.
		Environment.setLastSelectedPath ("SAVE_KEY", fc.getCurrentDirectory().getAbsolutePath());

		Pool.functionManager.setReady ();
	}

	private void showKeys ()
	{
		KeyListDialog       kld = new KeyListDialog ();
		kld.setVisible (true);

		Pool.functionManager.setReady ();
	}

	private void regainFile ()
	{
		Pool.model.waitForSearcherPause();
		Pool.model.setSearchingLock (true);

		this.broken = false;

		boolean success = false;
		// Single slot that the worker fills with the recovered payload; it stays null if
		// regainData throws, since the worker swallows the exception.
		final Object[] c = new Object[1];

		JFileChooser fc = new JFileChooser (Environment.getLastSelectedPath ("UNPACK_FILE"));
		fc.setDialogTitle (Pool.languageFactory.getProperty ("REGAIN_FILE_CHOOSER_TITLE"));
		fc.setFileFilter (new HiddenFileFilter ());
		fc.setAcceptAllFileFilterUsed (false);
		fc.setFileSelectionMode (JFileChooser.FILES_ONLY);
		fc.setFileView (new HiddenFilesFileView ());
		fc.setApproveButtonText (Pool.languageFactory.getProperty ("CHOOSER_OPEN_BUTTON"));

		if (fc.showOpenDialog (Environment.getRootParent ()) == JFileChooser.APPROVE_OPTION)
		{
			try
			{
				final File f = fc.getSelectedFile ();
				Thread th;

				// The container type is decided by the .wav extension alone; any other file goes
				// to the image encloser.
				if ( fc.getSelectedFile ().getName ().toLowerCase ().endsWith (".wav") )
				{
					// Progress is measured against the hidden array size, read from the container
					// before the worker starts.
					allBytes = bawe.getHiddenArraySize (fc.getSelectedFile ());

					th = new Thread ()
					{
						public void run () {
							try {
								sleep (100);

								c[0] = bawe.regainData (f);
							}
							catch (Exception e) {
							}
						}
					};

					th.start ();
				}
				else
				{
					allBytes = baie.getHiddenArraySize (fc.getSelectedFile ());

					th = new Thread ()
					{
						public void run () {
							try {
								sleep (100);

								c[0] = baie.regainData (f);
							}
							catch (Exception e) {
							}
						}
					};

					th.start ();
				}

				ProgressDialog pd = new ProgressDialog (false);
				pd.setVisible (true);
				// This action joins the worker after the dialog, so c[0] holds its final value
				// when read.
				th.join ();
				byte[] fileContent = (byte[] ) c[0];

				if ( broken )
				{
					OptionPane.showMessageDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("TARGET_BREAK"), Pool.languageFactory.getProperty ("APPLICATION_TITLE"), OptionPane.INFORMATION_MESSAGE);
				}
				else
				{
					// regainFileName checks the leading id and reads the stored name. A null
					// payload makes its arraycopy throw a NullPointerException, which ends in
					// REGAIN_FILE_FAILED just like the explicit null check.
					String fileName = regainFileName (fileContent);
					if (fileContent == null)
					{
						throw new Exception ();
					}
					else
					{
						// Target ?
						String targetPath = fc.getSelectedFile ().getAbsolutePath ();
						// The target folder is the container's own folder, keeping the trailing
						// separator.
						targetPath = targetPath.substring (0, targetPath.lastIndexOf (File.separator) + 1);
						Path targetDir = Paths.get (targetPath).toAbsolutePath ().normalize ();
						Path targetFile = targetDir.resolve (fileName).normalize ();
						// The stored name must resolve to an entry inside that folder. A name such
						// as "../x" normalizes to a path outside it, and an empty name resolves to
						// the folder itself; both are rejected.
						if ( !targetFile.startsWith (targetDir) || targetFile.equals (targetDir) )
						{
							throw new Exception ();
						}
						File ff = targetFile.toFile ();
						boolean writeIt = true;

						if ( ff.exists () )
						{
							if (OptionPane.showConfirmDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("REGAIN_FILE_EXISTS_1") + ff.getName () + Pool.languageFactory.getProperty ("REGAIN_FILE_EXISTS_2"), Pool.languageFactory.getProperty ("APPLICATION_TITLE"), OptionPane.YES_NO_OPTION, OptionPane.QUESTION_MESSAGE)
								!= OptionPane.YES_OPTION)
							{
								writeIt = false;
							}
						}

						if ( writeIt )
						{
							try (BufferedOutputStream out = new BufferedOutputStream (new FileOutputStream (ff)))
							{
								// Only the content after the id, the length bytes and the name is
								// written.
								out.write (regainData (fileContent));
							}

							OptionPane.showMessageDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("REGAIN_FILE_SUCCESS"), Pool.languageFactory.getProperty ("APPLICATION_TITLE"), OptionPane.INFORMATION_MESSAGE);

							success = true;
						}
					}
				}
			}
			catch (Exception e)
			{
				OptionPane.showMessageDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("REGAIN_FILE_FAILED"), Pool.languageFactory.getProperty ("APPLICATION_TITLE"), OptionPane.ERROR_MESSAGE);
			}

			// The container is cleared only after the file was written; a refused overwrite leaves
			// success false, so the data stays hidden.
			if ( success )
			{
				try
				{
					if ( fc.getSelectedFile ().getName ().toLowerCase ().endsWith (".wav") )
					{
						bawe.clear (fc.getSelectedFile ());
					}
					else
					{
						baie.clear (fc.getSelectedFile ());
					}
				}
				catch (Exception e)
				{
					OptionPane.showMessageDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("REGAIN_FILE_FREE_FAILED"), Pool.languageFactory.getProperty ("APPLICATION_TITLE"), OptionPane.ERROR_MESSAGE);
				}
			}
		}

		Environment.setLastSelectedPath ("UNPACK_FILE", fc.getCurrentDirectory ().getAbsolutePath ());

		Pool.model.setSearchingLock (false);

		Pool.functionManager.setReady ();
	}

	private void hideFile ()
	{
		Pool.model.waitForSearcherPause();		// Blockade
		Pool.model.setSearchingLock (true);

		this.broken = false;

		final File toHideFile;

		JFileChooser fc = new JFileChooser (Environment.getLastSelectedPath ("HIDE_FILE_FILE"));
		fc.setDialogTitle (Pool.languageFactory.getProperty ("HIDE_FILE_CHOOSER_TITLE"));
		fc.setFileFilter (new HideableFileFilter ());
		fc.setAcceptAllFileFilterUsed (false);
		fc.setFileSelectionMode (JFileChooser.FILES_ONLY);
		fc.setFileView (new RealNameFileView ());
		fc.setApproveButtonText (Pool.languageFactory.getProperty ("CHOOSER_OPEN_BUTTON"));

		if ( fc.showOpenDialog (Environment.getRootParent ()) == JFileChooser.APPROVE_OPTION )
		{
			Environment.setLastSelectedPath ("HIDE_FILE_FILE", fc.getCurrentDirectory ().getAbsolutePath ());

			// The file to hide is chosen first and then a container, whose filter receives that
			// file's length.
			toHideFile = fc.getSelectedFile ();
			// Progress counts against the bare file length, although the hidden payload also holds
			// the id, two length bytes and the name.
			allBytes = (int) toHideFile.length ();

			fc = new JFileChooser (Environment.getLastSelectedPath ("HIDE_FILE_CONTAINER"));
			fc.setDialogTitle (Pool.languageFactory.getProperty ("CONTAINER_FILE_CHOOSER_TITLE"));
			fc.setFileFilter (new ContainerFileFilter ((int) toHideFile.length ()));
			fc.setAcceptAllFileFilterUsed (false);
			fc.setFileSelectionMode (JFileChooser.FILES_ONLY);
			fc.setApproveButtonText (Pool.languageFactory.getProperty ("CHOOSER_OPEN_BUTTON"));

			// Target-File
			if ( fc.showOpenDialog (Environment.getRootParent ()) == JFileChooser.APPROVE_OPTION )
			{
				final File sel = fc.getSelectedFile ();
				// Error flag shared with the worker; a new boolean array starts as false.
				final boolean[] error = new boolean[1];

				try
				{
					Thread th = new Thread ()
					{
						public void run ()
						{
							try
							{
								sleep (100);

								// The payload is built on the worker thread, so reading the file
								// also happens while the dialog is shown.
								byte[] toHideBytes = prepareToHideBytes (toHideFile);

								// As in regainFile, the .wav extension alone picks the WAV
								// encloser.
								if ( sel.getName ().toLowerCase ().endsWith (".wav") )
								{
									bawe.hideData (toHideBytes, sel);
								}
								else
								{
									baie.hideData (toHideBytes, sel);
								}
							}
							catch (Exception e)
							{
								error[0] = true;
							}
						}
					};

					th.start ();

					ProgressDialog pd = new ProgressDialog (false);
					pd.setVisible (true);

					if ( broken )
					{
						OptionPane.showMessageDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("TARGET_BREAK"), Pool.languageFactory.getProperty ("APPLICATION_TITLE"), OptionPane.INFORMATION_MESSAGE);
					}
					else
					{
						// The join makes sure error[0] holds its final value; after a break the
						// worker is not joined.
						th.join ();
						if ( error[0] )
						{
							throw new Exception ();
						}
						OptionPane.showMessageDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("HIDE_FILE_SUCCESS"), Pool.languageFactory.getProperty ("APPLICATION_TITLE"), OptionPane.INFORMATION_MESSAGE);
					}

				}
				catch (Exception e) {
					OptionPane.showMessageDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("HIDE_FILE_FAILED"), Pool.languageFactory.getProperty ("APPLICATION_TITLE"), OptionPane.ERROR_MESSAGE);
				}
			}

			Environment.setLastSelectedPath ("HIDE_FILE_CONTAINER", fc.getCurrentDirectory ().getAbsolutePath ());
		}

		Pool.model.setSearchingLock (false);

		Pool.functionManager.setReady ();
	}

	private byte[] prepareToHideBytes (File f) throws Exception
	{
		// Name bytes use the platform default charset, as does the new String in regainFileName
		// that reads them back.
		byte[] nameBytes = f.getName ().getBytes ();
		byte[] fileContent = new byte[(int) f.length ()];
		// For the name "a.txt" (5 bytes) and 100 content bytes the array is HIDDEN_FILE_ID.length
		// + 2 + 5 + 100 bytes long.
		byte[] data = new byte[ByteArrayEncloser.HIDDEN_FILE_ID.length + 2 + nameBytes.length + fileContent.length];
		try (BufferedInputStream in = new BufferedInputStream (new FileInputStream (f)))
		{
			in.read (fileContent);
		}

		// Layout: id, name length (2 bytes), name, content
		System.arraycopy (ByteArrayEncloser.HIDDEN_FILE_ID, 0, data, 0, ByteArrayEncloser.HIDDEN_FILE_ID.length);
		System.arraycopy (nameBytes, 0, data, ByteArrayEncloser.HIDDEN_FILE_ID.length + 2, nameBytes.length);
		// The name length goes little-endian into the two bytes right after the id; a 5-byte name
		// is stored as 05 00.
		HexTool.insertShortIntLittleEndianAt (nameBytes.length, ByteArrayEncloser.HIDDEN_FILE_ID.length, data);
		System.arraycopy (fileContent, 0,data, ByteArrayEncloser.HIDDEN_FILE_ID.length + 2 + nameBytes.length, fileContent.length);

		return data;
	}

	private byte[] regainData (byte[] data) throws Exception
	{
		// Skips the id, the two length bytes and the name, and returns everything after them.
		// Example: name length 5 and a payload of HIDDEN_FILE_ID.length + 107 bytes leave 100
		// content bytes.
		int length = HexTool.byteToShortIntLittleEndian (ByteArrayEncloser.HIDDEN_FILE_ID.length, data);
		byte[] fileData = new byte[data.length - (ByteArrayEncloser.HIDDEN_FILE_ID.length + 2 + length)];

		System.arraycopy (data, ByteArrayEncloser.HIDDEN_FILE_ID.length + 2 + length, fileData, 0, fileData.length);

		return fileData;
	}

	private String regainFileName (byte[] data) throws Exception
	{
		byte[] id = new byte[ByteArrayEncloser.HIDDEN_FILE_ID.length];

		System.arraycopy (data, 0, id, 0, id.length);

		// A payload that does not start with HIDDEN_FILE_ID is rejected with an exception before
		// any name is read.
		if ( !Arrays.equals (id, ByteArrayEncloser.HIDDEN_FILE_ID) )
		{
			throw new Exception ();
		}

		// Reads the same little-endian length that prepareToHideBytes stored, then copies that
		// many bytes from just after it.
		int length = HexTool.byteToShortIntLittleEndian (ByteArrayEncloser.HIDDEN_FILE_ID.length, data);
		byte[] nameBytes = new byte[length];

		System.arraycopy (data, ByteArrayEncloser.HIDDEN_FILE_ID.length + 2, nameBytes, 0, length);

		return new String (nameBytes);
	}

	private void vaultDefinition ()
	{
		VaultSelDialog vsd = new VaultSelDialog ();
		vsd.setVisible (true);

		Pool.functionManager.setReady ();
	}

	public static boolean canClose ()
	{
		// Either model flag counts as an open vault; the user then decides, and yes allows closing
		// anyway.
		boolean anyVaultOpen = Pool.model.isVaultOpen() || Pool.model.isAnyVaultOpen();
		boolean canClose = !anyVaultOpen;

		if ( !canClose )
		{
			int result = OptionPane.showConfirmDialog (Environment.getRootParent (),
																	 Pool.languageFactory.getProperty ("ANY_VAULT_STILL_OPEN"),
																	 Pool.languageFactory.getProperty ("APPLICATION_TITLE"),
																	 OptionPane.YES_NO_OPTION,
																	 OptionPane.QUESTION_MESSAGE);
			if ( result == OptionPane.YES_OPTION )
			{
				canClose = true;
			}
		}

		return canClose;
	}

	private void vaultOpen ()
	{
		// Are any key files being searched ?
		Pool.model.vaultOpenRequest ();

		// After the request is signalled, waits in 50 ms steps until the key file search stops and
		// then until the model allows the opening; neither loop has a time limit.
		while ( Pool.model.isKeyFileSearching () )
		{
			delay (50);
		}

		// Wait until opening the vault is allowed
		while ( !Pool.model.isVaultOpenAllowed () )
		{
			delay (50);
		}

		Vault vault = Pool.model.getCurrentVault ();

		// An inconsistent vault stops here with only a message; nothing is copied.
		if ( vault.isInconsistent () )
		{
			OptionPane.showMessageDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("WORKSPACE_NOT_CLEAN"), Pool.languageFactory.getProperty ("VAULT_MANAGEMENT"), OptionPane.ERROR_MESSAGE);
		}
		else
		{
			Pool.model.setVaultTransferActive (true);

			// The map written by vaultClose sits at a fixed name appended to the vault location;
			// it maps each encrypted folder name to the parent path it came from.
			String path = vault.getVaultLocation () + "1b0c3870163c7803b22bc5ca68189322";
			@SuppressWarnings("unchecked")
			HashMap<String, String> backRef = (HashMap<String, String>) Tools.readZippedObjectStream (path);

			ArrayList<File> toDecrypt = new ArrayList<>();

			for ( String key : backRef.keySet () )
			{
				File from = new File(vault.getVaultLocation () + key);
				String to = backRef.get (key);
				File dir = new File (to + key);
				dir.mkdirs ();
				toDecrypt.add (dir);
				// copyAll strips the vault location from each source path and prepends the
				// recorded parent. Example: vault "/v/", key "E1", parent "/w/": "/v/E1/a" is
				// copied to "/w/E1/a".
				copyAll (from, vault.getVaultLocation (), to, true);
			}

			// The restored encrypted folders are decrypted silently, without any report or
			// message, and the vault is then marked open.
			decrypt (toDecrypt.toArray (new File[0]), true);

			Pool.model.setVaultTransferActive (false);
			vault.setOpen (true);
		}

		Pool.functionManager.setReady ();
	}

	private static void vaultClose ()
	{
		boolean vaultError = false;
		Vault vault = Pool.model.getCurrentVault ();

		// Are any key files being searched ?
		while ( Pool.model.isKeyFileSearching () )
		{
			delay (50);
		}

		// The transfer flag is set before any check and cleared after both branches below.
		Pool.model.setVaultTransferActive (true);

		HashMap<String, String> refList = new HashMap<>();
		HashMap<String, String> backRefs = new HashMap<>();

		// Are any files open in any vault ?
		// ---------------------------------
		ArrayList<String> inUseFiles = checkInUseFiles (vault.getWorkingLocations ());

		if ( inUseFiles.isEmpty () )
		{
			ArrayList<File> roots = new ArrayList<>();

			for ( String root : vault.getWorkingLocations () )
			{
				roots.add (new File(root));
			}

			// Now check whether we have enough capacity - if needed, we ask the user what to do
			boolean canDo = true;
			// calculateNeededKeys adds one entry per working root on top of the contents; the same
			// two capacity checks as in preCheck follow.
			int[] preInfo = calculateNeededKeys (roots);
			int neededKeys = preInfo[0];
			int requiredKeyLength = preInfo[1];
			KeyFile kf = Pool.model.getSelectedKey ();

			try
			{
				if (neededKeys > kf.getPureKeyDataLength() - Pool.model.getRegisteredEntryPoints(kf.getId()).size())
				{
					OptionPane.showMessageDialog(Environment.getRootParent (), Pool.languageFactory.getProperty ("NOT_ENOUGH_KEYS_AVAILABLE"), Pool.languageFactory.getProperty ("APPLICATION_TITLE"), OptionPane.ERROR_MESSAGE);
					canDo = false;
				}
				if (canDo && requiredKeyLength > kf.getPureKeyDataLength())
				{
					int result = OptionPane.showConfirmDialog(Environment.getRootParent (),
																			 Pool.languageFactory.getProperty ("SMALL_KEY_WARNING"),
																			 Pool.languageFactory.getProperty ("APPLICATION_TITLE"), OptionPane.YES_NO_OPTION, OptionPane.WARNING_MESSAGE);
					canDo = result == OptionPane.YES_OPTION;
				}
			}
			catch (Exception e)
			{
				// should not happen
			}

			if ( canDo )
			{
				// First we make a backup, so that we may restore the current content
				// -------------------------------------------------------------------
				File from = new File (vault.getVaultLocation ());
				if ( !from.exists () )
				{
					from.mkdirs ();
				}
				// The current vault content is copied to a sibling folder named "Backup-" plus the
				// vault folder name, so "/data/vault" is backed up to "/data/Backup-vault". The
				// old backup is emptied first, then the vault is emptied except for paths starting
				// with the backup path.
				String backupPath = new File (from.getParentFile (), "Backup-" + from.getName ()).getAbsolutePath ();
				String to = backupPath;
				cleanUp (new File (to));
				copyAll (from, vault.getVaultLocation (), to + File.separator, true);
				cleanUp (from, to);

				// Now encrypt all files

				// Gather workspace size
				long workspaceSize = 0;
				// Measured before encryption; ten times this total later sets how much free space
				// BackgroundCleaner overwrites.
				for ( String root : vault.getWorkingLocations () )
				{
					workspaceSize += determineSize (new File (root), 0);
				}

				// Encrypts in place, silently and without the short-key warning; the small-key
				// question was already asked above. A file left unencrypted fails the close below.
				boolean encrypted = encrypt (roots.toArray (new File[0]), true, false);

				// A half-second pause after the silent encryption, before the renamed folders are
				// collected.
				delay (500);

				// Take over files, rename contained names
				// ---------------------------------------
				getReferences (vault.getCommonWorkspaceRoot (), refList, backRefs);
				// It must be assured that all names are the same as they were when files were hidden
				// --> workspace was not touched

				boolean anyError = !encrypted;

				for ( String fromStr : vault.getWorkingLocations () )
				{
					// A failed encryption copies nothing, as a failed copy below.
					if ( anyError )
					{
						break;
					}

					// Trace for working location "/w/docs/", refList docs→E1 and vault "/v/":
					// prePart "/w", fromStr becomes "/w/E1/", rootFolder "/E1/", from is /w/E1,
					// fromStr ends as "/w/", so copyAll writes "/v/E1/...". Working locations must
					// end with a separator for this.
					String prePart = fromStr.substring (0, fromStr.length () - 1);
					prePart = prePart.substring (0, prePart.lastIndexOf (File.separator));

					fromStr = substituteLastFolder (fromStr, refList);

					String rootFolder = fromStr;
					rootFolder = rootFolder.replace (prePart, "");
					from = new File(fromStr);
					fromStr = fromStr.substring (0, fromStr.length() - 1);
					fromStr = fromStr.substring (0, fromStr.lastIndexOf (File.separator) + 1);

					to = vault.getVaultLocation ();
					File dir = new File(to + rootFolder);

					if ( !dir.exists () )
					{
						dir.mkdirs ();
					}

					// The first failed copy stops the loop and marks the close as failed; the
					// vault map is then not written.
					boolean ok = copyAll (from, fromStr, to, true);

					if ( !ok )
					{
						anyError = true;
						break;
					}
				}

				if ( anyError )
				{
					vaultError = true;
				}
				else
				{
					try
					{
						String path = vault.getVaultLocation () + "1b0c3870163c7803b22bc5ca68189322";

						// The back references are stored before the workspace is wiped, so
						// vaultOpen can find them later.
						Tools.writeZippedObjectStream (path, backRefs);

						// Cleanup
						// ------
						File bf = new File (backupPath);
						// A single space as exception matches no absolute path, so the backup is
						// fully emptied and then removed.
						cleanUp (bf, " ");
						bf.delete ();

						// Cleanup working roots
						// ---------------------
						for ( String root : vault.getWorkingLocations () )
						{
							root = substituteLastFolder (root, refList);
							bf = new File(root);
							cleanUp(bf, " ");

							// Removes the directories below the common workspace root but keeps
							// the root itself; it runs once per working root with the same
							// arguments.
							delete (new File (vault.getCommonWorkspaceRoot ()), vault.getCommonWorkspaceRoot ());
						}

						// Starts overwriting free space in a folder under the common workspace
						// root, sized at ten times the measured workspace size.
						backgroundCleaner = new BackgroundCleaner (workspaceSize * 10, vault.getCommonWorkspaceRoot ());
						backgroundCleaner.start ();

						vault.setOpen (false);
					}
					catch (Exception e)
					{
						vaultError = true;
					}
				}
			}
		}
		else
		{
			// Lists every in-use path, one per line, after the OP_IMPOSSIBLE_2 text.
			String msg = Pool.languageFactory.getProperty ("OP_IMPOSSIBLE_2");
			for ( String s : inUseFiles )
			{
				msg += s + "\n";
			}
			OptionPane.showMessageDialog (Environment.getRootParent (),
												  msg,
												  Pool.languageFactory.getProperty ("OP_IMPOSSIBLE_1"),
												  OptionPane.ERROR_MESSAGE);
		}

		Pool.model.setVaultTransferActive (false);

		if ( vaultError )
		{
			OptionPane.showMessageDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("ANY_CLOSING_ERROR"), Pool.languageFactory.getProperty ("CLOSING_VAULT"), OptionPane.ERROR_MESSAGE);
		}

		Pool.functionManager.setReady ();
	}

	/**
	 * Löscht alle Verzeichnisse unter root und root selbst,
	 * ausgenommen das Verzeichnis mit dem Pfad exceptionPath.
	 *
	 * @param root final File
	 * @param exceptionPath final String
	 */
	private static void delete (final File root, String exceptionPath)
	{
		// Deletes directories bottom-up below root and then root itself, skipping the one whose
		// absolute path equals exceptionPath. Files are not deleted here, and File.delete fails on
		// any directory that still holds them.
		File[] files = root.listFiles ();

		if ( files != null )
		{
			for ( File f : files )
			{
				if ( f.isDirectory () )
				{
					delete (f, exceptionPath);

					if ( !f.getAbsolutePath ().equals (exceptionPath) )
					{
						f.delete ();
					}
				}
			}
		}

		if ( !root.getAbsolutePath ().equals (exceptionPath) )
		{
			root.delete ();
		}
	}

	private static void getReferences (String workRoot, HashMap<String, String> refList, HashMap<String, String> back)
	{
		ArrayList<String> encryptedFolders = new ArrayList<>();
		collectAllEncrtyptedFolders (new File(workRoot), encryptedFolders);

		for ( String s : encryptedFolders )
		{
			File f       = new File (s);
			// refList keys are the original names decoded by EncoderDecoder.getFolderName, values
			// the encrypted names; the + "" turns a null result into the text "null".
			String orgName = EncoderDecoder.getFolderName (f) + "";
			refList.put (orgName, f.getName ());

			// ---

			String key = s.substring (s.lastIndexOf (File.separator) + 1);
			s = s.replace (key, "");
			back.put (key, s);
		}
	}

	private static String substituteLastFolder (String str, HashMap<String, String> refList)
	{
		// Expects str to end with one separator. Example: "/w/docs/" with docs→E1: lastFolder is
		// "docs", the kept prefix is 8 − 1 − 4 = 3 characters "/w/", and the result is "/w/E1/". A
		// folder missing from refList makes requireNonNull throw a NullPointerException.
		String lastFolder = str.substring (0, str.length() - 1);
		lastFolder = lastFolder.substring (lastFolder.lastIndexOf (File.separator) + 1);

		str = str.substring (0, str.length () - 1 - lastFolder.length ()) + Objects.requireNonNull (refList.get (lastFolder)) + str.substring (str.length () - 1);

		return str;
	}

	private static void collectAllEncrtyptedFolders (final File root, final ArrayList<String> collection)
	{
		File[] files = root.listFiles ();

		if ( files != null )
		{
			for ( File f : files )
			{
				if ( f.isDirectory () )
				{
					// A directory whose name has the fixed prefix is collected and not searched
					// further; other directories are searched recursively, and files are ignored.
					if ( f.getName ().startsWith ("abd4fccg32") )
					{
						collection.add (f.getAbsolutePath ());
					}
					else
					{
						collectAllEncrtyptedFolders (f, collection);
					}
				}
			}
		}
	}

	private static long determineSize (final File root, long size)
	{
		// Sums file lengths recursively, passing the running total through each call; a folder
		// that cannot be listed adds nothing.
		File[] list = root.listFiles ();

		if ( list != null )
		{
			for ( File f : list )
			{
				if ( f.isDirectory () )
				{
					size = determineSize (f, size);
				}
				else
				{
					size += f.length ();
				}
			}
		}

		return size;
	}

	/**
	 * Kopiert alle Dateien von root, indem from von den Dateinamen
	 * abgeschnitten wird. Der Zielpfad wird angehängt.
	 *
	 * @param root File
	 * @param from String
	 * @param to String
	 * @param b boolean
	 *
	 * @return boolean
	 */
	private static boolean copyAll (final File root, final String from, String to, boolean b)
	{
		boolean ok = true;
		File[] files = root.listFiles ();

		if ( files != null )
		{
			for ( File f : files )
			{
				// Each target is `to` plus the source's absolute path without its first
				// from.length() characters, so every path under root must start with `from`.
				// Example: from "/w/", to "/v/": "/w/E1/a" → "/v/E1/a".
				String  targetPath = to + f.getAbsolutePath ().substring (from.length ());

				if ( f.isDirectory () )
				{
					(new File (targetPath)).mkdirs ();
					// Once ok is false, the && skips further copies although target folders are
					// still created; the result is false after the first failed file.
					ok = ok && copyAll (f, from, to, ok);
				}
				else
				{
					ok = ok && copyFile (f.getAbsolutePath (), targetPath);
				}
			}
		}

		return ok;
	}

	private static void cleanUp (File root)
	{
		cleanUp (root, null);		// No exception
	}

	private static void cleanUp (File root, String exception)
	{
		File[] files = root.listFiles ();

		if ( files != null )
		{
			for ( File f : files )
			{
				// An entry whose path starts with the exception is kept together with everything
				// below it; root itself is never deleted here, and failed deletions are only
				// printed.
				if ( exception == null || !f.getAbsolutePath ().startsWith (exception) )
				{
					if ( f.isDirectory () )
					{
						cleanUp (f, exception);

						if ( !f.delete () )
						{
							System.out.println (f.getAbsolutePath () + " DIR NOT DELETED");
						}
					}
					else
					{
						if (!f.delete ())
						{
							System.out.println (f.getAbsolutePath () + " NOT DELETED");
						}
					}
				}
			}
		}
	}

	private static void delay (int n)
	{
		try
		{
			// Interruptions are ignored; callers use this for fixed pauses and polling steps.
			Thread.sleep (n);
		}
		catch (Exception e)
		{
		}
	}

	private static ArrayList<String> checkInUseFiles (ArrayList<String> roots)
	{
		ArrayList<String> list = new ArrayList<> ();

		for ( String root : roots )
		{
			checkInUseFiles (new File (root), list);
		}

		return list;
	}

	private static void checkInUseFiles (File root, ArrayList<String> list)
	{
		File[] files = root.listFiles ();

		if ( files != null )
		{
			for ( File f : files )
			{
				if ( f.isDirectory () )
				{
					checkInUseFiles (f, list);
				}
				else
				{
					try
					{
						// Opening in rws mode needs write access, so a file that another process
						// holds locked, or a read-only file, makes this throw and is listed.
						RandomAccessFile raf = new RandomAccessFile (f, "rws");

						raf.close ();
					}
					catch (Exception e)
					{
						list.add (f.getAbsolutePath ());
					}
				}
			}
		}
	}

	private void audioConfiguration ()
	{
		AudioConfigurationDialog acd = new AudioConfigurationDialog ();

		acd.setVisible (true);

		// State is fired here and again after the dispatch in functionPerform.
		Pool.model.fireStateChanged ();

		Pool.functionManager.setReady ();
	}

	private void cryptoConfiguration ()
	{
		Pool.model.waitForSearcherPause();		// Blockade
		Pool.model.setSearchingLock (true);

		// The dialog starts from the persisted crypto service parameters.
		CryptoServiceConfigurationDialog cscd = new CryptoServiceConfigurationDialog (Pool.model.getPersistantData ().getCryptoServiceParams ());

		cscd.setVisible (true);

		if ( cscd.isOkButtonPressed () )
		{
			CryptoServiceParameter csp = cscd.getCryptoServiceParameter ();
			// On OK the key id and port go to CryptoServer at once, and the persisted parameters
			// are updated from the same object.
			CryptoServer.setCryptoKeyId (csp.getCryptoKeyId ());
			CryptoServer.newPort (csp.getPort ());
			Pool.model.getPersistantData ().getCryptoServiceParams ().setParams (csp);
		}

		Pool.model.setSearchingLock (false);

		Pool.model.fireStateChanged ();

		Pool.functionManager.setReady ();
	}

	private void keyFromQr ()
	{
		JFileChooser fc = new JFileChooser (Environment.getLastSelectedPath ("FROM_QR"));
		fc.setDialogTitle (Pool.languageFactory.getProperty ("KEY_FROM_CHOOSER_TITLE"));
		fc.setFileView (new HiddenKeyFileView (0));
		fc.setFileFilter (new HiddenKeyFileFilter (0));
		fc.setAcceptAllFileFilterUsed (false);

		if ( fc.showDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("KEY_FROM_CHOOSER_APPROVE_BTN")) == JFileChooser.APPROVE_OPTION )
		{
			// The target directory is asked for before the image is read; cancelling it shows
			// TARGET_BREAK.
			File target = getTargetDirectory ();

			if ( target != null )
			{
				boolean doSave = true;
				boolean error = false;
				HiddenDataTool hdt = new HiddenDataTool ();
				// A null key from HiddenDataTool ends the action without any message.
				byte[] key = hdt.keyFromQr (fc.getSelectedFile ());

				if ( key != null )
				{
					String targetPath = null;

					if ( doSave )
					{
						// The file name comes from KeyFile.getKeyName of the recovered bytes, as
						// in saveKey, and an existing file is overwritten only after a yes.
						String targetFileName = KeyFile.getKeyName (key);
						targetPath = target.getAbsolutePath () + File.separator + targetFileName;
						File ff = new File (targetPath);

						if ( ff.exists () )
						{
							if (OptionPane.showConfirmDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("FILE_EXISTS_ALREADY"), Pool.languageFactory.getProperty ("APPLICATION_TITLE"), OptionPane.YES_NO_OPTION, OptionPane.QUESTION_MESSAGE)
								!= OptionPane.YES_OPTION)
							{
								doSave = false;
							}
						}
					}

					if ( doSave )
					{
						try
						{
							try (BufferedOutputStream out = new BufferedOutputStream (new FileOutputStream (targetPath)))
							{
								out.write (key);
							}

							OptionPane.showMessageDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("SAVE_KEY_SUCCESS"), Pool.languageFactory.getProperty ("APPLICATION_TITLE"), OptionPane.INFORMATION_MESSAGE);
						}
						catch (Exception e)
						{
							OptionPane.showMessageDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("SAVE_KEY_FAIL"), Pool.languageFactory.getProperty ("APPLICATION_TITLE"), OptionPane.ERROR_MESSAGE);
						}
					}
				}
			}
			else
			{
				OptionPane.showMessageDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("TARGET_BREAK"), Pool.languageFactory.getProperty ("APPLICATION_TITLE"), OptionPane.INFORMATION_MESSAGE);
			}
		}

		Environment.setLastSelectedPath ("FROM_QR", fc.getCurrentDirectory ().getAbsolutePath ());

		Pool.functionManager.setReady ();
	}

	private void keyFromWav ()
	{
		Pool.model.waitForSearcherPause();		// Blockade
		Pool.model.setSearchingLock (true);

		this.broken = false;

		JFileChooser fc = new JFileChooser (Environment.getLastSelectedPath ("FROM_WAV"));
		fc.setDialogTitle (Pool.languageFactory.getProperty ("KEY_FROM_CHOOSER_TITLE"));
		fc.setFileView (new HiddenKeyFileView (1));
		fc.setFileFilter (new HiddenKeyFileFilter (1));
		fc.setAcceptAllFileFilterUsed (false);

		if ( fc.showDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("KEY_FROM_CHOOSER_APPROVE_BTN")) == JFileChooser.APPROVE_OPTION )
		{
			File target = getTargetDirectory ();

			if ( target != null )
			{
				boolean doSave = true;
				// Slot 0 is the error flag and slot 1 the recovered key; the worker fills one of
				// them.
				final Object[] c = new Object[2];
				c[0] = false;		//error-flag
				c[1] = null;		// Key array

				File f = fc.getSelectedFile ();
				byte[] data = null;

				try
				{
					// Progress is measured against the hidden array size read from the WAV file
					// before the worker starts.
					allBytes = bawe.getHiddenArraySize (f);

					Thread th = new Thread ()
					{
						public void run () {
							try {
								sleep (100);

								c[1] = bawe.regainData (f);
							}
							catch (Exception e) {
								c[0] = true;		// Error
							}
						}
					};

					th.start ();

					ProgressDialog pd = new ProgressDialog (false);
					pd.setVisible (true);

					// Polls in 50 ms steps after the dialog closes until the worker has set a key
					// or an error. This runs before the broken check, so after a break the method
					// still waits for the worker to end.
					while ( c[1] == null && !(boolean) c[0] )
					{
						try
						{
							Thread.sleep (50);
						}
						catch (Exception e)
						{
						}
					}

					if ( broken )
					{
						OptionPane.showMessageDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("TARGET_BREAK"), Pool.languageFactory.getProperty ("APPLICATION_TITLE"), OptionPane.INFORMATION_MESSAGE);
						doSave = false;
					}
					else
					{
						if ( (boolean) c[0] )
						{
							throw new Exception ();
						}

						// Only reached without break or error, so data is the key returned by
						// regainData.
						data = (byte[]) c[1];		// now it is here!
					}
				}
				catch (Exception e1)
				{
					OptionPane.showMessageDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("KEY_REGAIN_ERROR"), Pool.languageFactory.getProperty ("APPLICATION_TITLE"), OptionPane.ERROR_MESSAGE);
					doSave = false;
				}

				String targetPath = null;

				if ( doSave )
				{
					// Named the same way as in saveKey, so a recovered key lands under the name it
					// would have when saved directly.
					String targetFileName = KeyFile.getKeyName (data);
					targetPath = target.getAbsolutePath () + File.separator + targetFileName;
					File ff = new File (targetPath);

					if ( ff.exists () )
					{
						if (OptionPane.showConfirmDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("FILE_EXISTS_ALREADY"), Pool.languageFactory.getProperty ("APPLICATION_TITLE"), OptionPane.YES_NO_OPTION, OptionPane.QUESTION_MESSAGE)
							!= OptionPane.YES_OPTION)
						{
							doSave = false;
						}
					}
				}

				if ( doSave )
				{
					try
					{
						try (BufferedOutputStream out = new BufferedOutputStream (new FileOutputStream (targetPath)))
						{
							out.write (data);
						}

						OptionPane.showMessageDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("SAVE_KEY_SUCCESS"), Pool.languageFactory.getProperty ("APPLICATION_TITLE"), OptionPane.INFORMATION_MESSAGE);
					}
					catch (Exception e) {
						OptionPane.showMessageDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("SAVE_KEY_FAIL"), Pool.languageFactory.getProperty ("APPLICATION_TITLE"), OptionPane.ERROR_MESSAGE);
					}
				}
			}
			else
			{
				OptionPane.showMessageDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("TARGET_BREAK"), Pool.languageFactory.getProperty ("APPLICATION_TITLE"), OptionPane.INFORMATION_MESSAGE);
			}
		}

		Environment.setLastSelectedPath ("FROM_WAV", fc.getCurrentDirectory ().getAbsolutePath ());

		Pool.model.setSearchingLock (false);

		Pool.functionManager.setReady ();
	}

	private void keyFromImg ()
	{
		Pool.model.waitForSearcherPause();		// Blockade
		Pool.model.setSearchingLock (true);

		this.broken = false;

		JFileChooser fc = new JFileChooser (Environment.getLastSelectedPath ("FROM_PNG"));
		fc.setDialogTitle (Pool.languageFactory.getProperty ("KEY_FROM_CHOOSER_TITLE"));
		fc.setFileView (new HiddenKeyFileView (2));
		fc.setFileFilter (new HiddenKeyFileFilter (2));
		fc.setAcceptAllFileFilterUsed (false);

		if ( fc.showDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("KEY_FROM_CHOOSER_APPROVE_BTN")) == JFileChooser.APPROVE_OPTION )
		{
			File target = getTargetDirectory ();

			if ( target != null )
			{
				boolean doSave = true;
				final Object[] c = new Object[2];
				c[0] = false;		//error-flag
				c[1] = null;		// Key array

				File f = fc.getSelectedFile ();
				byte[] data = null;

				try
				{
					// The hidden size is read from the file and the image is decoded on this
					// thread; the worker then reads from the in-memory image.
					allBytes = baie.getHiddenArraySize (f);
					BufferedImage img = ImageIO.read(f);

					Thread th = new Thread ()
					{
						public void run () {
							try {
								sleep (100);

								c[1] = baie.regainData (img);
							}
							catch (Exception e) {
								c[0] = true;		// Error
							}
						}
					};

					th.start ();

					ProgressDialog pd = new ProgressDialog (false);
					pd.setVisible (true);

					// Same polling as in keyFromWav: it waits for a key or an error before the
					// broken flag is checked.
					while ( c[1] == null && !(boolean) c[0] )
					{
						try
						{
							Thread.sleep (50);
						}
						catch (Exception e)
						{
						}
					}

					if ( broken )
					{
						OptionPane.showMessageDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("TARGET_BREAK"), Pool.languageFactory.getProperty ("APPLICATION_TITLE"), OptionPane.INFORMATION_MESSAGE);
						doSave = false;
					}
					else
					{
						if ( (boolean) c[0] )
						{
							throw new Exception ();
						}

						data = (byte[]) c[1];		// now it is here!
					}
				}
				catch (Exception e1)
				{
					OptionPane.showMessageDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("KEY_REGAIN_ERROR"), Pool.languageFactory.getProperty ("APPLICATION_TITLE"), OptionPane.ERROR_MESSAGE);
					doSave = false;
				}

				String targetPath = null;

				if ( doSave )
				{
					String targetFileName = KeyFile.getKeyName (data);
					targetPath = target.getAbsolutePath () + File.separator + targetFileName;
					File ff = new File (targetPath);

					if ( ff.exists () )
					{
						if (OptionPane.showConfirmDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("FILE_EXISTS_ALREADY"), Pool.languageFactory.getProperty ("APPLICATION_TITLE"), OptionPane.YES_NO_OPTION, OptionPane.QUESTION_MESSAGE)
							!= OptionPane.YES_OPTION)
						{
							doSave = false;
						}
					}
				}

				if ( doSave )
				{
					try
					{
						try (BufferedOutputStream out = new BufferedOutputStream (new FileOutputStream (targetPath)))
						{
							out.write (data);
						}

						OptionPane.showMessageDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("SAVE_KEY_SUCCESS"), Pool.languageFactory.getProperty ("APPLICATION_TITLE"), OptionPane.INFORMATION_MESSAGE);
					}
					catch (Exception e) {
						OptionPane.showMessageDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("SAVE_KEY_FAIL"), Pool.languageFactory.getProperty ("APPLICATION_TITLE"), OptionPane.ERROR_MESSAGE);
					}
				}
			}
			else
			{
				OptionPane.showMessageDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("TARGET_BREAK"), Pool.languageFactory.getProperty ("APPLICATION_TITLE"), OptionPane.INFORMATION_MESSAGE);
			}
		}

		Environment.setLastSelectedPath ("FROM_PNG", fc.getCurrentDirectory ().getAbsolutePath ());

		Pool.model.setSearchingLock (false);

		Pool.functionManager.setReady ();
	}

	private File getTargetDirectory ()
	{
		JFileChooser fc = new JFileChooser (Environment.getLastSelectedPath ("TARGET"));
		fc.setDialogTitle (Pool.languageFactory.getProperty ("TARGET_CHOOSER_TITLE"));
		fc.setFileSelectionMode (JFileChooser.DIRECTORIES_ONLY);
		File dir = null;

		// Null on cancel; the key recovery actions treat null as a break.
		if ( fc.showDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("TARGET_CHOOSER_APPROVE_BTN")) == JFileChooser.APPROVE_OPTION )
		{
			dir = fc.getSelectedFile ();
		}

		Environment.setLastSelectedPath ("TARGET", fc.getCurrentDirectory ().getAbsolutePath ());

		return dir;
	}

	private void keyRemoveFromWav ()
	{
		JFileChooser fc = new JFileChooser (Environment.getLastSelectedPath ("REMOVE_FROM_WAV"));
		fc.setDialogTitle (Pool.languageFactory.getProperty ("KEY_REMOVE_FROM_CHOOSER_TITLE"));
		fc.setFileView (new HiddenKeyFileView (1));
		fc.setFileFilter (new HiddenKeyFileFilter (1));
		fc.setAcceptAllFileFilterUsed (false);

		if ( fc.showDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("KEY_REMOVE_FROM_CHOOSER_APPROVE_BTN")) == JFileChooser.APPROVE_OPTION )
		{
			// A fresh encloser built without a listener is used here, so no progress reaches
			// setCurrentAmount, and update's breakIt calls do not reach it.
			ByteArrayWavEncloser     bawe = new ByteArrayWavEncloser ();

			try
			{
				bawe.clear (fc.getSelectedFile ());

				OptionPane.showMessageDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("KEY_REMOVE_SUCCESS"), Pool.languageFactory.getProperty ("APPLICATION_TITLE"), OptionPane.INFORMATION_MESSAGE);
			}
			catch (Exception e)
			{
				OptionPane.showMessageDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("KEY_REMOVE_FAIL"), Pool.languageFactory.getProperty ("APPLICATION_TITLE"), OptionPane.ERROR_MESSAGE);
			}
		}

		Environment.setLastSelectedPath ("REMOVE_FROM_WAV", fc.getCurrentDirectory ().getAbsolutePath ());

		Pool.functionManager.setReady ();
	}

	private void keyRemoveFromImg ()
	{
		JFileChooser fc = new JFileChooser (Environment.getLastSelectedPath ("REMOVE_FROM_PNG"));
		fc.setDialogTitle (Pool.languageFactory.getProperty ("KEY_REMOVE_FROM_CHOOSER_TITLE"));
		fc.setFileView (new HiddenKeyFileView (2));
		fc.setFileFilter (new HiddenKeyFileFilter (2));
		fc.setAcceptAllFileFilterUsed (false);

		if ( fc.showDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("KEY_REMOVE_FROM_CHOOSER_APPROVE_BTN")) == JFileChooser.APPROVE_OPTION )
		{
			// As in the WAV removal, a local encloser without a listener clears the selected
			// image.
			ByteArrayImgEncloser     baie = new ByteArrayImgEncloser ();

			try
			{
				baie.clear (fc.getSelectedFile ());

				OptionPane.showMessageDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("KEY_REMOVE_SUCCESS"), Pool.languageFactory.getProperty ("APPLICATION_TITLE"), OptionPane.INFORMATION_MESSAGE);
			}
			catch (Exception e)
			{
				OptionPane.showMessageDialog (Environment.getRootParent (), Pool.languageFactory.getProperty ("KEY_REMOVE_FAIL"), Pool.languageFactory.getProperty ("APPLICATION_TITLE"), OptionPane.ERROR_MESSAGE);
			}
		}

		Environment.setLastSelectedPath ("REMOVE_FROM_PNG", fc.getCurrentDirectory ().getAbsolutePath ());

		Pool.functionManager.setReady ();
	}

	/**
	 * ProgressListener interface.
	 *
	 * @param m int
	 */

	@Override
	public void  setCurrentAmount (int m)
	{
		// Example: allBytes 2048 and m 512 give 0.25. Done is fired once m reaches or passes
		// allBytes, and again on any later call at or past that value.
		Pool.model.setProgress ((float) m / allBytes);

		if ( m >= allBytes )
		{
			Pool.model.fireDone ();
		}
	}

	// Observer interface implementation
	// ---------------------------------
	public void update (Object source, Object arg)
	{
		// Only NotifyEvent arguments are expected; the cast fails for any other type.
		NotifyEvent ne = (NotifyEvent) arg;

		// The first flag sets broken and stops both enclosers, so an action waiting on a progress
		// dialog then shows TARGET_BREAK. The second flag is checked only when the first is
		// absent.
		if ( ne.isAlso (1024L) )
		{
			broken = true;
			if ( baie != null )
			{
				baie.breakIt ();		// Breaks everything, independent, who is using baie.
			}
			if ( bawe != null )
			{
				bawe.breakIt ();
			}
		}
		else if ( ne.isAlso (65536L) )
		{
			monitorCryptoService ();
		}
	}

	private void monitorCryptoService ()
	{
		Long cryptoKeyId = CryptoServer.getCryptoKeyId ();

		// Keeps the server's key id while it still names a known key file. Otherwise it takes the
		// first id from the key files' key set, or null when there are none.
		if ( cryptoKeyId == null || !Pool.model.getKeyFiles ().containsKey (cryptoKeyId) )
		{
			cryptoKeyId = null;

			if ( !Pool.model.getKeyFiles ().isEmpty () )
			{
				// Take first one
				cryptoKeyId = Pool.model.getKeyFiles ().keySet ().toArray (new Long[0])[0];
			}

			CryptoServer.setCryptoKeyId (cryptoKeyId);
		}
	}

	private void showEqualDistribution()
	{
		KeyAnalyzer ka = new KeyAnalyzer();
		ka.setVisible(true);

		// Each analysis window is opened, and setReady follows as soon as setVisible returns.
		Pool.functionManager.setReady();
	}
	private void showFftStudy()
	{
		FftAnalyzer fft = new FftAnalyzer();
		fft.setVisible(true);

		Pool.functionManager.setReady();
	}
	private void showPatternCompare()
	{
		PatternAnalyzer pa = new PatternAnalyzer();
		pa.setVisible(true);

		Pool.functionManager.setReady();
	}

	/**
    	* Füllt den freien Speicherplatz des Laufwerks mit Dateien
    	* und löscht diese wieder, damit die 'gelöschten'
    	* Dateien nicht mehr auswertbar sind.
 	 	*/

	public static class BackgroundCleaner extends Thread
	{
		private final String TEMP_FOLDER = "CleanerStorage";
		private final String TEMP_FILE = "Clean_File_";				// + number
		private final int BUFFER_SIZE = 100 * 1024 * 1024;		// Size of buffer 100MB

		private final long   space;
		private final String drive;
		private byte[]  buffer;

		//-----------------------------------------------------------------------------------------------------------------------------

		public BackgroundCleaner (long space,
											 String drive)
		{
			this.space = space;
			this.drive = drive;

			init ();
		}

		//-----------------------------------------------------------------------------------------------------------------------------

		private void init ()
		{
			setName ("Background cleaner");

			// The 100 MB buffer is allocated once per cleaner, and every byte is set to one
			// constant; the same buffer fills each temporary file.
			this.buffer = new byte[BUFFER_SIZE];

			byte b = (byte) 229;

			for ( int i = 0; i < this.buffer.length; i++ )
			{
				this.buffer[i] = b;
			}
		}

		//-----------------------------------------------------------------------------------------------------------------------------

		public void run ()
		{
			// The model flag stays set for the whole run and is cleared only after the temporary
			// files and folder are deleted.
			Pool.model.setBackgroundCleanerActive (true);

			ArrayList<String> files = new ArrayList<>();

			File dir = new File (drive + File.separator + TEMP_FOLDER);

			if ( !dir.exists () )
			{
				dir.mkdirs ();
			}

			// Writes the requested space, or, when the free space is smaller, the free space minus
			// one buffer. Example with 100 MiB buffers: 250 MiB requested and 10 GiB free give s =
			// 250 MiB and n = 2 + 1 = 3 files, writing 300 MiB.
			long s = dir.getFreeSpace () < space ? dir.getFreeSpace () - BUFFER_SIZE : space;

			// The + 1 rounds up, so at least one file is written: with 50 MiB free, s = −50 MiB,
			// integer division gives 0, and n is 1.
			int n = (int) ((s / BUFFER_SIZE) + 1);

			for ( int count  = 0; count < n; count++ )
			{
				try
				{
					String fileName = dir.getAbsolutePath () + File.separator + TEMP_FILE + Integer.toString (count);

					// The name is recorded before writing, so a file that fails part-way is still
					// deleted below.
					files.add (fileName);

					try (BufferedOutputStream out = new BufferedOutputStream (new FileOutputStream (fileName)))
					{
						out.write (buffer);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace ();
				}
			}

			// Once all files are written they are deleted, then the folder, which frees the space
			// again.
			for ( String fn : files )
			{
				File df = new File (fn);
				df.delete ();
			}

			dir.delete ();

			Pool.model.setBackgroundCleanerActive (false);
		}
	}

	/**
	 * Kopiert eine Datei.
	 *
	 * @param source String - Pfad der Quelldatei.
	 * @param target String - Pfad und Name der Zieldatei.
	 *
	 * @return boolean - true, wenn existiert und geschrieben wurde.
	 */
	private static boolean copyFile (String source, String target)
	{
		try
		{
			// Copies in 10 MiB chunks. A full read is written whole; a shorter positive read is
			// copied into an array of its exact size and ends the loop; −1 or 0 ends it without
			// writing.
			byte[]              buffer = new byte[10 * 1024 * 1024];		//10MB Buffer
			try (BufferedInputStream in = new BufferedInputStream (new FileInputStream (source));
				  BufferedOutputStream out = new BufferedOutputStream (new FileOutputStream (target)))
			{
				int     read;

				do
				{
					read = in.read (buffer);

					if ( read == buffer.length )
					{
						out.write (buffer);
					}
					else
					{
						// End of file reached, read may be -1
						if ( read > 0 )
						{
							byte[]  restBuffer = new byte[read];
							System.arraycopy (buffer, 0, restBuffer, 0, read);
							out.write (restBuffer);
						}
						read = 0;
					}
				}
				while ( read > 0 );
			}
		}
		catch (Exception e)
		{
			// Any I/O failure, including a missing source, gives false; copyAll stops copying when
			// it gets false.
			return false;
		}

		return true;
	}

}
