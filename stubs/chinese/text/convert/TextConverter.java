/*
 * Stand-in for the outside simplified-to-traditional Chinese converter library (chinese.text.convert),
 * which no registry serves. It hands the work to ICU4J's Simplified-Traditional transliterator.
 */
package chinese.text.convert;

import com.ibm.icu.text.Transliterator;

import java.io.IOException;

public class TextConverter {

    private static TextConverter instance;

    private final Transliterator transliterator = Transliterator.getInstance("Simplified-Traditional");

    public static synchronized TextConverter getInstance() {
        if (instance == null) {
            instance = new TextConverter();
        }
        return instance;
    }

    /**
     * Simplified Chinese text in, traditional out; other characters pass unchanged.
     */
    public String convert(String text) throws IOException {
        return text == null ? null : transliterator.transliterate(text);
    }
}
