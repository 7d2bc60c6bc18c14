/*
 * Checks that the model's persistable settings survive a simulated restart. A first model gets a
 * language, a selected key and a current vault, and its PersistantData is serialized with Java
 * object streams. A fresh model then reads that object back and rediscovers the same key files.
 * Both models come from startModel, which overwrites the static Pool fields, so the second start
 * replaces the first one completely.
 */
package de.belvivia.encrypter.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import Common.language.tools.LanguageFactory;

import de.belvivia.encrypter.body.Environment;
import de.belvivia.encrypter.body.Pool;
import de.belvivia.encrypter.processors.EncoderDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Settings written on close to data/Data and read at the next start, as EncrypterX does.
 */
public class PersistantDataTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Unlike in the other tests, the model is passed to the LanguageFactory here; the later check
	 * of getLastSelectedLanguage depends on the language choice reaching the model this way.
	 */
	private static Model startModel() {
		Pool.model = new Model(null);
		Pool.languageFactory = new LanguageFactory("encrypterx_", "/de/belvivia/encrypter/languages/", "en_us", Pool.model);
		EncoderDecoder.setup("NO KEY", Pool.model.getKeyFiles());
		return Pool.model;
	}

	/**
	 * Builds a map from key identifier to parsed key for every file in the bundle and lets the
	 * model reconcile its own list with it.
	 */
	private static void search(Model m, File bundle) throws Exception {
		KeyFiles found = new KeyFiles();
		for (File f : bundle.listFiles()) found.put(KeyFile.getKeyFileIdentifier(f), KeyFile.takeAsKey(f));
		m.synchronizeKeyFilesList(found);
	}

	@Test
	public void languageSelectedKeyAndVaultKeptAcrossRestart() throws Exception {
		Environment.setup(tmp.newFolder("root").getAbsolutePath());
		File bundle = tmp.newFolder("bundle");
		for (String n : new String[] {"k1", "k2", "k3"}) KeyFile.create(new File(bundle, n), 600, false);

		Model m = startModel();
		search(m, bundle);
		// Selecting a key other than the first one in iteration order means the restored selection
		// cannot match merely through a default pick.
		KeyFile first = m.getKeyFiles().get(m.getKeyFiles().keySet().iterator().next());
		KeyFile other = null;
		for (KeyFile k : m.getKeyFiles().values()) if (!k.equals(first)) other = k;
		m.setSelectedKey(other);
		Pool.languageFactory.setNewLanguage("de_de");
		Vault v = new Vault("kept");
		v.setVaultLocation(tmp.newFolder("vault").getAbsolutePath() + File.separator);
		v.getWorkingLocations().add(tmp.newFolder("ws", "w").getAbsolutePath() + File.separator);
		m.addVault(v);
		m.changeCurrentVault(v);
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(Environment.getDataDirectory() + "Data"))) {
			out.writeObject(m.getPersistantData());
		}

		Model restarted = startModel();
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(Environment.getDataDirectory() + "Data"))) {
			restarted.setPersistantData((PersistantData) in.readObject());
		}
		// The saved data is applied before the key search, so the selected key has to be matched
		// against keys that are only found afterwards.
		search(restarted, bundle);
		assertEquals("de_de", restarted.getLastSelectedLanguage());
		assertNotEquals(first, restarted.getSelectedKey());
		assertEquals(other, restarted.getSelectedKey());
		assertEquals(v, restarted.getCurrentVault());
		assertEquals(v.getWorkingLocations(), restarted.getCurrentVault().getWorkingLocations());
	}
}
