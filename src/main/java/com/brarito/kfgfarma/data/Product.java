package com.brarito.kfgfarma.data;

import java.io.Serializable;

public class Product implements Serializable {

    private final int id;
    private final String code;
    private final String title;
    private final String group;
    private final String laboratory;
    private final String keywords;
    private final String presentation;
    private final String category;
    private final String imagePath;
    private final String notes;

    public Product(int id, String code, String title, String group, String laboratory, String keywords, String presentation, String category, String imagePath, String notes) {
        this.id = id;
        this.code = code;
        this.title = title;
        this.group = group;
        this.laboratory = laboratory;
        this.keywords = keywords;
        this.presentation = presentation;
        this.category = category;
        this.imagePath = imagePath;
        this.notes = notes;
    }

    public String getPresentation() {
        return presentation;
    }

    public String getNotes() {
        return notes;
    }

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }

    public String getLaboratory() {
        return laboratory;
    }

    @Override
    public boolean equals(Object obj) {
        if (Product.class != obj.getClass()) {
            return false;
        }

        return getCode().equals(((Product)obj).getCode());
    }

    public int getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public String getImagePath() {
        return imagePath;
    }

    @Override
    public int hashCode() {
        return id;
    }

    public String getGroup() {
        return group;
    }

    public String getKeywords() {
        return keywords;
    }

}
