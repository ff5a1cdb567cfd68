/*
 * Collects a quote request for the car named by the "carname" and "imgUrl" extras and sends it by
 * email. Two DatePickers choose pickup and return dates, and onDateChanged moves the return
 * picker's minimum to three days after the chosen pickup date. On submit, validateEntries requires
 * name, phone and pickup text, stores every field and formatted date, and rejects a pickup later
 * than the return. Only then does submit start SendQuote, which sends a plain-text message over
 * authenticated SMTP and shows the outcome in a dialog. The background task reads the fields that
 * validateEntries wrote, so validation must run before sending.
 */
package com.rentetro;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class GetQuote extends AppCompatActivity  implements DatePicker.OnDateChangedListener
{
    String carName , carImgUrl , fname ,phone , pickup ,fromdate ,todate ,mailSubject;
    DatePicker from , to;
    TextView tv_carname;
    EditText et_name ,et_phone ,et_pickup;
    Button btn_submit;
    ImageView iv_carimg;
    ProgressDialog quotepd;
    AlertDialog.Builder resultDg;
    /**
     * Set in doInBackground on both the success and the failure path before onPostExecute unboxes
     * it in its conditionals.
     */
    Boolean mailSent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_quote);
        tv_carname = findViewById(R.id.tv_carname);
        iv_carimg = findViewById(R.id.iv_carimg);
        et_name = findViewById(R.id.et_name);
        et_phone = findViewById(R.id.et_phone);
        et_pickup = findViewById(R.id.et_pickup);
        from = findViewById(R.id.date_from);
        to = findViewById(R.id.date_to);
        btn_submit = findViewById(R.id.btn_submit);
        Intent carQuote = getIntent();
        if (carQuote != null) {
            carName = carQuote.getStringExtra("carname");
            carImgUrl = carQuote.getStringExtra("imgUrl");
        }

        // init sets a starting date (months are zero-based, so 2 is March) and registers this
        // activity as listener for the pickup picker only; the return picker has no listener.
        from.init(2012, 2, 2, this);
        from.setMinDate(System.currentTimeMillis() - 1000);
        // Pickup can be booked up to half a year ahead; return is at least 3 days after pickup
        from.setMaxDate(System.currentTimeMillis() + 15778800000L);
        // 3 * 24 * 60 * 60 * 1000L is 259,200,000 ms, three days ahead of now.
        to.setMinDate(System.currentTimeMillis() + (3 * 24 * 60 * 60 * 1000L));
        to.setMaxDate(System.currentTimeMillis() + 16038000000L);
        tv_carname.setText(carName);
        Picasso.with(this).load(carImgUrl).into(iv_carimg);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateEntries()) {
                    submit();
                }
            }
        });
        mailSubject = getString(R.string.mailsubject);
        quotepd = new ProgressDialog(this);
        resultDg = new AlertDialog.Builder(this);
    }

    @Override
    public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
        if (datePicker == this.from){
            Log.i("date", "changed");
            // The picker's month is zero-based and passed unchanged, which matches Calendar.MONTH
            // in getDateMilliseconds.
            long frommillis = getDateMilliseconds(day, month, year)  ;
            to.setMinDate(frommillis + (3 * 24 * 60 * 60 * 1000L));
        }
    }

    public boolean validateEntries(){
        // Checks stop at the first empty field, so only one message shows. A whitespace-only entry
        // is not empty and passes.
        if (et_name.getText().toString().equals("")){
            Toast.makeText(this , getResources().getString(R.string.entername),Toast.LENGTH_LONG).show();
        }
        else if (et_phone.getText().toString().equals("")){
            Toast.makeText(this , getString(R.string.enterphone),Toast.LENGTH_LONG).show();
        }
        else if  (et_pickup.getText().toString().equals("")){
            Toast.makeText(this , getString(R.string.enterpickup),Toast.LENGTH_LONG).show();
        }
        else{
            fname = et_name.getText().toString();
            phone = et_phone.getText().toString();
            pickup = et_pickup.getText().toString();
            int fromday = from.getDayOfMonth();
            // Adding 1 makes the month one-based for the text; day 5 in month index 0 reads "5/1/"
            // followed by the year.
            int frommonth = from.getMonth() + 1;
            int fromyear = from.getYear();
            fromdate = fromday + "/" + frommonth + "/" + fromyear;
            int today = to.getDayOfMonth();
            int tomonth = to.getMonth() + 1;
            int toyear = to.getYear();
            todate = today + "/" + tomonth + "/" + toyear;

            // Both calls receive one-based months, so the two results are built the same way and
            // compare consistently.
            long frommillis = getDateMilliseconds(fromday, frommonth, fromyear);
            long tomillis = getDateMilliseconds(today, tomonth, toyear);
            // Only a strictly later pickup fails, so equal dates pass.
            if (frommillis > tomillis ){
                Toast.makeText(GetQuote.this, getString(R.string.enterphone), Toast.LENGTH_LONG).show();
                return false;
            }
            return true;
        }
        return false;
    }

    public void submit(){
        SendQuote sendQuote = new SendQuote();
        sendQuote.execute();
    }

    /**
     * Calendar.getInstance starts from the current time, so today's hour, minute and second carry
     * into the result; only day, month and year are replaced, and month is read as a
     * Calendar.MONTH value.
     */
    public long getDateMilliseconds(int day , int month , int year) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, day);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.YEAR, year);
        return cal.getTimeInMillis();
    }

    private class SendQuote extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            quotepd.setMessage(getString(R.string.submitquote));
            // The dialog cannot be dismissed while the send is in progress; onPostExecute
            // dismisses it.
            quotepd.setCancelable(false);
            quotepd.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The session uses authenticated SMTP on port 587 with STARTTLS, which upgrades the
            // connection to TLS before credentials are sent.
            Properties props = new Properties();
            props.put("mail.smtp.auth", "true");
            props.put("mail.smtp.starttls.enable", "true");
            props.put("mail.smtp.host", "smtp.gmail.com");
            props.put("mail.smtp.port", "587");

            // The Authenticator supplies the account credentials whenever the session asks for
            // them.
            Session session = Session.getInstance(props,
                    new Authenticator() {
                        @Override
                        protected PasswordAuthentication getPasswordAuthentication() {
                            return new PasswordAuthentication("quotes@sender.example", "YOUR_SMTP_PASSWORD");
                        }
                    });
            try
            {

                Message message = new MimeMessage(session);
                try {
                    message.setFrom(new InternetAddress("quotes@sender.example" , "Example Motors"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                message.setRecipients(Message.RecipientType.TO, InternetAddress.parse("office@recipient.example"));
                message.setSubject(mailSubject);
                // The body is one "label : value" line per field, joined by newlines; string
                // concatenation writes any null field as "null".
                message.setText(getString(R.string.carname)+" : "+carName+"\n"+
                        getString(R.string.fname)+" : "+fname+"\n"+
                        getString(R.string.phone)+" : "+phone+"\n"+
                        getString(R.string.datefrom)+" : "+fromdate+"\n"+
                        getString(R.string.dateto)+" : "+todate+"\n"+
                        getString(R.string.pickup)+" : "+pickup);
                // Transport.send blocks until the server accepts the message or it throws, which
                // is why it runs on the background thread.
                Transport.send(message);
                mailSent = true;
                return null;
            }
            catch (MessagingException e) {
                // Only MessagingException is caught here; the flag records the failure so that the
                // dialog reports it.
                mailSent = false;
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            quotepd.dismiss();
            // When the send fails the title is null, so the dialog appears with no title.
            resultDg.setTitle(mailSent ? getString(R.string.thankyou) : null);
            resultDg.setMessage(getString(mailSent ? R.string.quotesent : R.string.quotefailed));
            // The same builder is reused, and each show creates a new dialog from its current
            // title and message.
            resultDg.show();
        }
    }

}
