/*
 * Groups a nested value class that pairs a nullable title with nullable content, with
 * field-by-field equality, a combined hash and a readable string form.
 */
package app.prisaria.category

class PublisherTemplates {
    class PublisherTemplateWebviewContent(val title: String?, val content: String?) {
        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is PublisherTemplateWebviewContent) return false
            if (title != o.title) return false
            if (content != o.content) return false
            return true
        }

        override fun hashCode(): Int {
            // Null fields hash to 0, and the result is 31 times the title hash plus the content
            // hash.
            var result = if (title != null) title.hashCode() else 0
            result = 31 * result + if (content != null) content.hashCode() else 0
            return result
        }

        override fun toString(): String {
            return ("PublisherTemplateWebviewContent("
                    + "title="
                    + title
                    + ", "
                    + "content="
                    + content
                    + ")")
        }
    }
}
