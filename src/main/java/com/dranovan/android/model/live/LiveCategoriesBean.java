/*
 * Holds one live-stream category, an int id and a display name, with plain accessors and a
 * toString for logging. A missing id reads as 0.
 */
package com.dranovan.android.model.live;

/**
 * 作用描述：直播分类，live/Categories 的 data 数组元素（id, name）。
 */
public class LiveCategoriesBean {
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

    @Override
    public String toString() {
        return "LiveCategoriesBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                '}';
    }
}
