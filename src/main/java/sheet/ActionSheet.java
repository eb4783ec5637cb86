package sheet;

/** Home-screen actions. */
public class ActionSheet {
    /** One action of the home grids. */
    public interface Listener {
        void execute();
    }
}
