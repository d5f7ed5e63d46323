package com.dranovan.android.debug;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dranovan.android.AccountManager;
import com.dranovan.android.AppDriver;
import com.dranovan.android.R;
import com.dranovan.android.ui.ActivityBowlThermo;
import com.dranovan.android.widget.MyTimeChart;

import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.florescu.android.rangeseekbar.RangeSeekBar;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The tank thermometer screen. Nothing in the app starts it, so it is started by its own intent
 * while the app runs: the arc sets the preset, the range bar the limits, the unit buttons the span
 * of the readings chart.
 */
@RunWith(RobolectricTestRunner.class)
public class BowlThermoTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        // a user signed in by an earlier test is still held by AccountManager's static instance
        AccountManager.instance(app.app()).clearCurrentUser();
    }

    @After
    public void tearDown() {
        app.finish();
        AccountManager.instance(app.app()).clearCurrentUser();
    }

    @Test
    public void arcSetsPresetRangeSetsLimitsChartShowsReadings() throws Exception {
        app.signIn("13912030001");
        app.current().startActivity(new Intent(app.current(), ActivityBowlThermo.class));
        ActivityBowlThermo thermo = app.waitFor(ActivityBowlThermo.class);

        assertEquals("Preset 26 ℃", app.text(R.id.text_preset));
        // a touch at 3 o'clock on the arc is a quarter of its 100
        View arc = app.view(R.id.seekArc);
        touch(arc, arc.getWidth() - 1, arc.getHeight() / 2f, arc.getWidth() - 1);
        assertEquals("Preset 25 ℃", app.text(R.id.text_preset));

        // dragging the low thumb from 26 towards the left end
        assertEquals("26℃", app.text(R.id.text_low_limit));
        assertEquals("30℃", app.text(R.id.text_high_limit));
        @SuppressWarnings("unchecked")
        RangeSeekBar<Number> range = (RangeSeekBar<Number>) app.view(R.id.range_seekbar);
        // (pressed on its left edge, off the high thumb next to it)
        float edge = (Float) field(range, "mThumbHalfWidth") * 0.8f;
        touch(range, thumbX(range, 26) - edge, range.getHeight() / 2f, thumbX(range, 10));
        int low = range.getSelectedMinValue().intValue();
        assertTrue("low " + low, low >= 9 && low <= 11);
        assertEquals(range.getSelectedMinValue() + "℃", app.text(R.id.text_low_limit));
        assertEquals("30℃", app.text(R.id.text_high_limit));

        // hourly readings of today (25 hours and one), then a week's days, then the month's weeks
        XYSeries readings = ((MyTimeChart) field(thermo, "mChart")).getDataset().getSeriesAt(0);
        assertEquals(26, readings.getItemCount());
        // each even hour's label at its own reading: "0" at 00:00, "2" at 02:00
        Map<Double, String> labels = ((XYMultipleSeriesRenderer) field(thermo, "mRenderer")).getXTextLabels();
        assertEquals("0", labels.get(readings.getX(0)));
        assertEquals("2", labels.get(readings.getX(2)));
        // (a radio button's click checks it; no click listener of its own)
        app.view(R.id.unit_day).performClick();
        assertEquals(7, readings.getItemCount());
        app.view(R.id.unit_month).performClick();
        assertTrue(readings.getItemCount() >= 5);
        for (int i = 0; i < readings.getItemCount(); i++) {
            assertTrue(readings.getY(i) >= 10 && readings.getY(i) <= 29);
        }

        app.click(R.id.btn_auto);
        assertTrue(app.view(R.id.btn_auto).isSelected());
    }

    /** A finger put down at (x, y), moved to (toX, y) and lifted. */
    private void touch(View v, float x, float y, float toX) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + (toX - x) * i / 5, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, toX, y, 0));
        app.idle(100);
    }

    /** Where the bar draws a value: between its side paddings, over its absolute range. */
    private static float thumbX(RangeSeekBar<Number> bar, double value) throws Exception {
        float pad = (Float) field(bar, "padding");
        double min = bar.getAbsoluteMinValue().doubleValue(), max = bar.getAbsoluteMaxValue().doubleValue();
        return (float) (pad + (value - min) / (max - min) * (bar.getWidth() - 2 * pad));
    }

    private static Object field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
