package com.belvetra.housekeeper.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import com.belvetra.housekeeper.Phone;
import com.ixlezo.util.Util;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The dashed divider of the house forms and lists. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DottedLineViewTest {

    @Test
    public void theDashesTakeTheBackgroundColourGiven() {
        DottedLineView line = new DottedLineView(Phone.app(), null);
        line.setBackgroundColor(Color.RED);
        line.layout(0, 0, 20, 4);
        Bitmap drawn = Bitmap.createBitmap(20, 4, Bitmap.Config.ARGB_8888);
        line.draw(new Canvas(drawn));
        // 2dp dashes with 2dp gaps: a dash at the left edge, then the cleared background
        assertEquals(Color.RED, drawn.getPixel(0, 1));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(Util.dipToPix(Phone.app(), 2), 1));
    }
}
