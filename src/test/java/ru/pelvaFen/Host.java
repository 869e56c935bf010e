/*
 * Base for the Robolectric tests: each test gets the application, a test WorkManager set up before
 * it runs, a way to save liked rows pointing at small PNG files, a reader for a bitmap's colour,
 * and a loop that drives the main looper until a condition holds.
 */
package ru.pelvaFen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.work.testing.WorkManagerTestInitHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import ru.pelvaFen.db.entities.ImgObj;

/**
 * The tests' base: the app in its host, liked rows with image files, waiting for its threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {
    protected static final int RED = 0xFF0000, BLUE = 0x0000FF;
    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void initWorkManager() {
        // Must run before any code asks WorkManager for its instance, as FavoriteJob and
        // PushTaskService do.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
    }

    /** Saves a liked row whose image is a PNG of one colour. */
    public static ImgObj liked(int rgb, long updatedDate) throws IOException {
        File file = File.createTempFile("img", ".png");
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        // Fills all 16 pixels of the 4 by 4 image: i = 5 sets column 1, row 1.
        for (int i = 0; i < 16; i++) image.setRGB(i % 4, i / 4, rgb);
        ImageIO.write(image, "png", file);
        ImgObj img = new ImgObj();
        img.url = file.toURI().toString();
        img.isLiked = true;
        img.updatedDate = updatedDate;
        img.save();
        return img;
    }

    protected static int color(Bitmap bitmap) {
        // Reads pixel (1, 1) and drops the alpha byte, so the result compares with RED and BLUE;
        // no bitmap gives 0.
        return bitmap == null ? 0 : bitmap.getPixel(1, 1) & 0xFFFFFF;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 1000 rounds of a 10 ms sleep make the ten seconds; the sleep lets Glide's background
        // threads finish.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }
}
