/*
 * Loads the Common property file from /Common/resources/ and checks that this load leaves the
 * loader's resource path as it was. Every property value must then name an icon that loads from
 * the default resources path; the two-argument loadIcon must find Led-Green.png, and a missing
 * name must give null. The second test requires the German language file to have exactly the
 * English key set.
 */
package Common.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import Common.Environment;

import java.util.Properties;

import org.junit.Test;

public class CommonResourcesTest {

	@Test
	public void propertiesAndIconsResolveAndThePathIsRestored() {
		String before = Loader.getResourcePath();
		Properties p = Loader.loadProperties("/Common/resources/", "Common", Loader.EXCLUDING_FILES, "./");
		// loadProperties must restore the resource path it was called with.
		assertEquals(before, Loader.getResourcePath());
		// The key is passed as the assertion message, so a failure names the broken entry.
		for (String key : p.stringPropertyNames())
			assertNotNull(key, Loader.loadIcon(Environment.getDefaultResourcesPath(), p.getProperty(key), null));
		assertNotNull(Loader.loadIcon("Led-Green.png", null));
		assertNull(Loader.loadIcon("/Common/resources/", "missing.png", null));
	}

	@Test
	public void everyShippedLanguageHasTheKeysOfEnglish() {
		Properties en = Loader.loadProperties("/Common/language/", "Common_en_us", Loader.EXCLUDING_FILES, "./");
		Properties de = Loader.loadProperties("/Common/language/", "Common_de_de", Loader.EXCLUDING_FILES, "./");
		// Comparing whole key sets catches keys missing from German as well as keys it has in
		// excess.
		assertEquals(en.stringPropertyNames(), de.stringPropertyNames());
	}
}
