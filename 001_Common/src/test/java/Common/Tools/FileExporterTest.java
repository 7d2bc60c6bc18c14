/*
 * Exports the resources named in a list file under the classpath folder /Common/testexport/ into a
 * temporary folder. A file that already exists is kept unless the overwrite flag is passed. A list
 * name that does not exist ends in FileNotFoundException.
 */
package Common.Tools;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileExporterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(tmp.getRoot(), name).toPath()));
	}

	@Test
	public void exportsListedResourcesAndOverwritesOnlyWhenAsked() throws Exception {
		String root = tmp.getRoot().getPath();
		// Creates a.txt in advance so the first export meets an existing file.
		Files.write(new File(root, "a.txt").toPath(), "old".getBytes());
		FileExporter.checkAndExport(root, "/Common/testexport/", "list");
		assertEquals("old", read("a.txt"));
		// The export also creates the sub folder for entries that carry a path.
		assertEquals("B", read("sub/b.txt"));
		FileExporter.checkAndExport(root, "/Common/testexport/", "list", true);
		// With the flag set to true, the resource's content "A" replaces "old".
		assertEquals("A", read("a.txt"));
	}

	@Test(expected = FileNotFoundException.class)
	public void missingListThrows() throws Exception {
		FileExporter.checkAndExport(tmp.getRoot().getPath(), "/Common/testexport/", "nolist");
	}
}
