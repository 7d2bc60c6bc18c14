/*
 * Checks KeyQualityAssessor on a key built from skewed data, and KeyFileFileFilter on a key, a raw
 * file, a short file, a missing file and a folder.
 */
package de.belvivia.encrypter.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.belvivia.encrypter.model.KeyFile;

import java.io.File;
import java.nio.file.Files;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class KeyQualityAssessorTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Only the pure key data count: the header must not skew the values. */
  @Test
  public void skewedDataAndHeaderSkipped() throws Exception {
    File data = tmp.newFile("data");
    byte[] b = new byte[512];
    // The first 256 bytes hold every value once, the other 256 are zero.
    for(int i=0; i<b.length; i++)
      b[i] = (byte)(i<256 ? i : 0);
    Files.write(data.toPath(), b);
    File key = tmp.newFile("fromData");
    KeyFile.create(key, data.getAbsolutePath());
    Double[] q = new KeyQualityAssessor().determineQuality(Files.readAllBytes(key.toPath()));
    // Both values are fixed to nine decimals, so any header bytes counted would move them.
    assertEquals(2d/257d, q[0], 1e-9);
    assertEquals(1d/257d, q[1], 1e-9);
  }

  @Test
  public void filterAcceptsOnlyKeyFiles() throws Exception {
    File key = tmp.newFile("key");
    KeyFile.create(key, 1024, false);
    File raw = tmp.newFile("raw.def");
    Files.write(raw.toPath(), new byte[1024]);
    File shortOne = tmp.newFile("short");
    Files.write(shortOne.toPath(), "KEYF".getBytes());
    KeyFileFileFilter filter = new KeyFileFileFilter("Keys");
    assertTrue(filter.accept(key));
    assertTrue(filter.accept(tmp.getRoot()));
    // A raw file of the same length as the key is refused, as is a 4-byte file holding just
    // "KEYF".
    assertFalse(filter.accept(raw));
    assertFalse(filter.accept(shortOne));
    assertFalse(filter.accept(new File(tmp.getRoot(), "missing")));
  }
}
