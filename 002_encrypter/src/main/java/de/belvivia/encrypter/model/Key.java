package de.belvivia.encrypter.model;

/**
 * Marks the classes that deal with key creation.
 */
public interface Key {
}
