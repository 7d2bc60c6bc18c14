package Common.Tools;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Container to store two array of points. The first is the measured point and
 * the second the corresponding target point.
 */

public class PointArrays implements Serializable {

  static final long serialVersionUID = -8785254999832780934L;

  /**
   * array list of measured points
   */
  ArrayList<float[]> measured = new ArrayList<float[]>();

  /**
   * array list of corresponding target points
   */
  ArrayList<float[]> target = new ArrayList<float[]>();

  /**
   * Constructor with two arrays.
   */
  public PointArrays(ArrayList<float[]> measured, ArrayList<float[]> target) {
    super();
    this.measured = measured;
    this.target = target;
  }

  /**
   * Returns the array of measured points.
   */
  public ArrayList<float[]> getMeasured() {
    return measured;
  }

  /**
   * Returns the array of target points.
   */
  public ArrayList<float[]> getTarget() {
    return target;
  }

  public boolean isEmpty() {
    return (measured.isEmpty() || target.isEmpty());
  }

  /**
   * Clones the pointArray.
   */
  @Override
  public Object clone() {
    return new PointArrays((ArrayList<float[]>) measured.clone(),
        (ArrayList<float[]>) target.clone());
  }
}
