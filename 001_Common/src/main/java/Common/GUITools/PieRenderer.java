/*
 * Draws the slices and outline of an elliptical pie in pixels, converting the world-unit center
 * and radii it is given through a Scalable mapping. renderPiePieces recomputes the pixel bounding
 * box and then fills one half-transparent arc per cumulative share. paintCake outlines the ellipse
 * using the box from the last render, so it must follow renderPiePieces.
 */
package Common.GUITools;

import java.awt.Color;
import java.awt.Graphics;

public class PieRenderer {
    private Scalable scaler;
    private float pieCenterX, pieCenterY, pieRadiusX, pieRadiusY, pieThickness;
    private int x0, y0, pieWidth, pieHeight;
    private float barWidth;
    private Color shadedColor;
    private Color baseColor;
    private float LEFT_POSITION = 0.2f;
    private float RIGHT_POSITION = 0.7f;

    public PieRenderer(Scalable sc) {
        scaler = sc;
    }

    public void setPieDimension(float xCenter, float yCenter, float radiusX, float radiusY, float thickness) {
        pieCenterX = xCenter;
        pieCenterY = yCenter;
        pieRadiusX = radiusX;
        pieRadiusY = radiusY;
        pieThickness = thickness;
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }

    public float getBarWidth() {
        return barWidth;
    }

    public void setColors(Color base, Color shade) {
        baseColor = base;
        shadedColor = shade;
    }


    /**
     * Shares become whole degrees by truncation, and the last end is forced to 360 to close any
     * gap; e.g. 0.25, 0.6, 1.0 give arcs 0-90, 90-216 and 216-360. colors needs one entry per
     * share.
     */
    public void renderPiePieces(Graphics g, float[] cumulative, Color[] colors) {
        int startAngle;
        int endAngle;
        int i = 0;
        startAngle = 0;
        scalePie();
        for (float cumulativeShare : cumulative) {
            endAngle = (int) (cumulativeShare * 360);
            if (i == cumulative.length - 1)
                endAngle = 360;
            Color c = colors[i];
            c = new Color(c.getRed(), c.getGreen(), c.getBlue(), 128);
            g.setColor(c);
            // AWT arcs start at three o'clock and run counterclockwise for positive extents.
            g.fillArc(x0, y0, pieWidth, pieHeight, startAngle, endAngle - startAngle);
            startAngle = endAngle;
            i++;
        }
    }

    private float shadeFactor(int x, int refX, float shade) {
        float position;
        float sValue = 1;
        position = (float) (scaler.rx(x) - scaler.rx(refX)) / barWidth;
        if (position < 2 * LEFT_POSITION) {
            position = (LEFT_POSITION - position) / LEFT_POSITION;
            sValue = Math.abs(position) * shade;
        } else
            sValue = shade;
        return sValue;
    }

    private float blendBrightness(int x, int refX, float from, float to) {
        float bValue = from;
        float position = (float) (scaler.rx(x) - scaler.rx(refX)) / barWidth;
        if (position >= (1 - 2 * (1 - RIGHT_POSITION))) {
            position = (RIGHT_POSITION - position) / (1 - RIGHT_POSITION);
            bValue = Math.abs(position) * (from - to) + to;
        } else
            bValue = from;
        return bValue;
    }

    /**
     * The box's top left is the world point (center x - radius x, center y + radius y), and its
     * size is the diameters times the scale factors.
     */
    private void scalePie() {
        x0 = scaler.ix(pieCenterX - pieRadiusX);
        y0 = scaler.iy(pieCenterY + pieRadiusY);
        pieWidth = (int) (scaler.getSx() * (2 * pieRadiusX));
        pieHeight = (int) (scaler.getSy() * 2 * pieRadiusY);
    }

    void paintCake(Graphics g) {
        g.setColor(Color.BLACK);
        g.drawArc(x0, y0, pieWidth, pieHeight, 0, 360);
    }
}
