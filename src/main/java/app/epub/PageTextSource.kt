/*
 * Exposes a page count and nullable text for each page by index.
 */
package app.epub

interface PageTextSource {
    fun pageCount(): Int

    fun textForPage(pageIndex: Int): String?
}
