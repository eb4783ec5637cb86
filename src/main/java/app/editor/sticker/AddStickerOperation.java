package app.editor.sticker;

import android.content.Context;

import app.editor.history.EditOperation;

/** Adding a sticker (or a picked photo shown like one) to a layer. */
public class AddStickerOperation extends EditOperation {
    public final Context context;
    public final EditorSticker sticker;

    public AddStickerOperation(Context context, EditorSticker sticker) {
        this.context = context;
        this.sticker = sticker;
    }
}
