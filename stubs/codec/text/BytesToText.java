package codec.text;

import java.util.Base64;

/**
 * Stand-in for the small codec library's bytes-to-text converter: Base64, handed on to java.util.Base64.
 */
public class BytesToText {
    public String convert(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
