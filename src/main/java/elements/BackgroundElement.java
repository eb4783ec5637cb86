package elements;


/**
 * The Free mode's background element, the type of the editor's backgroundElement; nothing sets that field.
 */
public class BackgroundElement {

}
