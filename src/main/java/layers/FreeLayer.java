package layers;


/**
 * The Free mode's layer, the type of the editor's freeLayer; nothing sets that field.
 */
public class FreeLayer {

}
