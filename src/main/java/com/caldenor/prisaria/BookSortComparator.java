/*
 * Sorts login-type items by their order field; the activity given to the constructor is not kept.
 */
package com.caldenor.prisaria;

import java.util.Comparator;

// Orders login items by descending priority.
public class BookSortComparator implements Comparator
{
    public BookSortComparator(PubuLoginActivity activity)
    {
    }

    public int compare(Object first, Object second)
    {
        // Smaller order values come first.
        return ((PubuLoginActivity.LoginTypeItem)first).order - ((PubuLoginActivity.LoginTypeItem)second).order;
    }
}
