package com.rentetro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CarDetailTest {
    @BeforeClass
    public static void serveFeed() throws Exception {
        // If an earlier test class already bound port 80, Helpers swallows the BindException and
        // that server keeps answering.
        Helpers.serveFeed();
    }

    @Test
    public void showsTheCarAndItsGetQuoteButtonCarriesIt() throws Exception {
        CarDetail activity = open("105");

        assertEquals("Grand Tourer", activity.getSupportActionBar().getTitle());
        assertEquals("Description: Leather seats and a smooth ride.", activity.tv_description.getText().toString());
        assertEquals("Model: 2025", activity.tv_model.getText().toString());
        assertEquals("Transmission: Automatic", activity.tv_transmission.getText().toString());
        assertEquals("Seats: 4", activity.tv_seats.getText().toString());
        assertEquals("Doors: 2", activity.tv_doors.getText().toString());
        assertEquals("Drive: Rear-wheel", activity.tv_drive.getText().toString());
        assertEquals("Fuel economy: 9.8 l/100 km", activity.tv_economy.getText().toString());
        // The image is fetched on a real thread, so the drawable is only set after some looper
        // runs; a null drawable after all the retries fails the test.
        Helpers.waitFor(() -> activity.iv_car.getDrawable() != null);

        activity.btn_getquote.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GetQuote.class.getName(), started.getComponent().getClassName());
        assertEquals("Grand Tourer", started.getStringExtra("carname"));
        assertEquals("http://rentals.example/img/luxury.png", started.getStringExtra("imgUrl"));
    }

    @Test
    public void aCarWithNoImageStillShowsItsDetails() throws Exception {
        CarDetail activity = open("111");
        assertEquals("Old Van", activity.getSupportActionBar().getTitle());
        assertEquals("Fuel economy: 9.0 l/100 km", activity.tv_economy.getText().toString());
    }

    private static CarDetail open(String nid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarDetail.class).putExtra("carNid", nid);
        CarDetail activity = Robolectric.buildActivity(CarDetail.class, intent).setup().get();
        // setup() returns before the background fetch ends, so visibility of sv_car_details is the
        // sign that the details are bound.
        Helpers.waitFor(() -> activity.sv_car_details.getVisibility() == View.VISIBLE);
        return activity;
    }
}
