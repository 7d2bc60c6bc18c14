package Common.Tools;

import Common.skin.Loader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Copies resources into a folder on disk. The list resource names one file a line, relative to
 * the resource folder; the same relative path is used below the root folder.
 */
public class FileExporter {

	public static void checkAndExport(String rootDir, String resourceFolder, String listName) throws Exception {
		checkAndExport(rootDir, resourceFolder, listName, false);
	}

	public static void checkAndExport(String rootDir, String resourceFolder, String listName, boolean overwrite) throws Exception {
		InputStream list = Loader.getInputStream(resourceFolder, listName);
		if (list == null) throw new FileNotFoundException(resourceFolder + listName);
		try (BufferedReader in = new BufferedReader(new InputStreamReader(list, "UTF-8"))) {
			String name;
			while ((name = in.readLine()) != null) {
				name = name.trim();
				if (name.isEmpty()) continue;
				File target = new File(rootDir, name);
				if (target.exists() && !overwrite) continue;
				InputStream is = Loader.getInputStream(resourceFolder, name);
				if (is == null) throw new FileNotFoundException(resourceFolder + name);
				if (target.getParentFile() != null) target.getParentFile().mkdirs();
				if (!Tools.copyFile(target, is)) throw new IOException("Cannot write " + target);
			}
		}
	}
}
