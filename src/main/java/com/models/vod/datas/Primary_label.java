/*
 * Holds one home tile label as a plain bean with a no-argument constructor and setters; being
 * Serializable, it can be put in an Intent or Bundle.
 */
package com.models.vod.datas;

import java.io.Serializable;

/**
 * A home tile's label from the server: the tile's type id, its name and the kind it stands for.
 */
public class Primary_label implements Serializable {
    /**
     * type_id is a boxed Long, so it is null until set, unlike kid, which starts at 0.
     */
    private Long type_id;
    private String name;
    private int kid;

    public Primary_label() {
    }

    public Primary_label(Long type_id, String name, int kid) {
        this.type_id = type_id;
        this.name = name;
        this.kid = kid;
    }

    public Long getType_id() {
        return type_id;
    }

    public void setType_id(Long type_id) {
        this.type_id = type_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getKid() {
        return kid;
    }

    public void setKid(int kid) {
        this.kid = kid;
    }

    @Override
    public String toString() {
        // Gives a readable form of all three fields for log lines.
        return "Primary_label{type_id=" + type_id + ", name=" + name + ", kid=" + kid + "}";
    }
}
