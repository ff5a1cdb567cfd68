/*
 * Home screen that sends the user to one vehicle category or places a phone call. Each of the five
 * category buttons starts CarType with a "type" string extra. The call button opens a dialog with
 * two choices, and each choice dials its own number directly. When the CALL_PHONE permission is
 * missing, the choice is stored in calltype before the permission is requested.
 * onRequestPermissionsResult then reads calltype to dial the matching number, and calltype is
 * saved in the instance state so a recreated activity still knows it.
 */
package com.rentetro;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class MainActivity extends AppCompatActivity {


    /**
     * These strings are the only values sent as the "type" extra, so CarType has to compare
     * against exactly these.
     */
    public static final String HATCHBACK_TYPE = "hatchback";
    public static final String SEDAN_TYPE = "sedan";
    public static final String LUXURY_TYPE = "luxury";
    public static final String SUV_TYPE = "suv";
    public static final String VAN_TYPE = "van";


    Button hatchbackBtn, sedanBtn, luxuryBtn, suvBtn, vanBtn, btn_call;
    /**
     * Pending call choice: 1 for the positive dialog button, 2 for the negative one, and 0 until a
     * choice is made. The permission result arrives in a separate callback, so the choice has to
     * be kept here.
     */
    int calltype;

    /**
     * Request code that onRequestPermissionsResult matches; results with any other code are
     * ignored.
     */
    public final static int MY_PERMISSIONS_REQUEST = 155;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Restores a choice made before recreation, such as a rotation while the permission prompt
        // is open. Without it calltype would be back to 0 and a granted result would dial nothing.
        if (savedInstanceState != null) {
            calltype = savedInstanceState.getInt("calltype");
        }

        hatchbackBtn = findViewById(R.id.hatchback_btn);
        sedanBtn = findViewById(R.id.sedan_btn);
        luxuryBtn = findViewById(R.id.luxury_btn);
        suvBtn = findViewById(R.id.suv_btn);
        vanBtn = findViewById(R.id.van_btn);

        btn_call = findViewById(R.id.btn_callus);


        hatchbackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Every category button repeats this pattern: an explicit intent to CarType
                // carrying its constant under "type".
                Intent hatchIntent = new Intent(MainActivity.this, CarType.class);

                hatchIntent.putExtra("type", HATCHBACK_TYPE);

                startActivity(hatchIntent);

            }
        });

        sedanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent sedanIntent = new Intent(MainActivity.this, CarType.class);

                sedanIntent.putExtra("type", SEDAN_TYPE);

                startActivity(sedanIntent);

            }
        });

        luxuryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent luxuryIntent = new Intent(MainActivity.this, CarType.class);

                luxuryIntent.putExtra("type", LUXURY_TYPE);

                startActivity(luxuryIntent);

            }
        });

        suvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent suvIntent = new Intent(MainActivity.this, CarType.class);

                suvIntent.putExtra("type", SUV_TYPE);

                startActivity(suvIntent);

            }
        });

        vanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent vanIntent = new Intent(MainActivity.this, CarType.class);

                vanIntent.putExtra("type", VAN_TYPE);

                startActivity(vanIntent);

            }
        });

        btn_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callUs();


            }
        });
    }


    public void callUs() {
        // Non-cancelable, so the dialog closes only through one of its two buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.calltitle))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.callland), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        try {
                            // Set before the permission check so that a later permission result
                            // knows which number to dial.
                            calltype = 1;

                            // ACTION_CALL places the call without a dialer confirmation, and it
                            // needs CALL_PHONE to be granted. When the permission is already held,
                            // the call starts here and no request is made.
                            if (ActivityCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                Intent callIntent = new Intent(Intent.ACTION_CALL);
                                callIntent.setData(Uri.parse("tel:+15550100001"));
                                startActivity(callIntent);
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // Runtime permission requests exist only from API level M onward,
                                // so this branch is limited to those versions.
                                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST);
                            }
                        } catch (android.content.ActivityNotFoundException ex) {
                            Log.e("myphone dialer", "Call failed" + ex);
                        }

                    }
                })
                .setNegativeButton(getString(R.string.callmob), new DialogInterface.OnClickListener() {
                    // Same flow as the positive button, but it records choice 2 and dials the
                    // second number.
                    public void onClick(DialogInterface dialog, int id) {

                        try {
                            calltype = 2;

                            if (ActivityCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                Intent callIntent = new Intent(Intent.ACTION_CALL);
                                callIntent.setData(Uri.parse("tel:+15550100002"));
                                startActivity(callIntent);
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST);
                            }
                        } catch (android.content.ActivityNotFoundException ex) {
                            Log.e("myphone dialer", "Call failed" + ex);
                        }

                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }




    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the pending choice so that onCreate can restore it after recreation.
        outState.putInt("calltype", calltype);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST: {

                // grantResults is empty when the request was interrupted, and in that case no call
                // is made. Only the first entry is checked, because exactly one permission was
                // requested.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    try {
                        // Dials whichever number matches the stored choice. For example, with
                        // calltype 2 and the permission granted, the second number is dialed. With
                        // calltype 0, neither branch runs.
                        if (calltype == 1) {
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:+15550100001"));
                            startActivity(callIntent);
                        } else if (calltype == 2) {
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:+15550100002"));
                            startActivity(callIntent);
                        }
                    } catch (ActivityNotFoundException ex) {
                        Log.e("myphone dialer", "Call failed" + ex);
                    }


                }
                return;
            }
        }
    }

}
