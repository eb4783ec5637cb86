package media.ebml;

/**
 * Receives the elements an {@link EbmlReader} reads.
 */
public interface EbmlListener {
}
