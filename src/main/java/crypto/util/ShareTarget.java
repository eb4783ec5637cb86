package crypto.util;

/** The app a share goes to; def lets the user choose. */
public enum ShareTarget {
    def, line, messenger, facebook, instagram, whatsapp, youtube
}
