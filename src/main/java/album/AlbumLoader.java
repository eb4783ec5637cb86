package album;

/** Loads albums; the callback hears when loading is done. */
public class AlbumLoader {
    public interface Callback {
        void onLoaded();
    }
}
