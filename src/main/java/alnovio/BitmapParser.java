/*
 * Decodes HTTP response bodies into Bitmaps and manages their lifetime in a bundle's output slot.
 * parse decodes with the screen helper's shared decode options, and prepare recycles any bitmap
 * still held before the slot is reused. onDispatch hands a result to another bundle either by
 * sharing the same Bitmap or by giving it an immutable copy. createResult supplies a 1×1
 * alpha-only placeholder.
 */
package alnovio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telletia.infra.application.AppGenManager;

import java.io.InputStream;

public class BitmapParser extends HttpParser {

    /**
     * Shared placeholder handed out by createResult; other code may recycle it, which is why
     * createResult checks it first.
     */
    public static Bitmap placeholderBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);

    @Override
    protected final void onDispatch(final Bundle2 target, final Bundle2 bundle, final int mode) {
        final HttpBundle bitmapBundle = (HttpBundle) target;
        // When the source holds no bitmap, nothing is assigned and the target keeps whatever it
        // held.
        if (((HttpBundle) bundle).out.data != null) {
            // Mode 0 shares one Bitmap instance between both bundles, so recycling either affects
            // both; any other mode gives the target its own immutable copy with the same config.
            if (mode == 0) {
                bitmapBundle.out.data = ((HttpBundle) bundle).out.data;
            } else {
                final Bitmap bitmap = (Bitmap) ((HttpBundle) bundle).out.data;
                bitmapBundle.out.data = bitmap.copy(bitmap.getConfig(), false);
            }
        }
    }

    @Override
    protected final void prepare(final HttpBundle bundle) {
        // Recycling frees the pixel memory before the slot is cleared, so a stale bitmap is never
        // handed out again.
        if (bundle.out.data != null) {
            ((Bitmap) bundle.out.data).recycle();
            bundle.out.data = null;
        }
    }

    @Override
    protected final Object parse(final InputStream inputStream, final HttpBundle bundle) {
        // decodeStream returns null for data it cannot decode; FileDownloader treats a null parse
        // result as a failed attempt.
        final Bitmap decodeStream = BitmapFactory.decodeStream(inputStream, null, AppGenManager.getInstance().getScreenHelper().decodeOptions);
        return decodeStream;
    }

    @Override
    public final Object createResult() {
        // A recycled bitmap cannot be drawn, so a fresh placeholder is created in its place.
        if (BitmapParser.placeholderBitmap.isRecycled()) {
            BitmapParser.placeholderBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
        }
        return BitmapParser.placeholderBitmap;
    }

    public BitmapParser() {
        setName(BitmapParser.class.getName());
    }

}
