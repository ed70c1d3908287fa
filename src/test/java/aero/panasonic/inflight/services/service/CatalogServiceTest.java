/*
 * Drives the catalog API of the bound service through shopping, hospitality and crew-inventory
 * requests, each built from one CatalogFilterParcelable that a test narrows step by step. register
 * hooks a catalog callback before every test. send wraps the filter in a request of the given type
 * and waits for the callback that answers that request id. titles turns a JSON array reply into
 * its comma-joined titles, so whole lists can be compared at once. Errors arrive on the same queue
 * as successes and are told apart by Heard.what and the error code.
 */
package aero.panasonic.inflight.services.service;

import static org.junit.Assert.assertEquals;

import aero.panasonic.inflight.services.ifedataservice.aidl.CatalogFilterParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.CatalogRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.ICatalogCallback;
import aero.panasonic.inflight.services.utils.RequestType;

import android.graphics.Bitmap;
import android.os.Bundle;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CatalogServiceTest extends DataServiceTestBase {

    @Before
    public void register() throws Exception {
        api.registerCatalog(new ICatalogCallback.Stub() {
            @Override
            public void onCatalogRequestSuccess(String requestId, Bundle response) {
                hear("success", requestId, 0, response);
            }

            @Override
            public void onCatalogRequestError(String requestId, int errorCode, String message) {
                hear("error", requestId, errorCode, null);
            }
        }, REF);
    }

    /**
     * answer fails the test unless the next callback carries the id that sendCatalogRequest
     * returned, so replies cannot be mixed up between requests.
     */
    private Heard send(RequestType type, CatalogFilterParcelable filter) throws Exception {
        return answer(api.sendCatalogRequest(new CatalogRequestParcelable(type, filter), REF));
    }

    private static String titles(JSONArray entries) throws Exception {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < entries.length(); i++) {
            // A comma goes in before every title but the first, so one entry gives no comma and an
            // empty array gives an empty string.
            titles.append(titles.length() == 0 ? "" : ",").append(entries.getJSONObject(i).getString("title"));
        }
        return titles.toString();
    }

    @Test
    public void shoppingCatalogsCategoriesAndItems() throws Exception {
        CatalogFilterParcelable filter = new CatalogFilterParcelable();
        filter.setSeatClass("economy");
        filter.setLanguage("fr");
        assertEquals("Hors taxes", titles(send(RequestType.REQUEST_SHOPPING_CATALOGS, filter).array()));

        // The filter keeps its seat class and language, so each later request narrows the earlier
        // one rather than replacing it; the French titles show the language still applies.
        filter.setCatalogId("duty-free");
        assertEquals("Montres,Parfums", titles(send(RequestType.REQUEST_SHOPPING_CATALOG_CATEGORIES, filter).array()));

        filter.setCategoryId("fragrances");
        // The item ids narrow the category down to f-2 alone.
        filter.setItemIds(Arrays.asList("f-2"));
        assertEquals("Courant-jet", titles(send(RequestType.REQUEST_SHOPPING_CATEGORY_ITEMS, filter).array()));
    }

    @Test
    public void hospitalityCatalogsAndTheImageOfAnItem() throws Exception {
        CatalogFilterParcelable filter = new CatalogFilterParcelable();
        filter.setSeatClass("economy");
        assertEquals("Snacks", titles(send(RequestType.REQUEST_HOSPITALITY_CATALOGS, filter).array()));

        filter.setCategoryId("mains");
        JSONArray meals = send(RequestType.REQUEST_HOSPITALITY_CATEGORY_ITEMS, filter).array();
        assertEquals("Pasta,Curry", titles(meals));
        // The image is fetched by the URL that the item list gave, not by one built here.
        filter.setImageUrl(meals.getJSONObject(0).getString("image_url"));
        // Images come back as a parcelable Bitmap under KEY_DATA_RESPONSE, not as a string, so
        // data() would not apply.
        Bitmap image = send(RequestType.REQUEST_HOSPITALITY_CATEGORY_IMAGE, filter).bundle.getParcelable(IfeDataService.KEY_DATA_RESPONSE);
        assertEquals(64, image.getWidth());
    }

    @Test
    public void anUnknownCatalogIsAnError() throws Exception {
        CatalogFilterParcelable filter = new CatalogFilterParcelable();
        filter.setCatalogId("no-such-catalog");
        Heard error = send(RequestType.REQUEST_SHOPPING_CATALOG_CATEGORIES, filter);
        assertEquals("error", error.what);
        // An unknown catalog id is reported with the server error code, not with a missing-field
        // code.
        assertEquals(DataError.DATA_ERROR_SERVER_ERROR.getErrorId(), error.code);
    }

    @Test
    public void crewInventoryItemsAndAdjustments() throws Exception {
        CatalogFilterParcelable filter = new CatalogFilterParcelable();
        // For crew inventory the language is given as the string "2".
        filter.setLanguage("2");
        assertEquals(3, send(RequestType.REQUEST_CREW_CATALOG_ITEM_LIST, filter).array().length());

        filter.setSku("SKU-F1");
        Heard item = send(RequestType.REQUEST_CREW_CATALOG_ITEM, filter);
        assertEquals("Eau de cabine", item.object().getString("title"));
        // The stock is read from the reply rather than fixed, so the adjustments below are checked
        // relative to it.
        int stock = item.object().getInt("quantity");

        filter.setAdjustment(-3);
        // Adjusting by -3 and then by +3 must bring the quantity back, which shows that both
        // changes apply to the same stored item.
        assertEquals(stock - 3, send(RequestType.REQUEST_CREW_CATALOG_ITEM_COUNT_ADJUSTMENT, filter).object().getInt("quantity"));
        filter.setAdjustment(3);
        assertEquals(stock, send(RequestType.REQUEST_CREW_CATALOG_ITEM_COUNT_ADJUSTMENT, filter).object().getInt("quantity"));

        filter.setSku("SKU-F2");
        filter.setAdjustment(-1);
        // A -1 on SKU-F2 is refused, and the test expects the required-field-missing code for it.
        Heard outOfStock = send(RequestType.REQUEST_CREW_CATALOG_ITEM_COUNT_ADJUSTMENT, filter);
        assertEquals(DataError.DATA_ERROR_REQUIRED_FIELD_MISSING.getErrorId(), outOfStock.code);
    }

    @Test
    public void crewInventoryItemByATitleWithASpace() throws Exception {
        CatalogFilterParcelable filter = new CatalogFilterParcelable();
        // A title that contains a space must still find its item, here SKU-W1.
        filter.setTitle("Pilot watch");
        Heard item = send(RequestType.REQUEST_CREW_CATALOG_ITEM, filter);
        assertEquals("success", item.what);
        assertEquals("SKU-W1", item.object().getString("sku"));
    }
}
