/*
 * Plain holder for one grid cell: display name, image URL, price text with its price type, and the
 * section item that a tap opens. GridAdapter reads all five fields, passing price and priceType
 * together to ItemListeners.priceText and the content to ItemListeners.open.
 */
package com.valvotix.sdk.adapter.model;

import com.valvotix.sdk.widget.model.Section;

/** One cell of a home grid section. */
public class GridItem {
    private String price;
    private String imageUrl;
    private String name;
    private int priceType;
    private Section.SectionItem content;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public Section.SectionItem getContent() {
        return content;
    }

    public void setContent(Section.SectionItem content) {
        this.content = content;
    }
}
