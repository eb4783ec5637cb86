package editor;


/**
 * The curves view (CurveView) as the single image layer holds it, to fill its histogram when a picture loads.
 */
public interface CurveListener {

}
