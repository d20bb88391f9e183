/*
 * Technical check report: on open it fetches the service headings into a spinner, and each
 * selection fetches that heading's check points and rebuilds the list as checkboxes tagged with
 * their point ids. Submit sends one request per ticked box with the site id and user id that Login
 * stored in "my_pref". The options menu reopens this screen, opens NonTechnical, or logs out by
 * clearing "my_pref" after a confirmation dialog.
 */
package com.dradalix;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.dradalix.API.APIInterface;
import com.dradalix.API.ApiClient;
import com.dradalix.API.support_response;
import com.dradalix.API.technical_checkbox_model;
import com.dradalix.API.technical_heading_model;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Technical report. The user picks a service heading, ticks its check points and submits; each
 * ticked point is sent for the site and user stored at login.
 */
public class Technical extends AppCompatActivity {

    Spinner heading_spinner;
    LinearLayout technical_linear_layout;
    Button submit_btn, support_btn;
    /**
     * Kept after loading so a spinner position maps back to its heading; the adapter's names were
     * added in the same order.
     */
    List<technical_heading_model> HeadingResponse;
    List<technical_checkbox_model> CheckboxResponse;
    /**
     * Appended to and never cleared; load_heading runs once per onCreate.
     */
    ArrayList<String> heading_name = new ArrayList<>();
    /**
     * Mirrors the boxes shown in technical_linear_layout; submit reads this list rather than the
     * layout.
     */
    ArrayList<CheckBox> arrayOfCheckBox = new ArrayList<>();
    APIInterface apiInterface;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technical);

        heading_spinner = findViewById(R.id.heading_spinner);
        technical_linear_layout = findViewById(R.id.technical_linear_layout);
        submit_btn = findViewById(R.id.submit_btn);
        support_btn = findViewById(R.id.support_btn);
        // Read at submit time, so the site and user sent are those of the current login.
        pref = getSharedPreferences("my_pref", Context.MODE_PRIVATE);

        load_heading();

        // Each heading selection replaces the check points shown with that heading's.
        heading_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes HeadingResponse because both lists were filled in one loop.
                // Setting the adapter selects position 0, so the first heading's points load
                // without a tap.
                load_checkpoints(HeadingResponse.get(position).getID());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        support_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Technical.this, support_technical.class));
            }
        });
    }

    private void load_heading() {
        apiInterface = ApiClient.getClient().create(APIInterface.class);
        apiInterface.get_techcnical_heding().enqueue(new Callback<List<technical_heading_model>>() {
            @Override
            public void onResponse(Call<List<technical_heading_model>> call, Response<List<technical_heading_model>> response) {
                HeadingResponse = response.body();
                // A null body from an error status, or an empty list, leaves the spinner without
                // an adapter, so no check points load.
                if (HeadingResponse != null && HeadingResponse.size() > 0) {
                    for (int i = 0; i < HeadingResponse.size(); i++) {
                        heading_name.add(HeadingResponse.get(i).getName());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(Technical.this, android.R.layout.simple_spinner_dropdown_item, heading_name);
                    heading_spinner.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Call<List<technical_heading_model>> call, Throwable t) {
                Toast.makeText(Technical.this, "Server not Respond", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void load_checkpoints(String heading_id) {
        apiInterface = ApiClient.getClient().create(APIInterface.class);
        apiInterface.get_technical_checbkbox(heading_id).enqueue(new Callback<List<technical_checkbox_model>>() {
            @Override
            public void onResponse(Call<List<technical_checkbox_model>> call, Response<List<technical_checkbox_model>> response) {
                // Old boxes leave both the layout and the list before new ones are added, so when
                // replies for two headings overlap, whichever arrives last decides what is shown.
                technical_linear_layout.removeAllViews();
                arrayOfCheckBox.clear();
                CheckboxResponse = response.body();
                // With a null body the list stays empty and submit sends nothing.
                if (CheckboxResponse != null) {
                    for (int i = 0; i < CheckboxResponse.size(); i++) {
                        CheckBox checkBox = new CheckBox(Technical.this);
                        checkBox.setText(CheckboxResponse.get(i).getName());
                        // The point's id travels with its box, to be sent when it is ticked.
                        checkBox.setTag(CheckboxResponse.get(i).getID());
                        arrayOfCheckBox.add(checkBox);
                        technical_linear_layout.addView(checkBox);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<technical_checkbox_model>> call, Throwable t) {
                // A failed fetch is only logged; the previous heading's boxes stay on screen and
                // can still be submitted.
                Log.e("Failure ", t.toString());
            }
        });
    }

    private void submit() {
        apiInterface = ApiClient.getClient().create(APIInterface.class);
        // Falls back to site "0" and a null user when "my_pref" lacks the keys, as after a logout.
        String site_id = pref.getString("Site_Id", "0");
        String user_ID = pref.getString("user_id", null);
        // Each ticked box makes its own call and with none ticked nothing is sent and no message
        // shows. Example: three ticked boxes start three calls; the first successful reply toasts
        // and finishes the screen while the other two are still running.
        for (CheckBox checkBox : arrayOfCheckBox) {
            if (checkBox.isChecked()) {
                // The tag holds the point id that load_checkpoints set on the box.
                apiInterface.sumbit_technical(site_id, checkBox.getTag().toString(), user_ID).enqueue(new Callback<support_response>() {
                    @Override
                    public void onResponse(Call<support_response> call, Response<support_response> response) {
                        Log.e("response ", response.toString());
                        // An error status is only logged, and the screen stays open.
                        if (response.isSuccessful()) {
                            Toast.makeText(Technical.this, "Submited Successfully", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<support_response> call, Throwable t) {
                        Log.e("Failure ", t.toString());
                    }
                });
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every handled item starts a screen and finishes this one; the super call still runs
        // afterwards and its result is returned.
        switch (item.getItemId()) {
            case R.id.attendance_menu:
                technical();
                break;
            case R.id.logout_menu:
                logout();
                break;
            case R.id.report_menu:
                nontechnical();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starting a new instance and finishing this one reloads the headings from the server.
     */
    public void technical() {
        Intent intent = new Intent(Technical.this, Technical.class);
        startActivity(intent);
        finish();
    }

    public void nontechnical() {
        Intent intent = new Intent(Technical.this, NonTechnical.class);
        startActivity(intent);
        finish();
    }

    public void logout() {
        // Not cancelable, so only a button closes it; No just dismisses. Yes removes every key in
        // "my_pref", so any screen opened afterwards has no user until the next login.
        AlertDialog.Builder builder = new AlertDialog.Builder(Technical.this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("Logout");
        builder.setCancelable(false);
        builder.setMessage("Are you sure you want to logout?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                editor = getSharedPreferences("my_pref", Context.MODE_PRIVATE).edit();
                editor.clear();
                editor.apply();
                Intent intent = new Intent(Technical.this, Login.class);
                startActivity(intent);
                finish();
            }
        });
        builder.setNegativeButton("No", null);
        builder.show();
    }
}
