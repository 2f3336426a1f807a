package app.reader.bookmark

import java.io.Serializable

/**
 * One bookmark, highlight or note of an EPUB book, as stored in the annotation table and passed
 * between screens as a Serializable extra ("bookmark"). Several screens read the same values under
 * other names; those names are properties over the stored fields.
 */
class Bookmark() : Serializable {
    @JvmField var id: String? = null
    @JvmField var noteId: String? = null
    /** "bookmark", "note", "new_note" or "highlight". */
    @JvmField var type: String? = null
    @JvmField var bookKey: String? = null
    @JvmField var chapterIndex: String = ""
    @JvmField var pageIndex: String? = null
    @JvmField var syncState: String? = null
    @JvmField var progress: Float = 0f
    @JvmField var chapterProgress: Float = 0f
    @JvmField var text: String? = null
    @JvmField var color: String? = null

    // position of the marked range in the chapter document
    @JvmField var startParentXPath: String? = null
    @JvmField var startXPath: String? = null
    @JvmField var endXPath: String? = null
    @JvmField var startOffset: String? = null
    @JvmField var endOffset: String? = null
    @JvmField var startNodeType: String? = null
    @JvmField var endNodeType: String? = null
    @JvmField var endParentValue: Float = 0f

    // note text
    @JvmField var content: String? = null
    @JvmField var title: String? = null
    @JvmField var selectContentText: String? = null

    // position of a note, as read back from the note rows
    @JvmField var noteStartParentXPath: String? = null
    @JvmField var noteStartOffset: String? = null
    @JvmField var noteEndOffset: String? = null
    @JvmField var noteStartNodeType: String? = null
    @JvmField var noteEndNodeType: String? = null
    @JvmField var noteEndParentText: String? = null

    /**
     * A new highlight or note from the values the page script reports; the column names of the
     * annotation table are the keys.
     */
    constructor(data: HashMap<String, String>, tag: String, bookIndex: String) : this() {
        startParentXPath = data["startParentXPath"]
        chapterIndex = data["chapterIndex"] ?: ""
        startOffset = data["startOffset"]
        endOffset = data["endOffset"]
        startNodeType = data["startNodeType"]
        endNodeType = data["endNodeType"]
        val endParentText = data["endParentText"]
        if (endParentText != null) {
            endParentValue = endParentText.toFloatOrNull() ?: 0f
        }
        type = tag
        content = data["noteText"]
        title = data["noteTitle"]
        selectContentText = data["selectContentText"]
        bookKey = bookIndex
    }

    var chapter: String
        get() = chapterIndex
        set(value) { chapterIndex = value }

    var noteText: String?
        get() = content
        set(value) { content = value }

    var noteContent: String?
        get() = content
        set(value) { content = value }

    var noteTitle: String?
        get() = title
        set(value) { title = value }

    var selectText: String?
        get() = selectContentText
        set(value) { selectContentText = value }

    var selectedText: String?
        get() = selectContentText
        set(value) { selectContentText = value }

    var startContainer: String?
        get() = startXPath
        set(value) { startXPath = value }

    var endContainer: String?
        get() = endXPath
        set(value) { endXPath = value }

    var markId: String?
        get() = id
        set(value) { id = value }

    /** Position of a note in its chapter, as stored in the endParentText column. */
    var percentage: Float
        get() = endParentValue
        set(value) { endParentValue = value }
}
