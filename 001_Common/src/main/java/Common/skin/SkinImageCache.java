package Common.skin;

import java.awt.Image;
import java.net.URL;
import java.util.HashMap;

import javax.imageio.ImageIO;

/**
 * Loads images from the current resource path and keeps them on request.
 */
public class SkinImageCache {

	private static SkinImageCache instance;

	private final HashMap<String, Image> cache = new HashMap<String, Image>();

	public static synchronized SkinImageCache getInstance() {
		if (instance == null) instance = new SkinImageCache();
		return instance;
	}

	/**
	 * @return the image, or null if the resource is missing
	 */
	public synchronized Image getImage(String file, boolean useCache) throws Exception {
		String key = SecretLoader.getResourcePath() + file;
		Image img = cache.get(key);
		if (img != null) return img;
		URL url = SecretLoader.getUrl(file);
		if (url == null) return null;
		img = ImageIO.read(url);
		if (useCache && img != null) cache.put(key, img);
		return img;
	}
}
