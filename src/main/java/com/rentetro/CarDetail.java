/*
 * Shows one car's full details. onCreate reads the "carNid" extra, binds the views and starts
 * GetDetails. That task hides the scroll view behind a progress bar and fetches BASE_URL plus the
 * nid. It parses the first element of "nodes" into string fields, then on the main thread fills
 * the action bar title, the labelled text views and the image before swapping the progress bar
 * back out. goToGetQuote hands the parsed title and image URL to GetQuote, so those values exist
 * only after the fetch has filled them.
 */
package com.rentetro;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarDetail extends AppCompatActivity {
    /**
     * Stays null if the extra is absent, and the concatenation in doInBackground then appends the
     * text "null" to BASE_URL.
     */
    String carNid ;
    GetDetails getDetails;
    TextView tv_description ,tv_model ,tv_transmission ,tv_seats ,tv_doors ,tv_drive ,tv_economy;
    /**
     * Written on the background thread in doInBackground and read later in onPostExecute and
     * goToGetQuote; each stays null until its key has been parsed.
     */
    String carTitle ,carDescription ,carModel ,carTransmission ,carSeats ,carDoors ,carDrive ,carEconomy ,imgUrl;
    Button btn_getquote;
    final String TAG = "jsontag";
    final String BASE_URL = "http://rentals.example/car-json/";
    ImageView iv_car;
    ProgressBar pb;
    ScrollView sv_car_details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_detail);
        Intent carDetail = getIntent();
        if (carDetail != null) {
            carNid = carDetail.getStringExtra("carNid");
        }
        pb = findViewById(R.id.pb_details);
        sv_car_details = findViewById(R.id.sv_details);
        tv_description = findViewById(R.id.description);
        tv_model = findViewById(R.id.model);
        tv_transmission = findViewById(R.id.transmission);
        tv_seats = findViewById(R.id.seats);
        tv_doors = findViewById(R.id.doors);
        tv_drive = findViewById(R.id.drive);
        tv_economy = findViewById(R.id.economy);
        btn_getquote = findViewById(R.id.btn_getqute);
        btn_getquote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToGetQuote();
            }
        });
        iv_car = findViewById(R.id.carImage);
        getDetails = new GetDetails();
        getDetails.execute();
    }


    /**
     * Tapping the button before the fetch has filled carTitle and imgUrl passes them on as null
     * extras.
     */
    public void goToGetQuote(){
        Intent getquote = new Intent(this, GetQuote.class);
        getquote.putExtra("carname", carTitle);
        getquote.putExtra("imgUrl", imgUrl);
        startActivity(getquote);
    }

    private class GetDetails extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pb.setVisibility(View.VISIBLE);
            sv_car_details.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            HttpHandler httpHandler = new HttpHandler();
            // For example, nid "42" gives BASE_URL followed by "42".
            String url = BASE_URL+carNid;
            String jsonStr = httpHandler.makeServiceCall(url);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    JSONArray cars = jsonObj.getJSONArray("nodes");
                    // Only the first node is read; an empty "nodes" array throws JSONException,
                    // which is caught below.
                    JSONObject car = cars.getJSONObject(0);
                    carTitle = car.getString("title");
                    // Keys are case-sensitive and match the feed's capitalised names, including
                    // "Fuel Economy" with its space.
                    carDescription = car.getString("Description");
                    carDoors = car.getString("Doors");
                    carSeats = car.getString("Seats");
                    carModel = car.getString("Model");
                    carDrive = car.getString("Drive");
                    carTransmission = car.getString("Transmission");
                    carEconomy = car.getString("Fuel Economy");
                    JSONObject image = car.getJSONObject("image");
                    imgUrl = image.getString("src");


                } catch (JSONException e) {
                    // A parse failure only logs. Fields assigned before the failing key keep their
                    // values, later ones stay null, and onPostExecute still displays them all.
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                }
            } else {
                Log.e(TAG, "Couldn't get json from server.");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            ActionBar ab = getSupportActionBar();
            ab.setTitle(carTitle);
            // Each label resource is used as a format pattern with the parsed value as its one
            // argument.
            tv_description.setText(String.format(getString(R.string.description),carDescription));
            tv_model.setText(String.format(getString(R.string.model),carModel));
            tv_transmission.setText(String.format(getString(R.string.transmission),carTransmission));
            tv_seats.setText(String.format(getString(R.string.seats),carSeats));
            tv_doors.setText(String.format(getString(R.string.doors),carDoors));
            tv_drive.setText(String.format(getString(R.string.drive),carDrive));
            tv_economy.setText(String.format(getString(R.string.economy),carEconomy));
            Picasso.with(CarDetail.this).load(imgUrl).into(iv_car);
            pb.setVisibility(View.GONE);
            // The content is shown whether or not the fetch and parse succeeded.
            sv_car_details.setVisibility(View.VISIBLE);

        }

    }
}
