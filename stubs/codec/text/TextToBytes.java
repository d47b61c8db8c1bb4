package codec.text;

import java.util.Base64;

/**
 * Stand-in for the small codec library's text-to-bytes converter: Base64, handed on to java.util.Base64.
 */
public class TextToBytes {
    public byte[] convert(String text) {
        return Base64.getDecoder().decode(text);
    }
}
