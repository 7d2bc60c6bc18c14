/*
 * Draws a pie chart with a title and callout labels inside a scaled panel whose world range is
 * padded on each side by frameXpart and frameYpart. Each repaint runs paintContents: the title
 * first, then labels placed around the ellipse given to setPieDimension, then the slices handed to
 * PieRenderer, which shares this panel's coordinate mapping. Each label starts at the midpoint
 * angle of its slice, is pushed outward, and is then shifted vertically off earlier labels. Labels
 * of slices too small to show are laid out in two rows at the bottom left. An optional
 * ExternalPainter gets hooks before and after the background fill and after the whole paint.
 */
package Common.GUITools;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

public class PiePanel extends ScaledPanel implements Scalable, MouseMotionListener {
    /**
     * Fraction of the total below which a label is not placed at its slice but moved to the bottom
     * rows; e.g. a value of 0.0005 in a total of 10 is 0.00005 and goes there.
     */
    private final float DISPLAY_LIMIT = 0.0001f;

    /**
     * Bounding box of one label, with the x positions of its main line (tx) and second line (tsx)
     * and the directions it is pushed; text y is derived from the box's y when painted.
     */
    class LabelRect extends Rectangle {
        private final int shiftDirectionY;
        private final int shiftDirectionX;
        private final String label;
        private final String subLabel;
        private final Color col;
        private int tx, tsx;

        public LabelRect(int x, int y, int w, int h, int sdx, int sdy, int tx, int tsx, String label, String subLabel, Color col) {
            super(x, y, w, h);
            this.shiftDirectionY = sdy;
            this.shiftDirectionX = sdx;
            this.tx = tx;
            this.tsx = tsx;
            this.col = col;
            this.label = label;
            this.subLabel = subLabel;
        }

        private String getLabel() {
            return label;
        }

        public String getSubLabel() {
            return subLabel;
        }

        public int getShiftDirectionX() {
            return shiftDirectionX;
        }

        public int getShiftDirectionY() {
            return shiftDirectionY;
        }

        public Color getColor() {
            return col;
        }

        public int getTsx() {
            return tsx;
        }

        public int getTx() {
            return tx;
        }

        /**
         * Moves the box and both text x positions by the same offset so the text stays inside; y
         * needs no extra step because paintLabel takes the baselines from y.
         */
        public void moveRect(int x, int y) {
            this.x += x;
            this.y += y;
            tsx += x;
            tx += x;
        }
    }

    /**
     * Draws through this panel's Scalable mapping, so its pixel positions follow the panel's
     * current scaling.
     */
    private PieRenderer renderer = new PieRenderer(this);
    /**
     * Negative entries are left out of the total and give a zero-width slice with no label.
     */
    float[] values = {0.27f, 0.63f, 0.55f};
    /**
     * Drawn only when the array is as long as values; a newline splits an entry into a bold line
     * and a plain second line.
     */
    String[] xLables;
    private final float FRAME_X_PART = 0.05f;
    private final float FRAME_Y_PART = 0.2f;
    private float frameXpart = FRAME_X_PART;
    private float frameYpart = FRAME_Y_PART;
    private String chartTitle = "";
    private Color titleColor = Color.BLACK;
    private Color xLablesColor = Color.BLACK;
    /**
     * Read back to front: slice i uses entry values.length - i - 1, so there must be at least as
     * many colors as values; with the defaults the first value is red and the last green.
     */
    private Color[] piePiecesColors = new Color[]{Color.GREEN, Color.BLUE, Color.RED};
    /**
     * World bounds of the chart; init pads them to form the scaling, and paintBackground fills
     * exactly this unpadded area.
     */
    private float xMin = 0, yMin = 0, xMax = 10, yMax = 10;
    private int titleFontStyle = Font.BOLD;
    private float titleFontSize = 16;
    private ExternalPainter xpaint = null;
    private float xCenter, yCenter, xRadius, yRadius, thickness;
    /**
     * Both are rebuilt on every label paint: boxes already placed, which adjustRect keeps new
     * boxes off, and boxes of tiny slices laid out separately.
     */
    private ArrayList<LabelRect> usedSpaces = new ArrayList<>();
    private ArrayList<LabelRect> notDisplayed = new ArrayList<>();

    public PiePanel() {
        super("");
        init();
    }

    /**
     * Registers this panel for mouse motion, though its handlers do nothing.
     */
    public PiePanel(ExternalPainter xp) {
        this();
        addMouseMotionListener(this);
        xpaint = xp;
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        // The external painter runs after everything the superclass paint draws.
        if (xpaint != null)
            xpaint.postPaint(g, this);
    }

    private void init() {
        // Pads the world range by the frame fractions on each side; with the defaults x becomes
        // -0.5..10.5 and y -2..12.
        setScaling(xMin - (xMax - xMin) * frameXpart, yMin - (yMax - yMin) * frameYpart,
                xMax + (xMax - xMin) * frameXpart, yMax + (yMax - yMin) * frameYpart);
        renderer.setColors(piePiecesColors[0], new Color(0, 96, 0));
    }

    @Override
    public void paintBackground(Graphics g) {
        if (xpaint != null)
            xpaint.firstPaint(g, this);
        g.setColor(this.getBackground());
        // The top edge is iy(yMax), so the height is iy(yMin) - iy(yMax); only the unpadded data
        // area gets the background color.
        g.fillRect(ix(xMin), iy(yMax), ix(xMax) - ix(xMin), iy(yMin) - iy(yMax));
        if (xpaint != null)
            xpaint.prePaint(g, this);
    }

    /**
     * Turns values into cumulative shares of the non-negative total; with the defaults the total
     * is 1.45 and the shares are about 0.186, 0.621 and 1.0.
     */
    private void paintPiePices(Graphics g, float[] values) {
        float sum = 0f;
        float lastShare = 0f;
        float share = 0f;
        int count = values.length;

        for (int i = 0; i < values.length; i++) {
            if (values[i] >= 0)
                sum += values[i];
        }
        Color[] colors = new Color[values.length];
        float cumulative[] = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            if (values[i] >= 0)
                share += values[i] / sum;
            cumulative[i] = share;
            lastShare = share;
            // Same reversed color order as paintLables, so each label box matches its slice.
            colors[i] = piePiecesColors[count - i - 1];
        }
        // paintCake uses the pixel box computed inside renderPiePieces, so this order is required.
        renderer.renderPiePieces(g, cumulative, colors);
        renderer.paintCake(g);
    }

    /**
     * Must be called before painting: label anchors use these fields and the renderer uses its
     * copy; until then all are zero.
     */
    public void setPieDimension(float xCenter, float yCenter, float radiusX, float radiusY, float thickness) {
        this.xCenter = xCenter;
        this.yCenter = yCenter;
        this.xRadius = radiusX;
        this.yRadius = radiusY;
        this.thickness = thickness;
        renderer.setPieDimension(xCenter, yCenter, radiusX, radiusY, thickness);
    }

    /**
     * paintBackground uses the new bound at once, but the scaling only updates when init runs
     * again through setValues.
     */
    public void setYmax(float maxY) {
        this.yMax = maxY;
    }

    public void setValues(float[] newValues) {
        values = newValues;
        // Rebuilds the scaling, so bound and frame changes made by the other setters take effect
        // here.
        init();
    }

    public void setChartTitle(String chartTitle) {
        this.chartTitle = chartTitle;
    }

    public void setXLables(String[] xLables) {
        this.xLables = xLables;
    }

    private void paintTitle(Graphics g) {
        if (chartTitle != null && chartTitle.length() > 0) {
            Font oldFont = g.getFont();
            g.setColor(titleColor);
            g.setFont(g.getFont().deriveFont(titleFontStyle, titleFontSize));
            FontMetrics fm = g.getFontMetrics();
            fm = g.getFontMetrics();
            // Centred horizontally; the baseline sits half a font height above the middle of the
            // top frame strip, e.g. height 400, frameYpart 0.2 and font height 20 give y = 40 - 10
            // = 30.
            int x = (getWidth() - fm.stringWidth(chartTitle)) / 2;
            int y = (int) (getHeight() * frameYpart / 2 - fm.getHeight() / 2);
            g.drawString(chartTitle, x, y);
            g.setFont(oldFont);
        }
    }

    /**
     * Runs before the slices are drawn, so the half-transparent slices are painted over any box
     * that overlaps the pie.
     */
    private void paintLables(Graphics g) {
        usedSpaces.clear();
        notDisplayed.clear();
        String label;
        String subLabel = null;
        if (xLables != null && xLables.length == values.length) {
            Graphics2D g2 = (Graphics2D) g;
            Font oldFont = g.getFont();
            g.setColor(xLablesColor);
            Font boldFont = g.getFont().deriveFont(Font.BOLD);
            g.setFont(boldFont);
            FontMetrics fm = g.getFontMetrics();
            float sum = 0f;
            float lastShare = 0f;
            float share = 0f;
            float s[] = new float[values.length];
            // Total and shares follow the same non-negative rule as paintPiePices, so the label
            // angles match the drawn slices.
            for (int i = 0; i < values.length; i++)
                if (values[i] >= 0)
                    sum += values[i];
            for (int i = 0; i < values.length; i++) {
                if (values[i] >= 0) {
                    share += values[i] / sum;
                    // Midpoint of slice i as a fraction of the full turn; e.g. with the defaults
                    // the first slice spans 0..0.186, so its label sits at 0.093, about 33
                    // degrees.
                    s[i] = (share + lastShare) / 2;
                    lastShare = share;
                }
            }

            for (int i = values.length - 1; i >= 0; i--) {
                if (values[i] >= 0) {
                    // Only the first newline splits; any later ones stay in the second line.
                    if (xLables[i].contains("\n")) {
                        label = xLables[i].substring(0, xLables[i].indexOf("\n"));
                        subLabel = xLables[i].substring(xLables[i].indexOf("\n") + 1);
                    } else {
                        label = xLables[i];
                        subLabel = null;
                    }
                    double angle = s[i] * 2 * Math.PI;
                    // Anchor point in pixels on the ellipse rim at the slice's mid angle.
                    int ixa0 = ix(xCenter + (float) (Math.cos(angle) * xRadius));
                    int iya0 = iy(yCenter + (float) (Math.sin(angle) * yRadius));
                    int tw, th, tx, ty, tsx = 0, tsy = 0, shiftDirectionX, shiftDirectionY;
                    int dy;
                    shiftDirectionX = shiftDirectionY = 1;
                    // Slices in the first half of the turn place the box two font heights above
                    // the anchor and are pushed upward on collision; the rest go 1.5 font heights
                    // below and are pushed down.
                    if (s[i] >= 0 & s[i] <= 0.5f) {
                        dy = (-fm.getHeight() * 2);
                        shiftDirectionY = -1;
                    } else {
                        dy = fm.getHeight() * 3 / 2;
                    }
                    // Between a quarter and three quarters of the turn the text ends at the anchor
                    // and the box is pushed left; otherwise the text starts at the anchor and the
                    // box goes right.
                    if ((s[i] >= 0.25f) & (s[i] <= 0.75f)) {
                        tw = fm.stringWidth(label);
                        th = fm.getHeight();
                        tx = ixa0 - tw;
                        ty = iya0 + dy;
                        if (subLabel != null) {
                            int sl = fm.stringWidth(subLabel);
                            tw = sl > tw ? sl : tw;
                            th = 2 * fm.getHeight();
                            // The main line spans ixa0 - labelWidth to ixa0, and the second line
                            // is centred under it.
                            tsx = ixa0 - fm.stringWidth(label) / 2 - sl / 2;
                            tsy = iya0 + dy + fm.getHeight();
                        }
                        shiftDirectionX = -1;
                    } else {
                        tw = fm.stringWidth(label);
                        th = fm.getHeight();
                        tx = ixa0;
                        ty = iya0 + dy;
                        if (subLabel != null) {
                            int sl = fm.stringWidth(subLabel);
                            tw = sl > tw ? sl : tw;
                            th = 2 * fm.getHeight();
                            // The main line spans ixa0 to ixa0 + labelWidth, and the second line
                            // is centred under it.
                            tsx = ixa0 + fm.stringWidth(label) / 2 - sl / 2;
                            tsy = iya0 + dy + fm.getHeight();
                        }
                    }

                    // Same reversed color as the slice, at half opacity.
                    Color c = piePiecesColors[values.length - i - 1];
                    c = new Color(c.getRed(), c.getGreen(), c.getBlue(), 128);
                    // The box starts at whichever line begins further left, one font height above
                    // ty, and is half a font height taller than the text.
                    LabelRect rect = new LabelRect(subLabel != null && tsx < tx ? tsx : tx, ty - fm.getHeight(), tw, th + fm.getHeight() / 2, shiftDirectionX, shiftDirectionY, tx, tsx, label, subLabel, c);
                    // Pads the box by 5 pixels on each side, then moves box and text 35 pixels
                    // away from the pie horizontally.
                    rect.x -= 5;
                    rect.width += 10;
                    rect.moveRect(shiftDirectionX * 35, 0);
                    // Tiny slices skip collision handling and are never added to usedSpaces.
                    if ((values[i] / sum) > DISPLAY_LIMIT) {
                        adjustRect(rect);
                        paintLabel(g, rect, fm, boldFont, oldFont);
                        usedSpaces.add(rect);
                    } else {
                        this.notDisplayed.add(rect);
                    }
                }
            }

            // Start of the bottom rows, just inside the lower left corner of the data area.
            int ix = ix(xMin + (xMax - xMin) * 0.005f);
            int iy = iy(yMin + (yMax - yMin) * 0.01f);
            int dty = 0;
            int count = 0;
            boolean switched = false;

            for (LabelRect lb : notDisplayed) {
                // Moves the text x positions by the same amount as the box.
                lb.tx -= (lb.x - ix);
                lb.tsx -= (lb.x - ix);
                lb.x = ix;
                lb.y = iy + dty;
                paintLabel(g, lb, fm, boldFont, oldFont);
                ix += lb.width + 5;
                count++;
                // The second row starts once half the hidden labels, rounded down, are placed;
                // e.g. with 5 labels, 1 and 2 fill row one and 3 to 5 fill row two, offset by the
                // current box height plus 5.
                if (count >= notDisplayed.size() / 2 && !switched) {
                    switched = true;
                    ix = ix(xMin + (xMax - xMin) * 0.005f);
                    dty = lb.height + 5;
                }
            }
            // paintLabel leaves its fonts set, so the original font is restored once at the end.
            g.setFont(oldFont);
        }
    }

    /**
     * Draws the box background, then the main line in bold with its baseline one font height below
     * the box top, then the second line in plainFont one height lower.
     */
    private void paintLabel(Graphics g, LabelRect rect, FontMetrics fm, Font boldFont, Font plainFont) {
        g.setFont(boldFont);
        fillRoundRect(g, rect);
        g.setColor(xLablesColor);
        g.drawString(rect.getLabel(), rect.getTx(), rect.y + fm.getHeight());
        if (rect.getSubLabel() != null) {
            g.setFont(plainFont);
            g.drawString(rect.getSubLabel(), rect.getTsx(), rect.y + 2 * fm.getHeight());
        }
    }

    @Override
    public void paintGrid(Graphics2D g) {

    }

    @Override
    public void paintContents(Graphics g) {
        paintTitle(g);
        paintLables(g);
        paintPiePices(g, values);
    }

    public float getMaxX() {
        return this.xMax;
    }

    public float getMaxY() {
        return this.yMax;
    }


    public void setFrameXpart(float frameXpart) {
        this.frameXpart = frameXpart;
    }

    public void setFrameYpart(float frameYpart) {
        this.frameYpart = frameYpart;
    }

    public void setPiePicesColors(Color[] piePicesColors) {
        this.piePiecesColors = piePicesColors;
    }

    public void setxLablesColor(Color xLablesColor) {
        this.xLablesColor = xLablesColor;
    }

    public void setTitleColor(Color titleColor) {
        this.titleColor = titleColor;
    }


    public void setTitleFontParameter(int style, float size) {
        titleFontSize = size;
        titleFontStyle = style;
    }


    @Override
    public void mouseDragged(MouseEvent e) {
    }

    @Override
    public void mouseMoved(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    public void setColors(Color[] colors) {
        piePiecesColors = colors;
    }


    // Shifts the label vertically until it no longer overlaps already placed labels
    private void adjustRect(LabelRect rect) {
        boolean notFree = false;
        // Each hit moves the box 5 pixels past the blocker in the box's own direction and rescans
        // from the start. Moves always go the same way, so a box that has passed a blocker never
        // meets it again, and the loop ends after at most one move per placed box.
        do {
            notFree = false;
            for (LabelRect r : usedSpaces) {
                notFree = false;
                notFree |= r.intersects(rect);
                if (notFree) {
                    if (rect.shiftDirectionY > 0)
                        rect.y = r.y + r.height + 5;
                    else
                        rect.y = r.y - rect.height - 5;
                    break;
                }
            }
        } while (notFree);
    }

    /**
     * Paints the label background into a transparent image the size of the box, then draws it at
     * the box position: a half-opacity body, gray top and bottom edges inset by 4, gray sides, and
     * corners rounded by stepped rows, gray diagonals and fainter pixels outside them.
     */
    private void fillRoundRect(Graphics g, LabelRect rect) {
        float brightnessStart = 0.5f, brightnessEnd = 0.5f;
        BufferedImage bi = new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_INT_ARGB);
        Graphics ig = bi.getGraphics();
        ig.setColor(getBackground());
        ig.fillRect(rect.x, rect.y, rect.width, rect.height);
        int he = bi.getHeight() - 1;
        int we = bi.getWidth() - 1;
        ig.setColor(Color.GRAY);
        ig.drawLine(4, he, we - 4, he);
        ig.setColor(Color.GRAY);
        ig.drawLine(4, 0, we - 4, 0);
        ig.setColor(rect.getColor());
        // The body covers rows 4 to height - 5; rows 1 to 3 and their bottom mirrors are filled
        // further down with narrower lines.
        ig.fillRect(1, 4, we - 1, bi.getHeight() - 8);
        int h = bi.getHeight() - 4;
        int h0 = h - 4;
        float hsb[] = new float[4];
        float hsb0[] = new float[4];
        float b, db = brightnessStart - brightnessEnd;

        // Side edges for rows 4 to height - 5; start and end brightness are both 0.5, so the
        // computed gradient is a constant mid gray.
        for (int i = 4; i < h; i++) {
            b = brightnessStart - (((float) (i - 4) / h0) * db);
            Color c = Color.getHSBColor(0, 0, b);
            bi.setRGB(0, i, c.getRGB());
            bi.setRGB(we, i, c.getRGB());
        }
        Color c = rect.getColor();
        ig.setColor(c);
        hsb0 = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), hsb0);
        hsb[0] = hsb0[0];
        // Rows 1 to 3 start at x = 3, 2 and 1, end symmetrically and are mirrored at the bottom,
        // which steps the corners inward.
        for (int i = 0; i < 3; i++) {
            ig.drawLine(3 - i, i + 1, we - (3 - i), i + 1);
            ig.drawLine(3 - i, he - (i + 1), we - (3 - i), he - (i + 1));
        }
        // Four-pixel gray diagonals join the edges at each corner, e.g. (0,3), (1,2), (2,1) and
        // (3,0) at the top left.
        for (int i = 0; i < 4; i++) {
            bi.setRGB(i, 3 - i, Color.GRAY.getRGB());
            bi.setRGB(bi.getWidth() - 1 - i, 3 - i, Color.GRAY.getRGB());
            bi.setRGB(i, he - (3 - i), Color.GRAY.getRGB());
            bi.setRGB(we - (3 - i), he - i, Color.GRAY.getRGB());
        }
        c = Color.GRAY;
        // Gray at alpha 192 just outside the diagonals, and alpha 64 further out, softens the
        // corner steps.
        c = new Color(c.getRed(), c.getGreen(), c.getBlue(), 192);
        ig.setColor(c);
        ig.drawLine(2, 0, 2, 0);
        ig.drawLine(1, 1, 1, 1);
        ig.drawLine(0, 2, 0, 2);

        ig.drawLine(we, 2, we - 2, 0);
        c = Color.GRAY;
        c = new Color(c.getRed(), c.getGreen(), c.getBlue(), 192);
        ig.setColor(c);
        ig.drawLine(2, he, 2, he);
        ig.drawLine(1, he - 1, 1, he - 1);
        ig.drawLine(0, he - 2, 0, he - 2);
        ig.drawLine(we, he - 2, we - 2, he);
        c = Color.GRAY;
        c = new Color(c.getRed(), c.getGreen(), c.getBlue(), 64);
        ig.setColor(c);
        ig.drawLine(1, 0, 1, 0);
        ig.drawLine(0, 1, 0, 1);
        ig.drawLine(we - 1, 0, we - 1, 0);
        ig.drawLine(we, 1, we, 1);
        c = Color.GRAY;
        c = new Color(c.getRed(), c.getGreen(), c.getBlue(), 64);
        ig.setColor(c);
        ig.drawLine(1, he, 1, he);
        ig.drawLine(0, he - 1, 0, he - 1);
        ig.drawLine(we - 1, he, we - 1, he);
        ig.drawLine(we, he - 1, we, he - 1);
        g.drawImage(bi, rect.x, rect.y, null);
    }

}
