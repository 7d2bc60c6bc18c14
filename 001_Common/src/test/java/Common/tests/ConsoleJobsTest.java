/*
 * Each test builds the input files that one console main expects in a temporary folder and
 * launches that main in a separate java process started from the current java.home with the test
 * classpath. run merges stderr into the output, allows 120 s, requires exit code 0 and returns the
 * output text. Tests then check that text, or the files the job wrote. Names such as "D:\\X\\y"
 * become single folder names, because only '/' separates path segments here.
 */
package Common.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Common.Tools.JarZipInfo;
import Common.Tools.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the console entry points of 001_Common in their own JVM (most end with System.exit), in a
 * working folder where their Windows paths are plain relative names.
 */
public class ConsoleJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String classPath() {
		// Under Maven Surefire the test classpath is in surefire.test.class.path; otherwise the
		// JVM's own classpath is used.
		return System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
	}

	private String run(File dir, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>();
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		cmd.addAll(Arrays.asList(args));
		// Merging stderr means an exception trace shows up in the returned text and in the
		// assertion message.
		Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
		assertTrue("timeout", p.waitFor(120, TimeUnit.SECONDS));
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// The whole output is the failure message, so a nonzero exit shows what the job printed.
		assertEquals(out, 0, p.exitValue());
		return out;
	}

	private String runMain(File dir, String mainClass) throws Exception {
		return run(dir, "-cp", classPath(), mainClass);
	}

	private static File write(File f, byte[] data) throws Exception {
		// Creates any missing parents first; "F:\\Mockups/top.txt" gives a folder literally named
		// "F:\Mockups" holding top.txt.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), data);
		return f;
	}

	private static long crc(byte[] data) {
		// The JDK's CRC32 serves as the reference for the CRCs the jobs print.
		CRC32 c = new CRC32();
		c.update(data);
		return c.getValue();
	}

	@Test
	public void rpnTestPrintsTheResult() throws Exception {
		// RpnTest evaluates the same expression as RpnEvaluationTest, whose value is 16.5.
		assertTrue(runMain(tmp.getRoot(), "Common.Tools.math.RpnTest").contains("Result = 16.5"));
	}

	@Test
	public void hexToolTestEnds() throws Exception {
		// Only a clean exit is checked; the output is not inspected.
		runMain(tmp.getRoot(), "Common.tests.HexToolTest");
	}

	@Test
	public void confTxtCrcCheckPrintsBothCrcs() throws Exception {
		File dir = tmp.getRoot();
		byte[] conf = "conf line\n".getBytes(), lup = "123456789".getBytes();
		write(new File(dir, "D:\\Common-Libraries\\Common\\Data\\Neuer Ordner\\conf_ohne.txt"), conf);
		write(new File(dir, "D:\\Common-Libraries\\Common\\Data\\Neuer Ordner\\572E0904.LUP"), lup);
		String out = runMain(dir, "Common.tests.ConfTxtCrcCheck");
		// The output must be exactly two lines: the CRC of the conf file, then that of the LUP
		// file, each as 0x plus 8 uppercase hex digits. The LUP file holds "123456789", so its
		// line is 0xCBF43926.
		assertEquals(String.format("0x%08X%n0xCBF43926%n", crc(conf)), out);
	}

	@Test
	public void crcConfigTestWritesJarZipInfo() throws Exception {
		File dir = tmp.getRoot();
		byte[] a = "hello".getBytes();
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(
				new File(dir, "D:\\Illumination-Suite-SVN\\ISE-(HiRes)\\Jar-Compare\\ColorTools-03.jar")))) {
			// One directory entry and one file entry.
			jar.putNextEntry(new ZipEntry("pkg/"));
			jar.putNextEntry(new ZipEntry("pkg/a.txt"));
			jar.write(a);
		}
		String out = runMain(dir, "Common.tests.CrcConfigTest");
		// Each listed entry shows its name, a space and its CRC as 8 hex digits.
		assertTrue(out, out.contains(String.format("pkg/a.txt %08X", crc(a))));
		// Extraction into Tmp recreates the jar's pkg directory.
		assertTrue(new File(dir, "D:\\Illumination-Suite-SVN\\ISE-(HiRes)\\Jar-Compare\\Tmp\\pkg").isDirectory());
		// The .jzi file beside the jar holds a zipped, serialized JarZipInfo.
		assertTrue(Tools.readZippedObjectStream(new File(dir,
				"D:\\Illumination-Suite-SVN\\ISE-(HiRes)\\Jar-Compare\\ColorTools-03.jzi").getPath()) instanceof JarZipInfo);
	}

	@Test
	public void copyAllCopiesTheTree() throws Exception {
		File dir = tmp.getRoot();
		write(new File(dir, "F:\\Mockups/top.txt"), "one".getBytes());
		write(new File(dir, "F:\\Mockups/sub/deep/x.txt"), "two".getBytes());
		// The target folder must already exist; the job only copies into it.
		new File(dir, "G:\\2022-06-29-Mockups").mkdir();
		runMain(dir, "Common.tests.CopyAll");
		assertEquals("one", new String(Files.readAllBytes(new File(dir, "G:\\2022-06-29-Mockups/top.txt").toPath())));
		assertEquals("two", new String(Files.readAllBytes(new File(dir, "G:\\2022-06-29-Mockups/sub/deep/x.txt").toPath())));
	}

	@Test
	public void changeServerNameRewritesJnlpFilesOnly() throws Exception {
		File root = new File(tmp.getRoot(), "C:\\LocalDevelopment\\747-LDG\\Xitami-Web-Server\\xitami-24\\app\\webpages");
		// Both files contain the old host name, but only the .jnlp file may change.
		File jnlp = write(new File(root, "app/start.jnlp"), "<jnlp codebase=\"http://server-old.example/\"/>\n".getBytes());
		File other = write(new File(root, "keep.txt"), "server-old.example".getBytes());
		runMain(tmp.getRoot(), "Common.tests.ChangeServerName");
		// The rewritten line ends in CRLF even though the input used a plain newline.
		assertEquals("<jnlp codebase=\"http://server-new.example/\"/>\r\n", new String(Files.readAllBytes(jnlp.toPath())));
		assertEquals("server-old.example", new String(Files.readAllBytes(other.toPath())));
	}

	@Test
	public void libUsageCheckerListsUsages() throws Exception {
		File dir = tmp.getRoot();
		String search = "F:\\Acme\\2022-07-07 777X-Additional-Features";
		String libs = search + "\\777X CLS LDG 1.0.0 Source Code\\Libraries-(LDG related)";
		write(new File(dir, libs + "\\libs/used.jar"), new byte[0]);
		write(new File(dir, libs + "\\libs/unused.jar"), new byte[0]);
		// A jar of the same name found anywhere else under the search root counts as a usage of
		// the library.
		File usage = write(new File(dir, search + "/projA/used.jar"), new byte[0]);
		runMain(dir, "Common.tests.LibUsageChecker");
		String result = new String(Files.readAllBytes(new File(dir, libs + "\\Usages.txt").toPath()));
		// Usages.txt uses CRLF: the jar name, a line of 60 '=', then the absolute path of each
		// usage.
		assertTrue(result, result.contains("used.jar\r\n============================================================\r\n"
				+ usage.getAbsolutePath() + "\r\n"));
		// A jar with no usage gets "Not used." under its underline.
		assertTrue(result, result.contains("unused.jar\r\n============================================================\r\nNot used."));
	}

	@Test
	public void listAllNbProjectsFindsSceneFiles() throws Exception {
		File dir = tmp.getRoot();
		// "F:\\/p" yields a folder "F:\" with p inside; only the file named CSceneView.java may be
		// printed.
		File scene = write(new File(dir, "F:\\/p/CSceneView.java"), new byte[0]);
		write(new File(dir, "F:\\/p/Other.java"), new byte[0]);
		assertEquals(scene.getAbsolutePath() + System.lineSeparator(), runMain(dir, "Common.tests.ListAllNbProjects"));
	}

	@Test
	public void searchForNullBytesFindsJavaFilesWithZeros() throws Exception {
		String src = "F:\\Illumination-Suite-SVN\\ISE-(HiRes)\\src";
		// Only A.java is listed: B.java has no zero byte, and C.txt has one but is not a .java
		// file.
		File bad = write(new File(tmp.getRoot(), src + "/a/A.java"), "class A {}\0".getBytes());
		write(new File(tmp.getRoot(), src + "/B.java"), "class B {}".getBytes());
		write(new File(tmp.getRoot(), src + "/C.txt"), "\0".getBytes());
		assertEquals(bad.getAbsolutePath() + System.lineSeparator(), runMain(tmp.getRoot(), "Common.tests.SearchForNullBytes"));
	}

	@Test
	public void checkForStiffsPrintsUnreferencedClasses() throws Exception {
		File dir = tmp.getRoot();
		// Used is referenced by App under NB_Projects and Stiff is referenced nowhere, so Stiff is
		// the only name printed.
		write(new File(dir, "D:\\Common-Libraries\\/lib/src/p/Used.java"), "package p;\npublic class Used {\n}\n".getBytes());
		write(new File(dir, "D:\\Common-Libraries\\/lib/src/p/Stiff.java"), "package p;\npublic class Stiff {\n}\n".getBytes());
		write(new File(dir, "D:\\NB_Projects\\/app/src/App.java"), "public class App {\n  private Used u;\n}\n".getBytes());
		assertEquals("Stiff" + System.lineSeparator(), runMain(dir, "Common.CheckForStiffs"));
	}

	@Test
	public void currentMillisTestReportsTimings() throws Exception {
		// The process is not waited for; only its first line is read, and finally kills it, so its
		// exit code is never checked.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", classPath(), "Common.tests.CurrentMillisTest")
				.directory(tmp.getRoot()).redirectErrorStream(true).start();
		try {
			String line = new java.io.BufferedReader(new java.io.InputStreamReader(p.getInputStream())).readLine();
			// Two tokens without whitespace, each followed by " ms", separated by three spaces.
			assertTrue(line, line.matches("\\S+ ms   \\S+ ms"));
		} finally {
			p.destroy();
		}
	}

	@Test
	public void exampleMainRunsWithAndWithoutTheAgent() throws Exception {
		// The first run has no agent.
		assertEquals("ABCDEFGH" + System.lineSeparator(), runMain(tmp.getRoot(), "Common.instrumentation.ExampleMain"));
		Manifest mf = new Manifest();
		mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		// The agent jar holds only a manifest naming PreMain, so that class is loaded from the -cp
		// path.
		mf.getMainAttributes().putValue("Premain-Class", "Common.instrumentation.PreMain");
		File agent = tmp.newFile("agent.jar");
		new JarOutputStream(new FileOutputStream(agent), mf).close();
		String out = run(tmp.getRoot(), "-javaagent:" + agent.getAbsolutePath(), "-cp", classPath(), "Common.instrumentation.ExampleMain");
		// The agent must leave the program's output unchanged.
		assertEquals("ABCDEFGH" + System.lineSeparator(), out);
	}
}
