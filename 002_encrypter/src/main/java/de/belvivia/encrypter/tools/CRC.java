/*
 * Makes Common.Tools.CRC available in this package without adding members.
 */
package de.belvivia.encrypter.tools;

public class CRC extends Common.Tools.CRC {
}
