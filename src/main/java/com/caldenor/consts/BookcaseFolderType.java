package com.caldenor.consts;

/** The kind of an entry in the bookcase folder list; the ordinal doubles as the list's view type. */
public enum BookcaseFolderType {
    FOLDER,
    BOOKCASE,
    ADD_NEW_FOLDER
}
