package app.tasks;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;

import javax.crypto.NoSuchPaddingException;

/**
 * Creates an engine instance for an algorithm name from the given security provider.
 */
public interface ProviderCipherFactory<T> {
    /**
     * Declares the two JCA lookup failures: an algorithm or a padding the provider does not offer.
     */
    T create(String transformation, Provider provider) throws NoSuchAlgorithmException, NoSuchPaddingException;
}
