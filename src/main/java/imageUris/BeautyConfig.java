package imageUris;

/**
 * The skin beauty modes: 0 none, 1 natural ("_ICSSkinVein"), 2 hazy ("_ICSSkinSleek"), 3 beauty face
 * ("TusdkBeautFaceV2"). A mode's name is also the prefix of its saved levels.
 */
public class BeautyConfig {
    private static final String[] NAMES = {"", "SkinNatural", "SkinHazy", "SkinBeauty"};

    public static String getKeyPrefix(int mode) {
        return NAMES[getModeIndex(mode)];
    }

    /** The index of the mode in the case tables (RecordView.SwitchMaps.skinMode). */
    public static int getModeIndex(int mode) {
        return mode < 0 || mode >= NAMES.length ? 0 : mode;
    }

    public static int skinModeFromName(String name) {
        for (int i = 1; i < NAMES.length; i++) if (NAMES[i].equals(name)) return i;
        return 0;
    }
}
