/*
 * Interface for receiving an array of int monitor values.
 */
package de.belvivia.encrypter.model;

public interface AudioTarget {
	void setMonitorValues(int [] vals);
}
