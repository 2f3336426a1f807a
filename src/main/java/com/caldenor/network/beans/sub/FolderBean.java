/*
 * Holds a folder's ids, name, modified text and the list of product ids it contains.
 */
package com.caldenor.network.beans.sub;

import java.util.ArrayList;
import java.util.List;

/**
 * A bookcase folder and the product ids it holds.
 */
public class FolderBean {
    private String id;
    private String folderId;
    private String name;
    /**
     * setProducts stores the list object it is given, not a copy, so later changes to that list
     * show through getProducts; it is null until set.
     */
    private List<String> products;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getProducts() {
        return products;
    }

    public void setProducts(List<String> products) {
        this.products = products;
    }


    /**
     * Only a getter is offered, so code outside the class cannot set modified through a method.
     */
    private String modified;

    public String getModified() {
        return modified;
    }
}
