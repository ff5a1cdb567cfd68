package com.rentetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class CarTypeTest {
    @BeforeClass
    public static void serveFeed() throws Exception {
        Helpers.serveFeed();
    }

    @Test
    public void aCategoryFillsTheGridWithItsCarsInOrder() throws Exception {
        CarType activity = open("suv");
        assertEquals(Arrays.asList("Trail SUV", "Compact SUV"), titles(activity));
        // Only the first row's thumbnail is awaited; it loads on a real thread.
        ImageView image = activity.rv_car_type.getChildAt(0).findViewById(R.id.grid_car_thumbnail);
        Helpers.waitFor(() -> image.getDrawable() != null);
    }

    @Test
    @Config(qualifiers = "ar")
    public void anArabicSystemReadsTheArabicFeed() throws Exception {
        // The "ar" qualifier switches the locale, so the app must ask for /ar-suv-json rather than
        // /en-suv-json and show its Arabic titles.
        assertEquals(Arrays.asList("دفع رباعي للطرق الوعرة", "دفع رباعي صغيرة"), titles(open("suv")));
    }

    @Test
    public void tappingACarOpensItsDetails() throws Exception {
        CarType activity = open("van");
        // The second van row is expected to carry nid 110, which is passed as the "carNid" extra.
        activity.rv_car_type.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarDetail.class.getName(), started.getComponent().getClassName());
        assertEquals("110", started.getStringExtra("carNid"));
    }

    @Test
    public void aFeedThatCannotBeHadLeavesTheGridEmpty() throws Exception {
        assertEquals(0, open("truck").rv_car_type.getAdapter().getItemCount());
        // Any IOException while connecting or reading is logged, and null comes back instead of a
        // body.
        assertNull(new HttpHandler().makeServiceCall("http://unknown.example/en-suv-json"));
    }

    private static CarType open(String type) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarType.class).putExtra("type", type);
        CarType activity = Robolectric.buildActivity(CarType.class, intent).setup().get();
        Helpers.waitFor(() -> activity.rv_car_type.getVisibility() == View.VISIBLE);
        return activity;
    }

    private static List<String> titles(CarType activity) throws Exception {
        // The RecyclerView only creates children for rows it lays out. Waiting until the child
        // count equals the item count means every car is bound. This holds only while all the cars
        // fit on the screen; otherwise waitFor's final assertion fails.
        Helpers.waitFor(() -> activity.rv_car_type.getChildCount() == activity.rv_car_type.getAdapter().getItemCount());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < activity.rv_car_type.getChildCount(); i++) {
            titles.add(((TextView) activity.rv_car_type.getChildAt(i).findViewById(R.id.grid_car_Title)).getText().toString());
        }
        return titles;
    }
}
