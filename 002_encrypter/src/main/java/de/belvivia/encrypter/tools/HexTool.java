/*
 * Makes Common.Tools.HexTool available in this package without adding members.
 */
package de.belvivia.encrypter.tools;

public class HexTool extends Common.Tools.HexTool {
}
