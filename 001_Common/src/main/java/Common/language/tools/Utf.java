/*
 * Builds two lookup tables from one HTML listing of Unicode data: block names to their starting
 * code point, and code points to character names. scan reads the file once per table, taking the
 * four hex digits after the first "U+" on each matching line. Lines that fail to parse are
 * skipped, and the first entry for a key wins over later duplicates.
 */
package Common.language.tools;

import Common.Tools.HexTool;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class Utf implements Serializable {

	static final long serialVersionUID = -1111111111111111111L;

	private HashMap<String, Long> cathegory = new HashMap<String, Long>();
	private HashMap<Long, String> charDescription = new HashMap<Long, String>();

	public void scan(String path) {
		collectCathegories(path);
		collectCharacterDescriptions(path);
	}

	private void collectCathegories(String path) {
		try (BufferedReader in = new BufferedReader(new FileReader(path))) {
			while (in.ready()) {
				String line = in.readLine();
				if (line.startsWith("<option")) {
					try {
						// The four characters after "U+" are parsed as a 16-bit value. Masking
						// with 0xffff in the put below turns a negative short back into the range
						// 0 to 65535.
						short startAddress = HexTool.parseQuadHex(line.substring(line.indexOf("U+") + 2, line
								.indexOf("U+") + 6));
						line = line.substring(line.indexOf("U+") + 6);
						// The name runs from just after the colon and space to the closing option
						// tag.
						String cathName = line.substring(line.indexOf(": ") + 2, line.indexOf("</op"));
						if (!cathegory.containsKey(cathName)) {
							cathegory.put(cathName, (long) (startAddress & 0xffff));
						}
					} catch (Exception e) {

					}
				}
			}
			in.close();
		} catch (Exception e) {

		}

		ArrayList<String> toDelete = new ArrayList<String>();
		for (String cath : cathegory.keySet().toArray(new String[0])) {
			if (cathegory.get(cath) > 0xffff) {
				toDelete.add(cath);
			}
		}
		for (String cath : toDelete) {
			cathegory.remove(cath);
		}
	}

	private void collectCharacterDescriptions(String path) {
		try {
			BufferedReader in = new BufferedReader(new FileReader(path));
			while (in.ready()) {
				String line = in.readLine();
				if (line.startsWith("<td class=\"cpt\">")) {
					try {
						long address = HexTool.parseQuadHex(line.substring(line.indexOf("U+") + 2, line
								.indexOf("U+") + 6));

						
						// Code points in the upper half of the 16-bit range come back from the
						// parser negative, and adding 0x10000 restores them: -8192 becomes 57344.
						if (address < 0) {
							address += 0x10000;
						}
						
						line = line.substring(line.indexOf("U+") + 6);
						// The name starts six characters after "name", which skips that word and
						// the two characters after it, and it ends at the last closing cell tag on
						// the line.
						String name = line.substring(line.indexOf("name") + 6, line.lastIndexOf("</td"));

						if (!charDescription.containsKey(address)) {
							charDescription.put(address, name);
						}
					} catch (Exception e) {

					}
				}
			}
			in.close();
		} catch (Exception e) {

		}

		ArrayList<Long> toDelete = new ArrayList<Long>();
		for (long key : charDescription.keySet().toArray(new Long[0])) {
			if (key < 0) {
				toDelete.add(key);
			}
		}
		for (long key : toDelete) {
			charDescription.remove(key);
		}

	}

	public String getCharDescription(long code) {		
		return charDescription.get(code);
	}

	public HashMap<String, Long> getCathegoryMap() {
		return cathegory;
	}

}
