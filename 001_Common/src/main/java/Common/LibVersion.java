/*
 * Holds one fixed Version record for the Common library, returned unchanged.
 */
package Common;

import Common.Tools.Version;

public class LibVersion
{
	private final static Version
	m_oLibVersion = new Version("Common", 1, 3, 2, "23.01.2007");

	public static Version getCurrentVersion()
	{
		return m_oLibVersion;
	}
}
