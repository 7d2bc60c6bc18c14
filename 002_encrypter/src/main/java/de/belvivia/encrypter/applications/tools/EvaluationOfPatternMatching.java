/*
 * Reads the pattern lists in one folder and sorts the files into three groups by whether the name
 * contains -3.txt, -4.txt or -5.txt; from each line it collects a pattern and the distances
 * between position pairs. Each group's patterns go to their own list file, and its distances are
 * reduced to count, minimum, maximum, average and midpoint, all written to one summary file.
 * collectPatternAndOccurances fills the lists passed to it, so the groups never mix; a name
 * containing more than one marker goes to the first group that matches.
 */
package de.belvivia.encrypter.applications.tools;

import Common.Tools.Tools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 *
 * To scan reproductions of text and spot matches within.
 */
public class EvaluationOfPatternMatching {

    private final String FILE_FOLDER = "F:\\NB_Projects_Actual\\SSE\\EncrypterX\\Tests\\Reproductions";
    private final String THREE_PATTERN_LIST_PATH = FILE_FOLDER + "\\ThreePatternList.txt";
    private final String FOUR_PATTERN_LIST_PATH = FILE_FOLDER + "\\FourPatternList.txt";
    private final String FIVE_PATTERN_LIST_PATH = FILE_FOLDER + "\\FivePatternList.txt";
    private final String MATCHES_AND_DISTANCES_PATH = FILE_FOLDER + "\\MatchesAndDistances.txt";

    public static void main(String[] args) {
        try {
            new EvaluationOfPatternMatching().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.exit(0);
    }

    private void execute() throws Exception {
        ArrayList<Integer> threeDistances = new ArrayList<Integer>();
        ArrayList<Integer> fourDistances = new ArrayList<Integer>();
        ArrayList<Integer> fiveDistances = new ArrayList<Integer>();
        ArrayList<Integer> threeMatches = new ArrayList<Integer>();
        ArrayList<Integer> fourMatches = new ArrayList<Integer>();
        ArrayList<Integer> fiveMatches = new ArrayList<Integer>();
        ArrayList<String> threePatterns = new ArrayList<String>();
        ArrayList<String> fourPatterns = new ArrayList<String>();
        ArrayList<String> fivePatterns = new ArrayList<String>();

        // Only direct children of the folder are read; subfolders and names without a marker are
        // ignored.
        File[] files = new File(FILE_FOLDER).listFiles();
        int fcount = 1;
        for (File f : files) {
            if (f.isFile()) {
                if (f.getName().contains("-3.txt")) {
                    collectPatternAndOccurances(f, threeDistances, threePatterns);
                } else if (f.getName().contains("-4.txt")) {
                    collectPatternAndOccurances(f, fourDistances, fourPatterns);
                } else if (f.getName().contains("-5.txt")) {
                    collectPatternAndOccurances(f, fiveDistances, fivePatterns);
                }
            }
            fcount++;
        }

        // Each matches list gets a single entry, the number of distances, so count returns exactly
        // the number of position pairs.
        threeMatches.add(threeDistances.size());
        fourMatches.add(fourDistances.size());
        fiveMatches.add(fiveDistances.size());

        writePattern(THREE_PATTERN_LIST_PATH, threePatterns);
        writePattern(FOUR_PATTERN_LIST_PATH, fourPatterns);
        writePattern(FIVE_PATTERN_LIST_PATH, fivePatterns);

        // Each result array holds the minimum at index 0, the maximum at 1 and the average at 2.
        Double[] dThree = evaluteDistances(threeDistances);
        Double[] dFour = evaluteDistances(fourDistances);
        Double[] dFive = evaluteDistances(fiveDistances);

        int three = count(threeMatches);
        int four = count(fourMatches);
        int five = count(fiveMatches);

        // The summary file is overwritten on each run, and its lines end with CRLF. Center dist is
        // the midpoint of min and max, not the average: distances 15 and 9 give min 9, max 15,
        // average 12.0 and center 12.0, while 2, 3 and 10 give average 5.0 but center 6.0.
        try (BufferedWriter out = new BufferedWriter(new FileWriter(MATCHES_AND_DISTANCES_PATH))) {
            out.write("Three:\r\n");
            out.write("Matches:" + Integer.toString(three) + "\r\n");
            out.write("Min dist:" + Integer.toString(dThree[0].intValue()) + "\r\n");
            out.write("Max dist:" + Integer.toString(dThree[1].intValue()) + "\r\n");
            out.write("Ave dist:" + Tools.getFormatted("%1$8.1f", dThree[2].doubleValue()) + "\r\n");
            out.write("Center dist:" + Tools.getFormatted("%1$8.1f", (dThree[0].doubleValue() + dThree[1].doubleValue()) / 2) + "\r\n");
            out.write("\r\n");
            out.write("Four:\r\n");
            out.write("Matches:" + Integer.toString(four) + "\r\n");
            out.write("Min dist:" + Integer.toString(dFour[0].intValue()) + "\r\n");
            out.write("Max dist:" + Integer.toString(dFour[1].intValue()) + "\r\n");
            out.write("Ave dist:" + Tools.getFormatted("%1$8.1f", dFour[2].doubleValue()) + "\r\n");
            out.write("Center dist:" + Tools.getFormatted("%1$8.1f", (dFour[0].doubleValue() + dFour[1].doubleValue()) / 2) + "\r\n");
            out.write("\r\n");
            out.write("Five:\r\n");
            out.write("Matches:" + Integer.toString(five) + "\r\n");
            out.write("Min dist:" + Integer.toString(dFive[0].intValue()) + "\r\n");
            out.write("Max dist:" + Integer.toString(dFive[1].intValue()) + "\r\n");
            out.write("Ave dist:" + Tools.getFormatted("%1$8.1f", dFive[2].doubleValue()) + "\r\n");
            out.write("Center dist:" + Tools.getFormatted("%1$8.1f", (dFive[0].doubleValue() + dFive[1].doubleValue()) / 2) + "\r\n");
        }

    }

    /**
     * Each line must hold a colon, then a first field ended by a space, then semicolon-separated
     * start-end pairs; the text before the colon becomes the pattern, and the first field after it
     * is skipped. Example: abc: 2 10-25;40-31 adds pattern abc and distances 15 and 9. Positions
     * are split at the first hyphen, so they must be non-negative integers.
     */
    private void collectPatternAndOccurances(File f, ArrayList<Integer> distances, ArrayList<String> patterns) throws Exception {
        try (BufferedReader in = new BufferedReader(new FileReader(f))) {
            while (in.ready()) {
                String line = in.readLine();
                patterns.add(line.substring(0, line.indexOf(":")).trim());
                line = line.substring(line.indexOf(":") + 1).trim();
                line = line.substring(line.indexOf(" ")).trim();
                StringTokenizer tokens = new StringTokenizer(line, ";");
                while (tokens.hasMoreTokens()) {
                    String token = tokens.nextToken();
                    int start = Integer.parseInt(token.substring(0, token.indexOf("-")).trim());
                    int end = Integer.parseInt(token.substring(token.indexOf("-") + 1).trim());
                    distances.add(Math.abs(end - start));
                }
            }
        }
    }

    /**
     * The minimum starts at Integer.MAX_VALUE and the maximum at zero, and the sum is kept in a
     * long so that many large distances do not overflow. An empty list leaves the minimum at
     * Integer.MAX_VALUE, the maximum at 0 and the average at NaN from 0.0 / 0.
     */
    private Double[] evaluteDistances(ArrayList<Integer> distances) {
        int minDist = Integer.MAX_VALUE;
        int maxDist = 0;
        long aveDist = 0;
        for (Integer i : distances) {
            if (i > maxDist) {
                maxDist = i;
            }
            if (i < minDist) {
                minDist = i;
            }
            aveDist += i;
        }
        Double[] res = new Double[3];
        res[0] = (double) minDist;
        res[1] = (double) maxDist;
        res[2] = (double) aveDist / distances.size();
        return res;
    }

    /**
     * Sums the entries; with the single-entry lists built in execute, the result equals that one
     * entry.
     */
    private int count(ArrayList<Integer> matches) {
        int cnt = 0;
        for (int v : matches) {
            cnt += v;
        }
        return cnt;
    }

    /**
     * Writes each pattern on its own CRLF-terminated line in collection order and overwrites the
     * file; duplicates from different source files are kept.
     */
    private void writePattern(String path, ArrayList<String> patterns) throws Exception {
        try (BufferedWriter out = new BufferedWriter(new FileWriter(path))) {
            String p = null;
            int count = 0;
            for (String s : patterns) {
                out.write(s + "\r\n");
            }
        }
    }

    private void list(BufferedWriter out, HashMap<Integer, Integer> multi) throws Exception {
        Iterator it = multi.keySet().iterator();
        while (it.hasNext()) {
            Integer key = (Integer) it.next();
            Integer count = multi.get(key);
            out.write(Integer.toString(key) + ": " + Integer.toString(count) + "\r\n");
        }
    }
}
