package app.api;

import com.caldenor.network.parser.JsonParserWrapper;

/**
 * Static access to one shared JsonParserWrapper, for API code that parses outside an instance.
 */
public class SharedJsonParser {
    public static final JsonParserWrapper wrapper = new JsonParserWrapper();

    public static <T> T parser(String json, Class<T> classOfT) {
        return wrapper.parser(json, classOfT);
    }

    public static String getAbstract(String json) {
        return wrapper.getAbstract(json);
    }
}
