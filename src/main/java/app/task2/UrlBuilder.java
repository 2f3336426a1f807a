/*
 * Replaces every oldToken in the template with newToken, appends base then template to the
 * builder, and returns all its text.
 */
package app.task2;

public final class UrlBuilder {

    public static String appendReplaced(StringBuilder urlBuilder, String baseUrl, String urlTemplate, String oldToken, String newToken) {
        String modifiedUrlTemplate = urlTemplate.replace(oldToken, newToken);
        urlBuilder.append(baseUrl);
        urlBuilder.append(modifiedUrlTemplate);
        return urlBuilder.toString();
    }
}
