package de.belvivia.encrypter.applications.tools;

import Common.GUITools.GBA;

import de.belvivia.encrypter.model.KeyFile;
import de.belvivia.encrypter.tools.HexTool;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Determines the frequencies of consecutive byte pairs of two key files and paints them side by side as grey planes.
 */
public class KeyAnalyzer2
extends JFrame
{
    private final Dimension       SIZE                        = new Dimension(600, 300);

    private final String          SOURCE_1                    = "F:\\Bundle\\MandelChaos";
    private final String          SOURCE_2                    = "F:\\\\Bundle\\\\Liouville";

    /**
     * One pixel per pair of byte values, 256 x 256, for each of the two key files.
     */
    private final BufferedImage   firstImg                    = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
    private final BufferedImage   secondImg                   = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);


    public static void main(final String[] args)
    {
        try
        {
            new KeyAnalyzer2();
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
    }

    /***
     * Creates the instance.
     * @throws HeadlessException
     */
    public KeyAnalyzer2()
    throws HeadlessException
    {
        init();
    }

    /***
     * Initializes the new instance.
     */
    private void init()
    {
        // A failure while building the planes is only printed. The window is still shown, with the
        // images left empty.
        try
        {
            execute();
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }

        this.setPreferredSize(this.SIZE);
        this.getContentPane().setLayout(new GridBagLayout());
        this.getContentPane().add(new Display(), GBA.getLocationCeBoth(0, 0));

        this.pack();
        final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        this.setLocation(screenSize.width / 2 - this.getWidth() / 2, screenSize.height / 2 - this.getHeight() / 2);

        setVisible(true);
    }

    /***
     * Builds the planes based on the key files.
     */
    private void execute()
    throws Exception
    {
        buildPlane(this.SOURCE_1, this.firstImg);
        buildPlane(this.SOURCE_2, this.secondImg);
    }

    @Override
    protected void processWindowEvent(final WindowEvent e)
    {
        if (e.getID() == WindowEvent.WINDOW_CLOSING)
        {
            super.processWindowEvent(e);
            System.exit(0);
        }
        else
            super.processWindowEvent(e);
    }

    /***
     * Build a plane for the key file specified by the given path.
     * @param source The path to the key file.
     * @param img The image the plane is painted into.
     * @throws Exception
     */
    private void buildPlane(final String source, final BufferedImage img)
    throws Exception
    {
        // values[first][second] counts how often a byte pair occurs.
        final int[][] values   = new int[256][256];

        final File f   = new File(source);
        final KeyFile kf = KeyFile.takeAsKey(f);

        final byte[] key = kf.getKey();
        final int inx    = KeyFile.getKeyStartingPoint(key);

        // Steps by 2, so the pairs do not overlap. The bound key.length-1 keeps j+1 inside the
        // array. For example, bytes 0x03 0x07 increment values[3][7].
        for (int j = inx; j < key.length-1; j += 2)
        {
            final int ix = HexTool.byteToInt(key[j]);
            final int iy = HexTool.byteToInt(key[j+1]);

            values[ix][iy]++;
        }

        // Held as float so the division below is done in floating point.
        float max = 0;

        for (int x = 0; x < 256; x++)
            for (int y = 0; y < 256; y++)
                if (values[x][y] > max)
                    max = values[x][y];

        for (int x = 0; x < 256; x++)
            for (int y = 0; y < 256; y++)
            {
                // Brightness from 0 to 1. The most frequent pair becomes white and pairs that
                // never occur become black.
                final float fl = values[x][y] / max;
                // Hue and saturation 0 produce a grey tone.
                final Color c = Color.getHSBColor(0f, 0f, fl);
                img.setRGB(x, y, c.getRGB());
            }
    }

    /***
     * The display inner class.
     */
    class Display
    extends JPanel
    {
        @Override
        public void paintComponent(final Graphics g)
        {
            super.paintComponent(g);

            // The left image sits 5 px from the left edge and the right one 5 px from the right
            // edge (261 = 256 + 5). Both are centred vertically.
            g.drawImage(KeyAnalyzer2.this.firstImg, 5, (this.getHeight()-256)/2, null);
            g.drawImage(KeyAnalyzer2.this.secondImg, this.getWidth()-261, (this.getHeight()-256)/2, null);
        }
    }
}
