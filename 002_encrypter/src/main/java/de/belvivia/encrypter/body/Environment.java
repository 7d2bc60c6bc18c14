package de.belvivia.encrypter.body;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import javax.swing.JFrame;

/**
 * The environment of the application: folders, its own properties, the folders last selected
 * in file choosers and the root frame.
 */
public class Environment {

	private static final String LAST_PATHS_FILE = "LastSelectedPaths.properties";

	private static final Properties properties = new Properties();
	private static final Properties lastPaths = new Properties();
	private static String rootDirectory = System.getProperty("user.dir");
	private static JFrame rootFrame;

	static {
		try (InputStream in = Environment.class.getResourceAsStream("/de/belvivia/encrypter/resources/EncrypterX.properties")) {
			if (in != null) {
				properties.load(in);
			}
		}
		catch (Exception e) {
		}
	}

	/**
	 * Sets the root folder (a Windows separator given by the caller is adapted), creates the
	 * data folder and reads the last selected paths.
	 */
	public static void setup(String root) {
		rootDirectory = root.replace('\\', File.separatorChar);
		new File(getDataDirectory()).mkdirs();
		try (InputStream in = new FileInputStream(getDataDirectory() + LAST_PATHS_FILE)) {
			lastPaths.load(in);
		}
		catch (Exception e) {
		}
	}

	public static String getRootDirectory() {
		return rootDirectory;
	}

	/**
	 * Ends with a separator.
	 */
	public static String getDataDirectory() {
		return rootDirectory + File.separator + "data" + File.separator;
	}

	public static String getDefaultResourcesPath() {
		return "/de/belvivia/encrypter/images/";
	}

	/**
	 * Null for an unknown, empty or null key.
	 */
	public static String getProperty(String key) {
		return key == null ? null : properties.getProperty(key);
	}

	/**
	 * The folder last selected for the given purpose, the user's home if none exists.
	 */
	public static String getLastSelectedPath(String key) {
		String path = key == null ? null : lastPaths.getProperty(key);
		return path != null && new File(path).exists() ? path : System.getProperty("user.home");
	}

	public static void setLastSelectedPath(String key, String path) {
		if (key != null && path != null) {
			lastPaths.setProperty(key, path);
		}
	}

	public static JFrame getRootParent() {
		return rootFrame;
	}

	public static void setRootFrame(JFrame frame) {
		rootFrame = frame;
	}

	/**
	 * Saves the last selected paths.
	 */
	public static void close() {
		// A failed write leaves the previous file in place and prints the error.
		final File temp = new File(getDataDirectory() + LAST_PATHS_FILE + ".tmp");
		try {
			try (OutputStream out = new FileOutputStream(temp)) {
				lastPaths.store(out, null);
			}
			Files.move(temp.toPath(), new File(getDataDirectory() + LAST_PATHS_FILE).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		catch (Exception e) {
			temp.delete();
			e.printStackTrace();
		}
	}
}
