/*
 * Previewer contract: takes a file or an object, each call returning a boolean.
 */
package Common.GUITools;

import java.io.File;

public interface Preview {
    public boolean setFileInfo(File inputFile);
    public boolean setObject(Object object);
}
