package aero.panasonic.inflight.services.catalog;

import android.content.Context;

/**
 * Gives the shopping or hospitality catalogs of the in-flight server.
 */
public class CatalogDataV1 {

    public enum CatalogType {
        SHOPPING,
        HOSPITALITY
    }

    public CatalogDataV1(Context context, String serviceName, CatalogType catalogType) {
        // TODO(P5)
    }
}
