/*
 * Maps world coordinates to pixels and back per axis, with scale factors.
 */
package Common.GUITools;

public interface Scalable {
    public int ix(float x);

    public int iy(float y);

    public float rx(int px);

    public float ry(int py);

    public float getSx();

    public float getSy();
}
