/*
 * Pairs a request type with a CatalogFilterParcelable so a catalog request can cross a Binder
 * boundary. writeToParcel sends the type as its enum ordinal and then the filter as a nested
 * Parcelable. The Parcel constructor, reached through CREATOR, reads them back in the same order.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Parcel;
import android.os.Parcelable;

public class CatalogRequestParcelable implements Parcelable {
    // Request type
    private RequestType requestType;
    // Shopping filter
    private CatalogFilterParcelable shoppingFilterParcelable;

    public CatalogRequestParcelable(RequestType requestType, CatalogFilterParcelable shoppingFilterParcelable) {
        this.requestType = requestType;
        this.shoppingFilterParcelable = shoppingFilterParcelable;
    }

    public CatalogRequestParcelable(Parcel source) {
        // Decoding by ordinal depends on both processes sharing the same RequestType declaration
        // order. An out-of-range int throws ArrayIndexOutOfBoundsException.
        requestType = RequestType.values()[source.readInt()];
        // Passing the filter's own class loader lets readParcelable locate
        // CatalogFilterParcelable.
        shoppingFilterParcelable = source.readParcelable(CatalogFilterParcelable.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // requestType must be non-null here. The filter may be null: writeParcelable encodes that
        // case, and readParcelable then returns null.
        dest.writeInt(requestType.ordinal());
        dest.writeParcelable(shoppingFilterParcelable, 0);
    }

    public static final Creator<CatalogRequestParcelable> CREATOR = new Creator<CatalogRequestParcelable>() {

        @Override
        public CatalogRequestParcelable createFromParcel(Parcel source) {
            return new CatalogRequestParcelable(source);
        }

        @Override
        public CatalogRequestParcelable[] newArray(int size) {
            return new CatalogRequestParcelable[size];
        }
    };

    public RequestType getRequestType() {
        return requestType;
    }

    public CatalogFilterParcelable getShoppingFilterParcelable() {
        return shoppingFilterParcelable;
    }

    @Override
    public String toString() {
        return "ShoppingRequestParcelable{" +
                "requestType=" + getRequestType() +
                ", shoppingRequestFilter=" + getShoppingFilterParcelable() +
                "}";
    }
}
