package media.ebml;

/**
 * A reader of EBML elements; {@link EbmlReader} is the one that reads them from an extractor input.
 */
public interface EbmlParser {
}
