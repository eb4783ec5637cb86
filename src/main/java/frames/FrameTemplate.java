package frames;


/**
 * A splicing frame template, which the editor imports; covers are applied from a SplicingTemplate, so nothing uses it.
 */
public class FrameTemplate {

}
