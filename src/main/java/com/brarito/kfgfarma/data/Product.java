/*
 * Serializable catalog item whose id, EAN, code, name, manufacturer, commercial reference,
 * presentation text, image names and image update value are all fixed at construction.
 * Dialogs.openProductModal loads one by id from ProductRepository and reads its detail image name
 * and presentation.
 */
package com.brarito.kfgfarma.data;

import java.io.Serializable;

public class Product implements Serializable {

    private final int id;
    private final String ean;
    private final String code;
    private final String name;
    private final String manufacturer;
    private final String commercialReference;
    private final String presentation;
    private final String imageName;
    /**
     * This is the picture the product modal loads; the modal does not open unless a stored copy of
     * it exists.
     */
    private final String detailImageName;
    private final String imageUpdate;

    public Product(int id, String ean, String code, String name, String manufacturer, String commercialReference, String presentation, String imageName, String detailImageName, String imageUpdate) {
        this.id = id;
        this.ean = ean;
        this.code = code;
        this.name = name;
        this.manufacturer = manufacturer;
        this.commercialReference = commercialReference;
        this.presentation = presentation;
        this.imageName = imageName;
        this.detailImageName = detailImageName;
        this.imageUpdate = imageUpdate;
    }

    public String getPresentation() {
        return presentation;
    }

    public String getImageUpdate() {
        return imageUpdate;
    }

    public String getCode() {
        return code;
    }

    public String getEan() {
        return ean;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    /**
     * Two products are equal when their EAN strings match, whatever their ids; only an object of
     * exactly this class can match.
     */
    @Override
    public boolean equals(Object obj) {
        if (Product.class != obj.getClass()) {
            return false;
        }

        return getEan().equals(((Product)obj).getEan());
    }

    public int getId() {
        return id;
    }

    public String getImageName() {
        return imageName;
    }

    public String getDetailImageName() {
        return detailImageName;
    }

    @Override
    public int hashCode() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCommercialReference() {
        return commercialReference;
    }

}
