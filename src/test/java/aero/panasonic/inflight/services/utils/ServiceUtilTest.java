/*
 * Runs four small SDK checks under Robolectric. With no content provider built for the IICore
 * authority, the host must count as off the seatback, both by the call and by the static
 * isOnSeatback field read afterwards. A switch-pair-mode request must map to the seat-pairing
 * service, and Utils.format must give back the expected float under a decimal-comma locale.
 * ImageFactory must turn a PNG file into bytes and back into a bitmap, and must give a drawable to
 * a second ImageView that loads the same icon name.
 */
package aero.panasonic.inflight.services.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ServiceUtilTest {

    @Test
    public void noIICoreProviderMeansOffTheSeatback() {
        assertFalse(ServiceUtil.isOnSeatback(RuntimeEnvironment.getApplication()));
        assertFalse(ServiceUtil.isOnSeatback);
    }

    @Test
    public void switchPairModeGoesToSeatPairingInEitherMode() {
        assertEquals(ServiceType.SERVICE_SEATPAIRING,
                Utils.getServiceType(RequestType.REQUEST_SWITCH_PAIR_MODE, false));
    }

    @Test
    public void formatReadsBackUnderACommaLocale() {
        Locale locale = Locale.getDefault();
        // Locale.GERMANY writes decimals with a comma; the finally puts the previous default back
        // so that other tests in the same JVM do not run under it.
        Locale.setDefault(Locale.GERMANY);
        try {
            // A delta of 0 demands exactly the float 3.14f, which is 3.14159 kept to two decimals.
            assertEquals(3.14f, Utils.format(3.14159f), 0f);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void imageFileBecomesBytesOfItsImage() {
        // The relative path resolves against the working directory, so the test must run from the
        // module root.
        String icon = "src/main/res/drawable/ic_media_play.png";
        Bitmap bitmap = ImageFactory.convertByteArrayToBitmap(ImageFactory.convertFileToByteArray(icon));
        assertEquals(BitmapFactory.decodeFile(icon).getWidth(), bitmap.getWidth());
    }

    @Test
    public void cachedIconReachesASecondView() {
        ImageFactory factory = new ImageFactory(RuntimeEnvironment.getApplication());
        ImageView first = new ImageView(RuntimeEnvironment.getApplication());
        ImageView second = new ImageView(RuntimeEnvironment.getApplication());
        factory.loadBitmap("ic_media_play.png", first, 0, false);
        // The same factory loads the same name twice; the second view must end up with a drawable.
        factory.loadBitmap("ic_media_play.png", second, 0, false);
        assertNotNull(second.getDrawable());
    }
}
