/*
 * Makes Common.Tools.Tools available in this package without adding members.
 */
package de.belvivia.encrypter.tools;

public class Tools extends Common.Tools.Tools {
}
