/*
 * Wraps an array of LibraryBookStatusDetail held in field items but exposed through getItem and
 * setItem, so the bean property is named item.
 */
package com.caldenor.network.beans;

import com.caldenor.network.beans.sub.LibraryBookStatusDetail;

public class LibraryInfoListBean {
    private LibraryBookStatusDetail[] items;

    public LibraryBookStatusDetail[] getItem() {
        return this.items;
    }

    public void setItem(LibraryBookStatusDetail[] items) {
        this.items = items;
    }
}
