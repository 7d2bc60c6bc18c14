/*
 * Receives a character as a hex string; two mode constants are defined.
 */
package Common.language.tools;

public interface CharacterReceiver {
	public static final int JAVA_MODE = 0;
	public static final int HTML_MODE = 1;

	public void setCharacter(String hex);
}
