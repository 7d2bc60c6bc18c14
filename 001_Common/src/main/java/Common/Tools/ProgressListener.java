package Common.Tools;

/**
 * Object that implements this interface can be notified if a progress bar's size
 * changes.
 */
public interface ProgressListener {

  /**
   * Sets the size of the progress bar.
   * 
   * @param value
   *          Progress size
   */
  public void setSize(long value);

}
