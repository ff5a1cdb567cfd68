/*
 * Lists the cars of one category in a two-column grid. onCreate maps the "type" extra and the
 * system display language to a feed path, then starts GetCars. GetCars downloads BASE_URL plus
 * that path and turns each entry of "nodes" into a map of nid, title and image URL in carsData. On
 * the main thread it then builds a CarAdapter over that list. A tap on a cell comes back through
 * onItemClick with the car's nid and opens CarDetail.
 */
package com.rentetro;

import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarType extends AppCompatActivity implements CarAdapter.ItemClickListener {
    String carType , carTypePath , userLanguage;
    RecyclerView rv_car_type ;
    final String TAG = "jsontag";
    final String BASE_URL = "http://rentals.example/";
    GetCars getCars;
    ProgressBar pb;
    ArrayList<HashMap<String, String>> carsData;
    HashMap<String, String> hashMap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_type);
        pb = findViewById(R.id.pb_car_Type);
        rv_car_type = findViewById(R.id.rv_car_type);
        Intent carIntent = getIntent();
        if (carIntent != null) {
            carType = carIntent.getStringExtra("type") ;
        }
        // Resources.getSystem reads the system configuration rather than the app's.
        // getDisplayLanguage names the language in the default locale, so an Arabic system yields
        // the Arabic word for Arabic, which the check below compares against.
        userLanguage = Resources.getSystem().getConfiguration().locale.getDisplayLanguage();

        // Pick the Arabic or English feed depending on the system language
        if (userLanguage.equals("العربية")){
            // Five type values are recognised. Any other value leaves carTypePath null, and the
            // request URL then ends in "null".
            if (carType.equals("hatchback")){
                carTypePath = "ar-hatchback-json";
            }
            else if(carType.equals("sedan")){
                carTypePath = "ar-sedan-json";
            }
            else if(carType.equals("luxury")){
                carTypePath = "ar-luxury-json";
            }
            else if(carType.equals("suv")){
                carTypePath = "ar-suv-json";
            }
            else if(carType.equals("van")){
                carTypePath = "ar-van-json";
            }
        } else{
            if (carType.equals("hatchback")){
                carTypePath = "en-hatchback-json";
            }
            else if(carType.equals("sedan")){
                carTypePath = "en-sedan-json";
            }
            else if(carType.equals("luxury")){
                carTypePath = "en-luxury-json";
            }
            else if(carType.equals("suv")){
                carTypePath = "en-suv-json";
            }
            else if(carType.equals("van")){
                carTypePath = "en-van-json";
            }
        }
            // The list is created before the task starts, so the background thread has a list to
            // clear and fill.
            carsData = new ArrayList<>();
            getCars = new GetCars();
            getCars.execute();

    }

    @Override
    public void onItemClick(String carNid) {
        Intent carDetailIntent = new Intent(this, CarDetail.class);
        carDetailIntent.putExtra("carNid", carNid);
        startActivity(carDetailIntent);

    }

    private class GetCars extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pb.setVisibility(View.VISIBLE);
            rv_car_type.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            Log.i(TAG, "started");
            HttpHandler httpHandler = new HttpHandler();
            String url = BASE_URL + carTypePath;
            String jsonStr = httpHandler.makeServiceCall(url);
            // Clearing first means the list holds only this response's entries; when the response
            // is null it stays empty and the grid shows nothing.
            carsData.clear();

            if (jsonStr != null) {
                Log.i(TAG, "getting data");
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray cars = jsonObj.getJSONArray("nodes");
                    for (int i = 0; i < cars.length(); i++) {
                        JSONObject car = cars.getJSONObject(i);
                        // The nid is read as an int and turned into a String, because the adapter
                        // and the CarDetail intent carry strings; 17 becomes "17".
                        String carId = String.valueOf(car.getInt("nid"));
                        String carTitle = car.getString("title");
                        JSONObject img = car.getJSONObject("image");
                        String carImgURL = img.getString("src");
                        // A fresh map per car is needed: reusing one map would make every list
                        // entry the same object, holding the last car's values.
                        hashMap = new HashMap<>();
                        hashMap.put("nid", carId);
                        hashMap.put("title", carTitle);
                        hashMap.put("imgUrl", carImgURL);
                        carsData.add(hashMap);
                    }
                } catch (JSONException e) {
                    // An error partway through the array keeps the cars already added, and the
                    // grid still shows those.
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
            // The activity serves both as the adapter's Context and as its click listener, so taps
            // reach onItemClick.
            CarAdapter adapter = new CarAdapter(CarType.this , carsData, CarType.this);
            RecyclerView.LayoutManager lm = new GridLayoutManager(CarType.this, 2, GridLayoutManager.VERTICAL, false);
            rv_car_type.setLayoutManager(lm);
            // Declares that adapter content changes do not alter the RecyclerView's own size.
            rv_car_type.setHasFixedSize(true);
            rv_car_type.setAdapter(adapter);
            pb.setVisibility(View.GONE);
            rv_car_type.setVisibility(View.VISIBLE);

        }

    }
}
