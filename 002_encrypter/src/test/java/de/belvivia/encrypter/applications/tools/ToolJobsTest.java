/*
 * Checks the tool main classes end to end. Each test writes the input files a tool reads into a
 * temporary folder and starts the tool in a child JVM with that folder as its working directory.
 * It then compares the tool's console output, or the files the tool leaves behind, with the
 * expected result. The static run drives the child process: with no predicate it waits for the
 * exit and requires exit code 0, and with a predicate it stops the tool once the output or the
 * screen shows the expected result. Tests that need a marked drive change the first file-system
 * root and restore what they found there.
 */
package de.belvivia.encrypter.applications.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.belvivia.encrypter.model.KeyFile;
import de.belvivia.encrypter.model.KeyFiles;
import de.belvivia.encrypter.tools.ByteArrayEncloser;
import de.belvivia.encrypter.tools.ByteArrayImgEncloser;
import de.belvivia.encrypter.tools.ByteArrayWavEncloser;

import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the tools of 002_encrypter in their own JVM, in a working folder where their Windows paths are plain relative names.
 */
public class ToolJobsTest {

	// KeyCompare and PatternChecker are left out: their fixed sizes make them run for minutes to hours.

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Reuses the test class path (the surefire property when set, else java.class.path) so the
	 * child sees the same classes, and merges stderr into stdout so a failure shows in the
	 * assertion message. The loop polls every 100 ms for at most 30 s, and the finally block
	 * destroys the process, so tools that keep running or show windows never outlive the test.
	 */
	static String run(File dir, String main, Predicate<String> done) throws Exception {
		String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", cp, main).directory(dir).redirectErrorStream(true).start();
		InputStream in = p.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			for (long end = System.currentTimeMillis() + 30000; ; Thread.sleep(100)) {
				// Liveness is read before the drain, so everything written before the process
				// ended is already in s when ended is acted on.
				boolean ended = !p.isAlive();
				// Reads only what is already buffered, so the loop never blocks on a child that is
				// quiet.
				out.write(in.readNBytes(in.available()));
				String s = out.toString(StandardCharsets.UTF_8);
				if (done == null && ended) {
					assertEquals(s, 0, p.exitValue());
					return s;
				}
				// The predicate is tried before the ended check, so output that completes just as
				// the tool exits still counts.
				if (done != null && done.test(s))
					return s;
				assertFalse("ended: " + s, ended);
				assertTrue("timeout: " + s, System.currentTimeMillis() < end);
			}
		} finally {
			p.destroy();
		}
	}

	/**
	 * For tools expected to finish by themselves: the class name gets the tools package as prefix,
	 * and exit code 0 is required.
	 */
	private String run(String tool) throws Exception {
		return run(tmp.getRoot(), "de.belvivia.encrypter.applications.tools." + tool, null);
	}

	/**
	 * Creates missing parent folders first; a backslash stays part of a name on file systems where
	 * it is no separator, while "/" creates real subfolders.
	 */
	private File write(String name, byte[] data) throws Exception {
		File f = new File(tmp.getRoot(), name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), data);
		return f;
	}

	private File png(String name) throws Exception {
		// The empty write only creates the folders and the file; ImageIO then overwrites it with a
		// black 16 x 16 RGB PNG.
		File f = write(name, new byte[0]);
		ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "PNG", f);
		return f;
	}

	/**
	 * Builds the payload as HIDDEN_FILE_ID, then the name's length byte followed by a zero byte,
	 * then the name and the content. For example, "secret.txt" gives length byte 10. A name over
	 * 255 bytes would not fit into the length byte.
	 */
	private static byte[] hiddenFile(String name, String content) {
		byte[] n = name.getBytes();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.writeBytes(ByteArrayEncloser.HIDDEN_FILE_ID);
		b.writeBytes(new byte[] {(byte) n.length, 0});
		b.writeBytes(n);
		b.writeBytes(content.getBytes());
		return b.toByteArray();
	}

	@Test
	public void ambiguitiesDecryptsToEveryTarget() throws Exception {
		// Each expected name is padded with NUL characters to 21 characters, so a 13-character
		// name gets 8, and the four lines must end the output in this order.
		String out = run("Ambiguities"), end = "";
		for (String t : new String[] {"Thomas Baxter", "Lydia Peterson", "Ralph Hennings", "Rudolph Jayson"})
			end += t + "\0".repeat(21 - t.length()) + "\n";
		assertTrue(out, out.endsWith("\n" + end));
	}

	@Test
	public void checkInUseLeavesTheFileAsItWas() throws Exception {
		File f = write("F:\\Workspace\\00368##AngelsWeep_Fallen.mp3", "ID3 tag".getBytes());
		assertEquals("", run("CheckInUse"));
		assertEquals("ID3 tag", Files.readString(f.toPath()));
	}

	@Test
	public void checkPropertiesUsagePrintsMissingAndUnusedKeys() throws Exception {
		String src = "F:\\NB_Projects_Actual\\SSE\\EncrypterX\\src";
		// B.java lies under a tools folder and UNUSED is still expected as unused, so references
		// there do not count; MISSING is reported together with the file that uses it.
		write(src + "\\de\\belvivia\\encrypter\\languages\\encrypterx_de_de.properties", "USED=a\nUNUSED=b\n".getBytes());
		write(src + "/p/A.java", "x = languageFactory.getProperty(\"MISSING\");\ny = languageFactory.getProperty(\"USED\");\n".getBytes());
		write(src + "/tools/B.java", "languageFactory.getProperty(\"UNUSED\");\n".getBytes());
		assertEquals("1: A.java = MISSING\nUNUSED\n", run("CheckPropertiesUsage"));
	}

	@Test
	public void clearFileRemovesTheHiddenData() throws Exception {
		File f = png("E:\\Images\\berge_2.png");
		// The image holds hidden data before ClearFile runs, so the final check shows that the
		// tool removed it.
		new ByteArrayImgEncloser().hideData("secret".getBytes(), f);
		run("ClearFile");
		assertFalse(new ByteArrayImgEncloser().containsHiddenData(f));
	}

	@Test
	public void evaluationOfPatternMatchingReportsTheDistances() throws Exception {
		String folder = "F:\\NB_Projects_Actual\\SSE\\EncrypterX\\Tests\\Reproductions";
		// The three position pairs give distances 15, 9 and 1. That makes min 1, max 15, average
		// 25 / 3, and a center of 8.0, which equals (1 + 15) / 2. Both output files use CRLF line
		// ends.
		write(folder + "/a-3.txt", "abc: 3 10-25;40-31;1-2\n".getBytes());
		run("EvaluationOfPatternMatching");
		assertEquals("abc\r\n", Files.readString(new File(tmp.getRoot(), folder + "\\ThreePatternList.txt").toPath()));
		String report = Files.readString(new File(tmp.getRoot(), folder + "\\MatchesAndDistances.txt").toPath());
		assertTrue(report, report.contains(String.format("\r\nMin dist:1\r\nMax dist:15\r\nAve dist:%8.1f\r\nCenter dist:%8.1f\r\n\r\nFour:", 25 / 3.0, 8.0)));
	}

	@Test
	public void exchangeLanguageCountryFixesTheTooltipLines() throws Exception {
		File f = write("F:\\NB_Projects_Actual\\SSE\\EncrypterX\\src\\de\\das\\encrypter\\languages/x.properties",
				" TT_encrypterx_cn_cn=a_cn_cn b_se_se\nOTHER_cn_cn=c\n".getBytes());
		// Only the TT_ line changes: its leading blank is dropped, cn_cn becomes zh_cn and se_se
		// becomes sv_se. The other line keeps cn_cn, and both lines end in CRLF afterwards.
		run("ExchangeLanguageCountry");
		assertEquals("TT_encrypterx_zh_cn=a_zh_cn b_sv_se\r\nOTHER_cn_cn=c\r\n", Files.readString(f.toPath()));
	}

	@Test
	public void extractMailAddressesJoinsTheAddresses() throws Exception {
		String doc = "F:\\NB_Projects_Actual\\SSE\\EncrypterX\\Doc\\Publication\\";
		// Name lines are dropped and address lines trimmed; each address is followed by a
		// semicolon, the last one included.
		write(doc + "KontaktAdressen.txt", "Anna\n  anna@example.org \nBob\nbob@example.com\n".getBytes());
		run("ExtractMailAddresses");
		assertEquals("anna@example.org;bob@example.com;", Files.readString(new File(tmp.getRoot(), doc + "MailAdressen.txt").toPath()));
	}

	@Test
	public void findCommonImportsNamesFileAndLine() throws Exception {
		write("F:\\NB_Projects_Actual\\SSE\\EncrypterX\\src/p/A.java", "package p;\n\nimport Common.Tools.HexTool;\n".getBytes());
		assertEquals("A.java: 3\n", run("FindCommonImports"));
	}

	@Test
	public void hideAndShowHiddenFileNameHidesAndNamesTheFile() throws Exception {
		byte[] data = hiddenFile("secret.txt", "content");
		// The tool reads the payload from this file and hides it in the WAV, which holds 1000
		// frames of silence as 16-bit mono little-endian samples at 8000 Hz.
		write("J:\\Little", data);
		File wav = new File(tmp.getRoot(), "J:\\Music\\Coldplay-Yellow.wav");
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[2000]), new AudioFormat(8000, 16, 1, true, false), 1000),
				AudioFileFormat.Type.WAVE, wav);
		String out = run("HideAndShowHiddenFileName");
		// The output must end with the WAV's name and the hidden file's name, and regainData must
		// return the payload byte for byte.
		assertTrue(out, out.endsWith("\n" + wav.getName() + "\nsecret.txt\n"));
		assertArrayEquals(data, new ByteArrayWavEncloser().regainData(wav));
	}

	@Test
	public void keyAnalyzerPrintsTheQualityValues() throws Exception {
		// Every byte value occurs twice in the first 512 bytes, and the value 5 occurs once more.
		// The first expected line is 513 / 256 / 3 (about 0.668) and the second is 2 / 3.
		byte[] key = new byte[513];
		for (int i = 0; i < 512; i++)
			key[i] = (byte) i;
		key[512] = 5;
		write("E:\\Bundle\\10MB", key);
		// KeyAnalyzer keeps running. With DOTALL the pattern matches once the output ends in a
		// newline and holds at least two of them, and the equality then requires exactly these two
		// lines.
		String out = run(tmp.getRoot(), "de.belvivia.encrypter.applications.tools.KeyAnalyzer", o -> o.matches("(?s)(.*\n){2}"));
		assertEquals(513 / 256d / 3 + "\n" + 2d / 3 + "\n", out);
	}

	@Test
	public void keyAnalyzer2PaintsTheBytePairPlanes() throws Exception {
		write("F:\\Bundle\\MandelChaos", pairs(3, 7));
		write("F:\\\\Bundle\\\\Liouville", pairs(200, 100));
		Robot robot = new Robot();
		Rectangle screen = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
		int white = 0xFFFFFFFF, black = 0xFF000000;
		// Each key is one repeated byte pair, so each plane shows a single white point on black. A
		// white pixel at (x, y) with black at (x - 3, y - 7) is the point (3, 7) seen from its
		// plane's origin. The point (200, 100) must lie 93 px lower, with its origin at (x2 - 200,
		// y - 7), at least 256 px right of the first origin. This needs a real screen; without a
		// match, run fails on its timeout.
		run(tmp.getRoot(), "de.belvivia.encrypter.applications.tools.KeyAnalyzer2", o -> {
			BufferedImage s = robot.createScreenCapture(screen);
			for (int y = 7; y + 93 < s.getHeight(); y++)
				for (int x = 3; x < s.getWidth(); x++)
					if (s.getRGB(x, y) == white && s.getRGB(x - 3, y - 7) == black)
						for (int x2 = x + 453; x2 < s.getWidth(); x2++)
							if (s.getRGB(x2, y + 93) == white && s.getRGB(x2 - 200, y - 7) == black)
								return true;
			return false;
		});
	}

	/**
	 * Fills 512 bytes alternately with first and second, which gives 256 equal pairs.
	 */
	private static byte[] pairs(int first, int second) {
		byte[] key = new byte[512];
		for (int i = 0; i < key.length; i += 2) {
			key[i] = (byte) first;
			key[i + 1] = (byte) second;
		}
		return key;
	}

	@Test
	public void keyFileCreatorWritesAKeySeededWithTheTime() throws Exception {
		// The key id read back must fall between the times taken before and after the run.
		long before = System.currentTimeMillis();
		run("KeyFileCreator");
		File f = new File(tmp.getRoot(), "F:\\Illumination-Suite-SVN\\Encrypter\\Keys\\1MB.key");
		long seed = KeyFile.takeAsKey(f).getId();
		assertTrue(seed + " " + before, seed >= before && seed <= System.currentTimeMillis());
		assertEquals(1048576, f.length());
		// ISO-8859-1 maps each byte to one char, so 256 distinct chars means every byte value
		// occurs in the 1 MiB file.
		assertEquals(256, new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1).chars().distinct().count());
	}

	@Test
	public void keyFilesSearcherTestListsTheKeysOfTheMarkedDrive() throws Exception {
		// Works on the real first root. It records whether the marker and the key folder already
		// existed, so the finally block removes only what this test added.
		File root = File.listRoots()[0], marker = new File(root, "a45f210b4cd22af"), bundle = new File(root, KeyFiles.FOLDER_NAME);
		boolean marked = marker.exists(), bundled = bundle.exists();
		// nanoTime keeps the key's name apart from any key already in the folder.
		File key = new File(bundle, "ToolJobsTest-" + System.nanoTime());
		try {
			if (!marked)
				Files.write(marker.toPath(), "($%%$)31#909#".getBytes());
			bundle.mkdir();
			KeyFile.create(key, 100);
			// Waits until the output ends with an empty line after the list header; the listing
			// must then contain the key's id and name.
			String out = run(tmp.getRoot(), "de.belvivia.encrypter.applications.tools.KeyFilesSearcherTest",
					o -> o.matches("(?s).*Current list content:\n(.*\n)?\n"));
			assertTrue(out, out.contains("\n" + KeyFile.takeAsKey(key).getId() + " - " + key.getName() + "\n"));
		} finally {
			key.delete();
			if (!bundled)
				bundle.delete();
			if (!marked)
				marker.delete();
		}
	}

	@Test
	public void patternCompareReportsAPatternPlantedInTwoKeys() throws Exception {
		// Writes 20 keys of 64 bytes, each filled with its own index. Only the planted four bytes,
		// at offset 10 in key 0 and offset 30 in key 1, are shared between keys.
		for (int k = 0; k < 20; k++) {
			byte[] key = new byte[64];
			Arrays.fill(key, (byte) k);
			if (k < 2)
				System.arraycopy(new byte[] {(byte) 0xA1, (byte) 0xB2, (byte) 0xC3, (byte) 0xD4}, 0, key, 10 + 20 * k, 4);
			write(".\\Tests\\PatternCompare\\TestKey_" + k, key);
		}
		run("PatternCompare");
		String report = ".\\Tests\\PatternCompare\\TestKey_1-.\\Tests\\PatternCompare\\TestKey_0-PatternCompare-";
		// The four-byte report names the pattern and its offsets 10 and 30; the three-byte report
		// for the same pair must exist too.
		assertEquals("A1B2C3D4:   1  10-30; \r\n", Files.readString(new File(tmp.getRoot(), report + "4.txt").toPath()));
		assertTrue(new File(tmp.getRoot(), report + "3.txt").exists());
		// The 20 keys plus these two reports make 22 entries, so no other report file is written.
		assertEquals(22, tmp.getRoot().list().length);
	}

	@Test
	public void searchForHiddenFilesNamesTheImageWithAHiddenFile() throws Exception {
		// a.png carries a hidden file and b.png carries nothing. The output must hold four lines:
		// three for a.png and one for b.png.
		new ByteArrayImgEncloser().hideData(hiddenFile("secret.txt", "hi"), png("E:\\Images/a.png"));
		png("E:\\Images/b.png");
		String out = run("SearchForHiddenFiles");
		assertTrue(out, out.contains("Contains data  (a.png)\nContains: secret.txt (a.png)\nCant hold:  (a.png)\n"));
		assertTrue(out, out.contains("Cant hold:  (b.png)\n"));
		assertEquals(out, 4, out.split("\n").length);
	}

	@Test
	public void searchForTwicePortsPrintsBothKindsOfPort() throws Exception {
		// A declares the port as a constant and B passes it to checkSocket. Each port is printed
		// as port, file name and absolute path.
		File a = write("F:\\/p/A.java", "class A {\n\tprivate static final int CHECK_TWICE_PORT = 48123;\n}\n".getBytes());
		File b = write("F:\\/q/r/B.java", "class B {\n\t\tcheckSocket(48124);\n}\n".getBytes());
		String out = run("SearchForTwicePorts");
		assertTrue(out, out.contains("48123 - A.java - " + a.getAbsolutePath() + "\n"));
		assertTrue(out, out.contains("48124 - B.java - " + b.getAbsolutePath() + "\n"));
	}

	@Test
	public void setKeyMarkWritesTheHiddenMarker() throws Exception {
		// The tool prints nothing; the marker must hold this exact text and carry the DOS hidden
		// attribute.
		assertEquals("", run("SetKeyMark"));
		File f = new File(tmp.getRoot(), "J:\\a45f210b4cd22af");
		assertEquals("($%%$)31#909#", Files.readString(f.toPath()));
		assertEquals(true, Files.getAttribute(f.toPath(), "dos:hidden"));
	}
}
