/*
 * Holds one category node with every field as a String and one getter and setter each; parent and
 * path link it into the tree only as text ids.
 */
package com.caldenor.network.beans.sub;

/**
 * One category of a store: id, name, parent id, path of ids, leaf flag ("true"/"false") and book count.
 */
public class CategoryListDetail {
    private String id;
    private String name;
    private String parent;
    private String path;
    /**
     * leaf is text, not a boolean, so testing it needs a string comparison such as
     * "true".equals(leaf), which also stays false when leaf is null.
     */
    private String leaf;
    /**
     * count is text as well and must be parsed before any arithmetic.
     */
    private String count;
    /**
     * channelId is set on its own, independently of parent and path.
     */
    private String channelId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLeaf() {
        return leaf;
    }

    public void setLeaf(String leaf) {
        this.leaf = leaf;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

}
