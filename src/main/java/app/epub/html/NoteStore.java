/*
 * Keeps reader highlights and notes as rows of DatabaseHolder.tables[4] and mirrors them as
 * Bookmark objects in a list the caller owns. insertNote writes a row and appends its Bookmark
 * with the new id, loadNotes builds a book's list from two queries, and deleteNote removes a row
 * by id. hasDuplicateNote checks the list for an annotation at the same spot, and
 * findExistingNoteId looks up the stored row id for such a spot. All go through the static
 * DatabaseHolder.database; insertNote and loadNotes check it for null first.
 */
package app.epub.html;

import android.database.Cursor;

import app.reader.bookmark.Bookmark;
import app.bookshelf.folder.DatabaseHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

// Stores highlight and note annotations as rows of the local annotation table.
public class NoteStore {

    public static String insertNote(ArrayList<Bookmark> notes, HashMap<String, String> data, String tag,
                                    String bookIndex) {
        // inserting HighLight to local database
        String[] columnNames = new String[]{"startParentXPath", "chapterIndex", "startOffset", "endOffset", "startNodeType",
                "endNodeType", "endParentText", "type", "content", "title", "selectContentText", "bookIndex"};
        // Columns and values are parallel arrays: tag fills type, noteText and noteTitle fill
        // content and title, bookIndex comes from the argument, and keys absent from data give
        // null values.
        String[] fields = new String[]{data.get("startParentXPath"), data.get("chapterIndex"), data.get("startOffset"),
                data.get("endOffset"), data.get("startNodeType"), data.get("endNodeType"), data.get("endParentText"), tag,
                data.get("noteText"), data.get("noteTitle"), data.get("selectContentText"), bookIndex};

        Bookmark note = new Bookmark(data, tag, bookIndex);
        // Without a database nothing is written, yet the Bookmark is still added and "0" is
        // returned, so the list can hold entries with id "0"; otherwise the id is whatever
        // insertRow reports.
        long lastNoteId = 0L;
        if (DatabaseHolder.database != null) {
            lastNoteId = DatabaseHolder.database.insertRow(DatabaseHolder.tables[4], columnNames, fields);
        }
        note.id = String.valueOf(lastNoteId);
        notes.add(note);

        return String.valueOf(lastNoteId);
    }

    public static void deleteNote(Bookmark note) {
        // Removes the row only; the Bookmark stays in any list the caller holds. The database must
        // be set here.
        String whereArgs[] = new String[]{note.id};
        DatabaseHolder.database.deleteRows(DatabaseHolder.tables[4], "id=?", whereArgs);
    }

    public static String findExistingNoteId(ArrayList<Bookmark> notes, Bookmark bookmark, int density, String type) {
        try {
            String cursorNoteId = "";
            // Answers from the first note that matches the bookmark by either rule; if the query
            // finds several rows the last id wins, because the loop overwrites cursorNoteId.
            // Returns "" when nothing matches and "0" on any exception, such as a null field or no
            // database.
            for (Bookmark note : notes) {
                String cursorColumns[] = new String[]{"id"};
                String cursorArgs[] = new String[]{note.startParentXPath, note.chapterIndex,
                        String.valueOf(note.endParentValue), note.type};
                if (note.type.equals(type) && note.chapterIndex.equals(bookmark.chapterIndex)
                        && note.startOffset.equals(bookmark.startOffset)
                        && note.startNodeType.equals(bookmark.startNodeType)) {
                    // The query uses the stored note's own values, so it finds that note's row;
                    // five values fill the five placeholders.
                    String args[] = new String[]{note.startParentXPath, note.chapterIndex, note.startOffset,
                            String.valueOf(note.endParentValue), note.type};
                    Cursor cursor = DatabaseHolder.database.queryRows(DatabaseHolder.tables[4], cursorColumns,
                            "startParentXPath=? AND chapterIndex=? AND startOffset=? AND endParentText=? AND type=?",
                            args, null, null, null);
                    while (cursor.moveToNext()) {
                        cursorNoteId = cursor.getString(0);
                    }
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                    return cursorNoteId;
                }
                // Second rule: same type and chapter, with end positions equal after scaling by
                // density and truncating. 12.34 and 12.36 at density 2 give 24.68 and 24.72, both
                // 24, so they match. Its query drops startOffset and takes the four cursorArgs.
                int endOff1 = (int) (note.endParentValue * density);
                int endOff2 = (int) (bookmark.endParentValue * density);
                if (note.type.equals(type) && note.chapterIndex.equals(bookmark.chapterIndex)
                        && endOff1 == endOff2) {
                    Cursor cursor = DatabaseHolder.database.queryRows(DatabaseHolder.tables[4], cursorColumns,
                            "startParentXPath=? AND chapterIndex=?  AND endParentText=? AND type=?", cursorArgs,
                            null, null, null);
                    while (cursor.moveToNext()) {
                        cursorNoteId = cursor.getString(0);
                    }
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                    return cursorNoteId;
                }
            }
            return cursorNoteId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    public static ArrayList<Bookmark> loadNotes(String bookIndex) {
        ArrayList<Bookmark> annotations = new ArrayList<Bookmark>();
        // Any exception after this point is printed and the rows gathered so far are returned.
        try {
            if (DatabaseHolder.database == null) {
                return annotations;
            }
            String args[] = new String[]{bookIndex};
            // Create a cursor for reading annotations
            String[] cursorColumns = new String[]{"startParentXPath", "chapterIndex", "startOffset", "endOffset",
                    "startNodeType", "endParentText", "id", "type", "content", "title", "selectContentText"};
            // The first pass fills only the highlight position fields, id and type; the other
            // selected columns are not read.
            Cursor cursor = DatabaseHolder.database.queryRows(DatabaseHolder.tables[4], cursorColumns,
                    "startParentXPath=? ", args, null, null, null);

            while (cursor.moveToNext()) {
                Bookmark b = new Bookmark();
                b.startParentXPath = cursor.getString(0);
                b.chapterIndex = cursor.getString(1);
                b.startOffset = cursor.getString(2);
                // A NullPointerException here is printed and the partly filled Bookmark is still
                // added. A non-numeric endParentText throws NumberFormatException instead, which
                // reaches the outer catch and ends loading.
                try {
                    b.endOffset = cursor.getString(3);
                    b.startNodeType = cursor.getString(4);
                    String strB = cursor.getString(5);
                    if (strB != null) {
                        b.endParentValue = Float.parseFloat(strB);
                    }
                    b.id = cursor.getString(6);
                    b.type = cursor.getString(7);
                } catch (NullPointerException nullPointerException) {
                    nullPointerException.printStackTrace();
                }
                annotations.add(b);
            }
            cursor.close();
            String[] noteColumns = new String[]{"startParentXPath", "chapterIndex", "startOffset", "endOffset",
                    "startNodeType", "endNodeType", "endParentText", "id", "type", "content", "title", "selectContentText", "bookIndex"};
            // The second pass reads rows for bookIndex into the note fields by noteColumns
            // positions, so index 5 is endNodeType here; endParentText stays text and is not
            // parsed into endParentValue.
            Cursor noteCursor = DatabaseHolder.database.queryRows(DatabaseHolder.tables[4], noteColumns,
                    "bookIndex=? ", args, null, null, null);
            while (noteCursor.moveToNext()) {
                Bookmark b = new Bookmark();
                try {
                    b.noteStartParentXPath = noteCursor.getString(0);
                    b.chapterIndex = noteCursor.getString(1);
                    b.noteStartOffset = noteCursor.getString(2);
                    b.noteEndOffset = noteCursor.getString(3);
                    b.noteStartNodeType = noteCursor.getString(4);
                    b.noteEndNodeType = noteCursor.getString(5);
                    b.noteEndParentText = noteCursor.getString(6);
                    // The same row's start fields, which the duplicate checks read.
                    b.startParentXPath = b.noteStartParentXPath;
                    b.startOffset = b.noteStartOffset;
                    b.startNodeType = b.noteStartNodeType;
                    b.id = noteCursor.getString(7);
                    b.type = noteCursor.getString(8);
                    b.content = noteCursor.getString(9);
                    b.title = noteCursor.getString(10);
                    b.selectContentText = noteCursor.getString(11);
                } catch (NullPointerException nullPointerException) {
                    nullPointerException.printStackTrace();
                }
                annotations.add(b);
            }
            noteCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return annotations;
    }

    public static boolean hasDuplicateNote(ArrayList<Bookmark> notes, Bookmark bookmark, int density, String type) {
        // Returns true on the first note with the same type, chapter and startOffset whose
        // startNodeType matches or, when the node types differ, whose end positions agree after
        // density scaling and truncation. Unlike findExistingNoteId, the end rule here still needs
        // an equal startOffset, and a null compared field on a note throws.
        for (Bookmark note : notes) {
            if (note.type.equals(type) && note.chapterIndex.equals(bookmark.chapterIndex)
                    && note.startOffset.equals(bookmark.startOffset)
                    && note.startNodeType.equals(bookmark.startNodeType)) {
                return true;
            } else if (note.type.equals(type) && note.chapterIndex.equals(bookmark.chapterIndex)
                    && note.startOffset.equals(bookmark.startOffset)
                    && !note.startNodeType.equals(bookmark.startNodeType)) {
                int endOff1 = (int) (note.endParentValue * density);
                int endOff2 = (int) (bookmark.endParentValue * density);
                if (note.type.equals(type) && note.chapterIndex.equals(bookmark.chapterIndex)
                        && endOff1 == endOff2) {
                    return true;
                }
            }
        }
        return false;
    }
}
