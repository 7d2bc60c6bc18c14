/*
 * Contract for cloneable objects whose text can be read and replaced.
 */
package Common.Tools;

public interface StringLike {

  public abstract String getText();

  public abstract void setText(String text);

  public abstract Object clone();

}
