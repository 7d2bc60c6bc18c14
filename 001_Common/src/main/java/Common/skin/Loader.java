package Common.skin;

import java.awt.Image;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.ImageIcon;

/**
 * Main class for loading skin or language related resources.
 */
public class Loader {

    /**
     * Values for the includingFiles parameter of loadProperties: INCLUDING_FILES falls back to property files found below the file root if the resource
     * cannot be loaded, EXCLUDING_FILES only looks for the resource.
     */
    public static final boolean INCLUDING_FILES = true;
    public static final boolean EXCLUDING_FILES = false;

    private static String recoverPath = "";
    private static HashMap<String, File> propFiles = null;

    private static String[] DEFAULT_COUNTRIES = new String[]{"de", "en", "gb", "us", "fr", "it", "nl", "es", "se", "ru", "pl", "pt", "cn", "jp", "gr"};
    private static String[] DEFAULT_LANGUAGES = new String[]{"de", "en", "fr", "it", "nl", "es", "sv", "ru", "pl", "pt", "zh", "ja", "el", "ru"};

    private static String fileRoot = ("." + File.separator);

    /**
     * Defines which languages for translation will be loaded by findAvailableLanguages.
     *
     * @param countries
     * @param languages
     */
    public static void presetAvailableLanguages(String[] countries, String[] languages) {
        Loader.DEFAULT_COUNTRIES = countries;
        Loader.DEFAULT_LANGUAGES = languages;
    }

    /**
     * Sets file root path. That is where the propertie files will be looked at.
     *
     * @param fileRoot
     */
    public static void setFileRoot(String fileRoot) {
        Loader.fileRoot = fileRoot;
    }

    /**
     * Loads a properties file inside a resource directory
     *
     * @param path of resource folder
     * @param name of properties file
     */
    public static Properties loadProperties(String path, String name) {
        return Loader.loadProperties(path, name, Loader.INCLUDING_FILES, fileRoot);
    }

    /**
     * Loads a properties file inside a resource directory
     *
     * @param path - of resource folder
     * @param name - of properties file, without extension
     * @param root - folder searched for property files if the resource is not found
     */
    public static Properties loadProperties(String path, String name, String root) {
        return Loader.loadProperties(path, name, Loader.INCLUDING_FILES, root);
    }

    /**
     * Loads a properties file inside a resource directory. The first argument has to be a File.separator concatenated string
     *
     * @param path - of resource folder
     * @param name - of properties file, without extension
     * @param includingFiles - whether to fall back to property files below root
     * @param root - folder searched for property files
     */
    public static Properties loadProperties(String path, String name, boolean includingFiles, String root) {
        Properties p = null;

        try {
            name = name + ".properties";
            Loader.setResourcePath(path);
            p = SecretLoader.loadProperties(name);

            if (p == null) {
                throw new Exception();
            }

            Loader.recoverPath();

            return p;

        } catch (Exception ex) {
            Loader.recoverPath();

            if (includingFiles) {
                return getFromFile(name, root);
            }
        }

        return null;
    }

    /**
     * Tries to load every combination of the configured languages and countries
     * (app + language + "_" + country) as well as a default language file (app + "aa_aa").
     *
     * @param path of resource folder
     * @param app prefix of the property file names
     * @return the loaded properties keyed by file name
     */
    public static HashMap<String, Properties> findAvailableLanguages(String path, String app) {

        String countries[] = Loader.DEFAULT_COUNTRIES;
        String languages[] = Loader.DEFAULT_LANGUAGES;

        HashMap<String, Properties> list = new HashMap<String, Properties>();

        for (String country : countries) {
            for (String language : languages) {
                String code = language.toLowerCase() + "_" + country.toLowerCase();

                String prop_name = app + code;

                Properties p = Loader.loadProperties(path, prop_name);

                if (p != null) {
                    list.put(prop_name, p);
                }

            }
        }

        String prop_name = app + "aa_aa";

        Properties p = Loader.loadProperties(path, prop_name);

        if (p != null) {
            list.put(prop_name, p);
        }

        return list;
    }

    /**
     * Find a input stream for a file inside a resource directory
     *
     * @param path - a contextual dependent resource path
     * @param fileName - the file name
     * @return the stream, or null if it cannot be loaded
     */
    public static InputStream getInputStream(String path, String fileName) {
        try {
            Loader.setResourcePath(path);

            InputStream is = SecretLoader.loadInputStream(fileName);

            Loader.recoverPath();

            return is;
        } catch (Exception ex) {

        }

        Loader.recoverPath();
        return null;
    }

    /**
     * Restores the resource path that was active before the last setResourcePath call.
     */
    public static void recoverPath() {
        SecretLoader.setResourcePath(Loader.recoverPath);
    }

    /**
     * Sets the resource path, remembering the previous one for recoverPath.
     */
    public static void setResourcePath(String res) {
        Loader.recoverPath = SecretLoader.getResourcePath();
        SecretLoader.setResourcePath(res);
    }

    /**
     * Gets the current resource path
     *
     * @return The resourcePath value
     */
    public static String getResourcePath() {
        return SecretLoader.getResourcePath();
    }

    /**
     * Loads an image from the given resource path
     *
     * @param resourcePath of the image
     * @param resource - filename
     * @param invoker of the resource
     * @return ImageIcon
     */
    public static ImageIcon loadIcon(String resourcePath, String resource, Object invoker) {
        Loader.setResourcePath(resourcePath);
        ImageIcon icon = loadIconImmediately(resource, invoker);
        Loader.recoverPath();
        return (icon);
    }

    /**
     * Loads an image from the given resource path
     *
     * @param resourcePath of the image
     * @param resource - filename
     * @param invoker of the resource
     * @param noChached
     * @return ImageIcon
     */
    public static ImageIcon loadIcon(String resourcePath, String resource, Object invoker, boolean noChached) {
        Loader.setResourcePath(resourcePath);
        ImageIcon icon = loadIconImmediately(resource, invoker, noChached);
        Loader.recoverPath();
        return (icon);
    }

    /**
     * Loads an image.
     *
     * @param filename name of the resource file to load
     * @param invoker of the resource
     * @return The icon value
     */
    public static ImageIcon loadIcon(String filename, Object invoker) {
        return (Loader.loadIconImmediately(filename, invoker));
    }

    /**
     * Loads an image.
     *
     * @param filename name of the resource file to load
     * @param invoker of the resource
     * @param noChached
     * @return The icon value
     */
    public static ImageIcon loadIcon(String filename, Object invoker, boolean noChached) {
        return (Loader.loadIconImmediately(filename, invoker, noChached));
    }

    /**
     * Loads an image through the skin image cache.
     *
     * @param file name of the resource file to load
     * @param invoker
     * @return the icon, or null if it has no width or cannot be loaded
     */
    public static ImageIcon loadIconImmediately(String file, Object invoker) {
        return Loader.loadIconImmediately(file, invoker, false);
    }

    /**
     * Loads an image through the skin image cache.
     *
     * @param file name of the resource file to load
     * @param invoker
     * @param noChached should the requested image be considered as "don't cache"? 'true' means: don't cache it.
     * @return the icon, or null if it has no width or cannot be loaded
     */
    public static ImageIcon loadIconImmediately(String file, Object invoker, boolean noChached) {
        try {
            Image img = SkinImageCache.getInstance().getImage(file, !noChached);
            ImageIcon icon = new ImageIcon(img);

            if (icon.getIconWidth() > 0) {
                return (icon);
            }
        } catch (Exception exception1) {
        }
        return (null);
    }

    /**
     * Gets the url of a file inside a resource directory
     *
     * @param resourcePath of the resource folder
     * @param filename the file name
     * @return The url value
     */
    public static URL getUrl(String resourcePath, String filename) {
        Loader.setResourcePath(resourcePath);
        URL url = SecretLoader.getUrl(filename);
        Loader.recoverPath();
        return (url);
    }

    /**
     * Recursively collects all property files below the given folder
     *
     * @param path folder to search
     */
    private static void collectPropFiles(String path) {
        File f = new File(path);

        if (f != null) {
            File[] fileList = f.listFiles();

            if (fileList != null) {
                for (File file : fileList) {
                    if (file.isDirectory()) {
                        collectPropFiles(file.getAbsolutePath());
                    } else if (file.getName().endsWith(".properties")) {
                        Loader.propFiles.put(file.getName(), file);
                    }
                }
            }
        }
    }

    /**
     * Loads a property file by name from the files found below root
     *
     * @param name file name including extension
     * @param root folder searched on first use
     * @return the loaded properties, or null
     */
    public static LocatedProperties getFromFile(String name, String root) {
        if (Loader.propFiles == null) {
            Loader.propFiles = new HashMap<String, File>();

            Loader.collectPropFiles(root);
        }

        if (Loader.propFiles.containsKey(name)) {

            try {
                LocatedProperties p = new LocatedProperties(Loader.propFiles.get(name).getAbsolutePath());

                try (FileInputStream in = new FileInputStream(Loader.propFiles.get(name))) {
                    p.load(in);
                }

                return p;
            } catch (Exception x) {
                return null;
            }
        } else {
            return null;
        }
    }
}
