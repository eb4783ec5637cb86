package editor;

/**
 * What the splicing panel reaches the editor through (PhotoEditorActivity.EditorHelper).
 */
public interface SplicingPanelHost {
}
