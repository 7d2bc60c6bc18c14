package Common.Tools;

/**
 * Object that implements this interface can be notified if a component's size
 * changes.
 */
public interface SizeListener {

  /**
   * Sets the actual size.
   * 
   * @param value
   *          Progress size
   */
  public void setActualSize(long value);

}
