/*
 * Lists the three content store section kinds: book, media and magazine.
 */
package app.contentstore.model

/**
 * 内容商店板块类型
 */
enum class ContentStoreSectionType {
    BOOK,
    MEDIA,
    MAGAZINE
}
