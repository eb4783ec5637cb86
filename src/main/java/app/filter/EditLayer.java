package app.filter;

/**
 * One layer of the editor's document, as the layer stack and the layer list see it. Types: 1 the
 * background, 2 the image, other values the layers added on top. States shown in the list: 0
 * normal, 4 checked, 8 selected.
 */
public interface EditLayer {

    int getType();

    String getName();

    int getState();

    void setVisibility(int visibility);
}
