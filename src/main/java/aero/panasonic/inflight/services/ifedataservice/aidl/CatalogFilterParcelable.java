/*
 * Carries catalog query parameters between processes: seat class, language, catalog and category
 * ids, a list of item ids, image URL, SKU, title and an int adjustment. The no-argument
 * constructor gives every field a non-null starting value, and callers then fill in what they need
 * through the setters. The object is then flattened as the nested filter of
 * CatalogRequestParcelable. The Parcel constructor reads the nine fields in exactly the order
 * writeToParcel writes them.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CatalogFilterParcelable implements Parcelable {

    // Seat class
    private String seatClass;
    // Language
    private String lang;
    // Catalog id
    private String catalogId;
    // Category id
    private String categoryId;
    // Shopping item ids
    private List<String> itemIds;
    // Image url
    private String imageUrl;
    // SKU
    private String sku;
    // Title
    private String title;
    // Adjustment value
    private int adjustmentValue;

    /**
     * Strings and the list start empty, so getters on a freshly built filter return non-null
     * values. adjustmentValue starts at Integer.MIN_VALUE rather than zero.
     */
    public CatalogFilterParcelable() {
        seatClass = "";
        lang = "";
        catalogId = "";
        categoryId = "";
        itemIds = new ArrayList<>();
        imageUrl = "";
        sku = "";
        title = "";
        adjustmentValue = Integer.MIN_VALUE;
    }

    public CatalogFilterParcelable(Parcel source) {
        seatClass = source.readString();
        lang = source.readString();
        catalogId = source.readString();
        categoryId = source.readString();
        // readStringList fills a list that already exists, so a fresh ArrayList is created first.
        // itemIds sits between categoryId and imageUrl in both directions.
        itemIds = new ArrayList<>();
        source.readStringList(itemIds);
        imageUrl = source.readString();
        sku = source.readString();
        title = source.readString();
        adjustmentValue = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(seatClass);
        dest.writeString(lang);
        dest.writeString(catalogId);
        dest.writeString(categoryId);
        // Strings go through writeString, which accepts null, and the item list goes through
        // writeStringList.
        dest.writeStringList(itemIds);
        dest.writeString(imageUrl);
        dest.writeString(sku);
        dest.writeString(title);
        dest.writeInt(adjustmentValue);
    }

    public String getSeatClass() {
        return seatClass;
    }

    public void setSeatClass(String seatClass) {
        this.seatClass = seatClass;
    }

    public String getLanguage() {
        return lang;
    }

    public void setLanguage(String lang) {
        this.lang = lang;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Returns the live list rather than a copy, so adding to it changes what writeToParcel sends.
     */
    public List<String> getItemIds() {
        return itemIds;
    }

    /**
     * Stores a copy, so later changes to the caller's list do not reach this filter. A null
     * argument throws NullPointerException from the ArrayList constructor.
     */
    public void setItemIds(List<String> itemIds) {
        this.itemIds = new ArrayList<>(itemIds);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getAdjustment() {
        return adjustmentValue;
    }

    public void setAdjustment(int adjustmentValue) {
        this.adjustmentValue = adjustmentValue;
    }

    public static final Creator<CatalogFilterParcelable> CREATOR = new Creator<CatalogFilterParcelable>() {

        @Override
        public CatalogFilterParcelable createFromParcel(Parcel source) {
            return new CatalogFilterParcelable(source);
        }

        @Override
        public CatalogFilterParcelable[] newArray(int size) {
            return new CatalogFilterParcelable[size];
        }

    };

    @Override
    public String toString() {
        // For a filter built by the no-argument constructor this prints empty strings, itemIds=[]
        // and adjustmentValue=-2147483648.
        return "ShoppingFilterParcelable{" +
                "seatClass=" + getSeatClass() +
                ", lang=" + getLanguage() +
                ", catalogId=" + getCatalogId() +
                ", categoryId=" + getCategoryId() +
                ", itemIds=" + getItemIds().toString() +
                ", imageUrl=" + getImageUrl() +
                ", sku=" + getSku().toString() +
                ", title=" + getTitle() +
                ", adjustmentValue=" + getAdjustment() +
                "}";
    }
}
