/*
 * Resolves resource names against one static, settable folder on the class path, returning URLs,
 * streams or loaded properties, and null when nothing is found.
 */
package Common.skin;

import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 * Looks up the current resource path plus a file name on the class path.
 */
public class SecretLoader {

	private static String resourcePath = "/Common/GUITools/Icons/";

	public static void setResourcePath(String path) {
		resourcePath = path;
	}

	public static String getResourcePath() {
		return resourcePath;
	}

	public static URL getUrl(String fileName) {
		String name = resourcePath + fileName;
		// A leading slash is added if absent so the lookup starts at the class path root, not in
		// this class's package; e.g. "skin/" and "a.png" give "/skin/a.png".
		return SecretLoader.class.getResource(name.startsWith("/") ? name : "/" + name);
	}

	public static InputStream loadInputStream(String fileName) throws Exception {
		URL url = getUrl(fileName);
		return url == null ? null : url.openStream();
	}

	public static Properties loadProperties(String fileName) throws Exception {
		InputStream in = loadInputStream(fileName);
		if (in == null) return null;
		Properties p = new Properties();
		try {
			p.load(in);
		} finally {
			in.close();
		}
		return p;
	}
}
