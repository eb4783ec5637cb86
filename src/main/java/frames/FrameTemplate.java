package frames;


/**
 * A splicing frame template, which the editor imports; covers are applied from a Layout2, so nothing uses it.
 */
public class FrameTemplate {

}
