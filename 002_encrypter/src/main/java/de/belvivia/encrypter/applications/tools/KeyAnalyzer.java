/*
 * Builds a byte-value histogram of one key bundle read from a fixed path and shows it in a window
 * together with two quality figures. The constructor runs calculate before any Swing setup, so
 * norm, bundleFile and qualityValues are filled before the inner Display panel first paints from
 * them. Display draws norm as a polyline with one pixel per byte value and prints the two figures
 * near the lower right corner. Closing the window ends the JVM.
 */
package de.belvivia.encrypter.applications.tools;

import Common.Tools.Tools;

import de.belvivia.encrypter.model.KeyFile;
import de.belvivia.encrypter.tools.HexTool;
import de.belvivia.encrypter.tools.KeyQualityAssessor;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Determines the relative frequencies of the byte values of a key bundle/ individual key and paints them
 * together with the quality values of the key.
 */
public class KeyAnalyzer
extends JFrame
{
    private final Dimension SIZE                    = new Dimension(380, 400);

    private final String    SOURCE                  = "E:\\Bundle\\10MB";

    /**
     * Relative frequency of each byte value, scaled so that the most frequent value is 1.0; index
     * 0 is never written and stays 0.
     */
    private final float[]   norm                    = new float[256];
    private Double[]        qualityValues;

    private File bundleFile;


    public static void main(final String[] args)
    {
        try
        {
            new KeyAnalyzer();
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
    }

    public KeyAnalyzer()
    throws Exception
    {
        init();
    }

    private void init()
    throws Exception
    {
        // Runs first so that an unreadable bundle throws out of the constructor before a window
        // exists, and Display is only created once its data is set.
        calculate();

        setPreferredSize(SIZE);
        setTitle("Rel. frequency of byte values");
        getContentPane().setLayout(new GridBagLayout());
        getContentPane().add(new Display(), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        pack();
        final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the window: on a 1920 pixel wide screen the 380 pixel frame is placed at x = 960
        // - 190 = 770.
        this.setLocation(screenSize.width / 2 - this.getWidth() / 2, screenSize.height / 2 - this.getHeight() / 2);

        setVisible(true);
    }

    private void calculate()
    throws Exception
    {
        this.bundleFile  = new File(this.SOURCE);
        // The whole file is held in memory, so its length has to fit an int.
        final byte[] key = new byte[(int)this.bundleFile.length()];

        try (final BufferedInputStream bis = new BufferedInputStream(new FileInputStream(this.SOURCE)))
        {
            bis.read(key);
        }

        final int[] counts   = new int[256];
        final int[] diffs    = new int[256];
        int max        = 0;
        int dmax       = 0;
        int inx        = 0;
        // Counting begins at the key's starting point, so the bytes in front of it stay out of the
        // histogram.
        final int start = KeyFile.getKeyStartingPoint(key);
        for (int j = start; j < key.length; j++)
        {
            final byte b = key[j];
            // HexTool.byteToInt turns the signed byte into an index for the 256 counters.
            counts[HexTool.byteToInt(b)]++;

            int i;
            // Difference of neighbouring bytes, wrapping at offset 0 to the last byte; inx counts
            // from 0 whatever start is.
            if(inx == 0)
                i = Math.abs(HexTool.byteToInt(key[inx])-HexTool.byteToInt(key[key.length-1]));
            else
                i = Math.abs(HexTool.byteToInt(key[inx])-HexTool.byteToInt(key[inx-1]));
            diffs[i]++;
            inx++;
        }

        inx = 0;
        for (final int c : counts)
        {
            if (c > max)
                max = c;

            if (diffs[inx] > dmax)
                dmax = diffs[inx];

            inx++;
        }

        // Divides each count by the largest one: with max 1000, a value seen 500 times gets 0.5.
        for (int jnx = 1; jnx < this.norm.length; jnx++)
        {
            this.norm[jnx] = ((float)counts[jnx] / max);
        }

        final de.belvivia.encrypter.tools.KeyQualityAssessor kqa = new de.belvivia.encrypter.tools.KeyQualityAssessor();

        this.qualityValues = kqa.determineQuality(key);

        System.out.println(this.qualityValues[0]);
        System.out.println(this.qualityValues[1]);
    }

    @Override
    protected void processWindowEvent(final WindowEvent e)
    {
        if (e.getID() == WindowEvent.WINDOW_CLOSING)
        {
            super.processWindowEvent(e);
            // Exits only after the default closing handling has run.
            System.exit(0);
        }
        else
        {
            super.processWindowEvent(e);
        }
    }

    class Display
    extends JPanel
    {
        @Override
        public void paintComponent(final Graphics g)
        {
            super.paintComponent(g);

            final int hMax = this.getHeight();

            // Each byte value i is used directly as the x pixel and heights are measured up from
            // the bottom, so norm 1.0 reaches y 0 and norm 0.5 in a 400 pixel panel reaches y 200;
            // the curve spans x 1 to 255 however wide the panel is.
            for (int i = 1; i < KeyAnalyzer.this.norm.length-1; i++)
                g.drawLine(i, (int)(hMax - (hMax * KeyAnalyzer.this.norm[i])), i+1, (int)(hMax - (hMax * KeyAnalyzer.this.norm[i+1])));

            // The text block is anchored 120 pixels from the right and 100 from the bottom, and
            // its rows are spaced by the font height.
            final int leftTextBorder = this.getWidth()-120;
            final int topTextBorder  = this.getHeight()-100;
            final FontMetrics fm = g.getFontMetrics();
            g.drawString("Analysed key bundle:", leftTextBorder, topTextBorder-(3*fm.getHeight()));
            g.drawString(KeyAnalyzer.this.bundleFile.getName(), leftTextBorder, topTextBorder-(2*fm.getHeight()));
            g.drawString("Equal distribution", leftTextBorder, topTextBorder);
            g.drawString(Tools.getFormatted("%1$6.4f", KeyAnalyzer.this.qualityValues[0].doubleValue()), leftTextBorder, topTextBorder+fm.getHeight());
            g.drawString("Scattering", leftTextBorder, topTextBorder+(3*fm.getHeight()));
            // Scattering is shown as 1 minus the second quality value, both figures with four
            // decimals.
            g.drawString(Tools.getFormatted("%1$6.4f", 1.0-KeyAnalyzer.this.qualityValues[1].doubleValue()), leftTextBorder, topTextBorder+(4*fm.getHeight()));
        }
    }
}
