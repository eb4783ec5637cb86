/*
 * Holds UTF-8 as one shared Charset constant for encoding text.
 */
package utils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class Encoding {
    public static final Charset CHARSET = StandardCharsets.UTF_8;
}
