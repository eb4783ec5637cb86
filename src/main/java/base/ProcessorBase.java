package base;

/**
 * Base of a processor that renders one saved project: the project JSON it renders (its key).
 */
public abstract class ProcessorBase {

    public final String key;

    public ProcessorBase(String key) {
        this.key = key;
    }
}
