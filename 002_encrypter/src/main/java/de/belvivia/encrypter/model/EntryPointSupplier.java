package de.belvivia.encrypter.model;

/**
 * Supplies unused entry points into a key and records the used ones.
 */
public interface EntryPointSupplier {
	Integer getEntryPoint(long id, byte[] key) throws Exception;
	void registerEntryPoint(Long keyId, int entryPoint);
}
