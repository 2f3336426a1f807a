/*
 * Wraps the category list reply: the outer object carries only the data list, and each DataBean
 * pairs an int id with a text name.
 */
package com.caldenor.network.beans;

import java.util.List;

/**
 * Digest article categories (digest/1.0/categoryList): {data:[{id,name}]}.
 */
public class DigestCategoryList {
    /**
     * Null until set, because no empty list is created here; an int id left unset reads as 0.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
