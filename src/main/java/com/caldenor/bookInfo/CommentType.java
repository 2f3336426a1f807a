/*
 * Visibility levels; CommentView shows notices for PRIVATE and ONLY_READER.
 */
package com.caldenor.bookInfo;

public enum CommentType {
	PRIVATE, ONLY_READER, PUBLIC;
}
