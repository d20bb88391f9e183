/*
 * Shows a form for reporting a technical support problem. The user picks a site, a service heading
 * and a problem under that heading, types remarks and submits. onCreate pings the server host and,
 * if it answers, load_site and load_heading fetch their lists in the background. Choosing a
 * heading clears the problem list and tech_id and starts problem_tech, whose reply refills the
 * problem spinner for that heading. The listeners map each spinner position to an id in the
 * matching fetched list and store it in site_id, Heading_id or tech_id, and submit checks site_id,
 * tech_id and the remarks before posting them with the stored user id.
 */
package com.dradalix;

import android.app.ProgressDialog;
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
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.dradalix.API.APIInterface;
import com.dradalix.API.ApiClient;
import com.dradalix.API.site_model;
import com.dradalix.API.support_response;
import com.dradalix.API.technical_checkbox_model;
import com.dradalix.API.technical_heading_model;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity behind the technical support form. Its fields are shared by the spinner listeners and
 * the Retrofit callbacks, which on Android all run on the main thread.
 */
public class support_technical extends AppCompatActivity {

    Spinner site_spinner, problem_spinner,Service_spinner;
    /**
     * Null until load_site's reply arrives. Its order matches site_name, so a site spinner
     * position indexes it.
     */
    List<site_model> SiteResponse;
    /**
     * Problems of the heading whose reply arrived last. Each problem_tech reply replaces it.
     */
    List<technical_checkbox_model> CheckboxResponsetech;
    /**
     * Heading list from load_heading, in the same order as heading_name.
     */
    List<technical_heading_model> HeadingResponse;
    APIInterface apiInterface;
    SharedPreferences.Editor editor;
    ProgressDialog mProgressDialog;
    SharedPreferences pref;
    Button submit_support;
    EditText remarks;
    /**
     * Labels in the problem spinner. The same list object is cleared and refilled for each
     * heading, then wrapped in a new adapter.
     */
    ArrayList<String> problem = new ArrayList<>();
    ArrayList<String> site_name = new ArrayList<>();
    /**
     * Heading labels. load_heading appends to this list once per onCreate.
     */
    ArrayList<String> heading_name = new ArrayList<>();
    /**
     * site_id and tech_id start null and decide whether submit sends anything. Heading_id is used
     * only to fetch the problems for a heading.
     */
    String site_id=null; //id of site
    String tech_id=null; //problem id
    String Heading_id=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_technical);

        site_spinner = findViewById(R.id.site_spinner);
        problem_spinner = findViewById(R.id.problem_spinner);
        submit_support = findViewById(R.id.submit_support);
        Service_spinner = findViewById(R.id.Service_spinner);
        remarks = findViewById(R.id.remark);

        pref = getSharedPreferences("my_pref", Context.MODE_PRIVATE);
        // Read once and captured by the submit listener. It is null when no "user_id" was stored.
        final String user_ID = pref.getString("user_id", null);

        try {
            // The lists are requested only when the ping succeeds. Otherwise the spinners stay
            // empty, and nothing on this screen requests them later.
            if (!isNetworkAvailable()) { //Checking internet connection of device
                Toast.makeText(support_technical.this, "No internet", Toast.LENGTH_SHORT).show();
            } else {
                load_site(); //Calling for site_name
                // Problems are not requested here. They are fetched once headings arrive and the
                // first heading gets selected.
                load_heading ();  //Calling for problem service head
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        site_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Selection events start once load_site's reply sets an adapter, when SiteResponse
                // is already stored. For example, position 1 takes
                // SiteResponse.get(1).getSite_id() when its name equals the shown label.
                String selected = site_spinner.getItemAtPosition(site_spinner.getSelectedItemPosition()).toString();
                final int size = SiteResponse.size();
                for (int j = 0; j <= size; j++) {
                    if (SiteResponse.get(position).getSite_name().equals(selected)) {
                        site_id = SiteResponse.get(position).getSite_id();
                        Log.e("Site id: ", site_id);
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Falls back to the first site's id when nothing is selected.
                site_id = SiteResponse.get(0).getSite_id();
                Log.e("Site id: ", site_id);
            }
        });

        problem_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // problem_tech rebuilds CheckboxResponsetech and problem together, so position i
                // names entry i of the current heading's list.
                String selected = problem_spinner.getItemAtPosition(problem_spinner.getSelectedItemPosition()).toString();
                final int size = CheckboxResponsetech.size();
                for (int j = 0; j <= size; j++) {
                    if (CheckboxResponsetech.get(position).getName().equals(selected)) {
                        tech_id = CheckboxResponsetech.get(position).getID();
                        Log.e("problem id: ", tech_id);
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Falls back to the first problem's id when nothing is selected.
                tech_id = CheckboxResponsetech.get(0).getID();
                Log.e("problem id: ", tech_id);
            }
        });


        Service_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // heading_name follows HeadingResponse order, so the entry at the chosen position
                // gives Heading_id.
                String selected = Service_spinner.getItemAtPosition(Service_spinner.getSelectedItemPosition()).toString();
                final int size = HeadingResponse.size();
                for (int j = 0; j <= size; j++) {
                    if (HeadingResponse.get(position).getName().equals(selected)) {
                        Heading_id = HeadingResponse.get(position).getID();
                        // Empties the list behind the current problem adapter before the new
                        // problems are fetched.
                        if (problem != null)
                            problem.clear();
                        // The problem chosen under the last heading no longer applies.
                        tech_id = null;
                        Log.e("heading id: ", Heading_id);
                        // The fetch is asynchronous, so until its reply tech_id stays null and
                        // submit asks for a problem area. Setting the heading adapter selects the
                        // first heading, so this first runs without any user action.
                        problem_tech( Heading_id );
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Only Heading_id is reset here. The problem list is not reloaded.
                Heading_id = HeadingResponse.get(0).getID();
                Log.e("heading id: ", Heading_id);
            }
        });

        //submit button for submission of all things
        submit_support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The ping runs again on every press, so a request goes out only while the
                    // host answers.
                    if (!isNetworkAvailable()) {
                        Toast.makeText(support_technical.this, "No Internet", Toast.LENGTH_SHORT).show();
                    } else {
                        if (site_id != null) {
                            // The checks run in a fixed order, so the problem-area message comes
                            // before the remarks message.
                            if (tech_id == null) {
                                Toast.makeText(support_technical.this, "Please Select Problem Area", Toast.LENGTH_SHORT).show();
                            } else {
                                // Only an empty string is rejected. Remarks of spaces alone pass.
                                if (remarks.getText().toString().isEmpty()) {
                                    Toast.makeText(support_technical.this, "Please Enter Some Remarks", Toast.LENGTH_SHORT).show();
                                } else {
                                    // user_ID is passed as read in onCreate, null included.
                                    submit(site_id,tech_id,user_ID,remarks.getText().toString());
                                }
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Both support screens use the same get_support call. Only the problem id differs, taken here
     * from the technical list. On failure the user is told and the form stays filled.
     */
    private void submit(String site_id, String problem_id, String user_id, String remark_text) {
        // A new proxy is built on every call and stored in the shared apiInterface field.
        apiInterface = ApiClient.getClient().create(APIInterface.class);
        apiInterface.get_support(site_id,problem_id,user_id,remark_text).enqueue(new Callback<support_response>() {
            @Override
            public void onResponse(Call<support_response> call, Response<support_response> response) {
                Log.e("response ", response.toString());
                // Only a 2xx status closes the screen. Any other status is logged, and the form
                // stays open with no message.
                if (response.isSuccessful()) //checking for response
                {
                    Toast.makeText(support_technical.this,"Successfully Submited",Toast.LENGTH_SHORT).show();
                    remarks.setText("");
                    finish(); //closing the screen after submission
                }
            }

            @Override
            public void onFailure(Call<support_response> call, Throwable t) {
                Log.e("Failure ", t.toString());
                Toast.makeText(support_technical.this, "Server not Respond", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //loading the service headings spinner
    private void load_heading() {

        apiInterface = ApiClient.getClient().create(APIInterface.class);

        // The request carries no parameters.
        Call<List<technical_heading_model>> call = apiInterface.get_techcnical_heding();
        call.enqueue(new Callback<List<technical_heading_model>>() {
            @Override
            public void onResponse(Call<List<technical_heading_model>> call, Response<List<technical_heading_model>> response) {

                // Retrofit gives null for a non-2xx reply. In that case no heading adapter is set,
                // so problem_tech never runs and no problem can be chosen.
                HeadingResponse = response.body();

                if (HeadingResponse != null && HeadingResponse.size() > 0) {

                    for (int i = 0; i < HeadingResponse.size(); i++) {

                        // Labels are added in list order, so position i names heading i.
                        heading_name.add(HeadingResponse.get(i).getName());
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(support_technical.this, android.R.layout.simple_spinner_dropdown_item, heading_name);
                    // Setting the adapter selects the first heading, which fires the
                    // Service_spinner listener and loads that heading's problems.
                    Service_spinner.setAdapter(adapter);

                }
            }

            // A failed request shows no message, and the heading spinner stays empty.
            @Override
            public void onFailure(Call<List<technical_heading_model>> call, Throwable t) {
            }
        });
    }

//function called for getting problem statements acc. to service
    private void problem_tech(String Heading_id) {

        apiInterface = ApiClient.getClient().create(APIInterface.class);

        // The heading id arrives as a parameter rather than being read from the field, so each
        // request uses the heading chosen when it started.
        Call<List<technical_checkbox_model>> call = apiInterface.get_technical_checbkbox(Heading_id);
        call.enqueue(new Callback<List<technical_checkbox_model>>() {
            @Override
            public void onResponse(Call<List<technical_checkbox_model>> call, Response<List<technical_checkbox_model>> response) {
                // Cleared again when the reply arrives, so each reply builds its labels on an
                // empty list.
                if (problem != null)
                    problem.clear();
                CheckboxResponsetech = response.body();
                // Logs 0 for a null body, so the size call is never made on null.
                Log.e("response size ",String.valueOf(CheckboxResponsetech == null ? 0 : CheckboxResponsetech.size()));

                // For a heading with no problems no new adapter is set. tech_id stays null from
                // the heading change, so submit asks for a problem area.
                if (CheckboxResponsetech != null && CheckboxResponsetech.size() > 0) {

                    for (int i = 0; i < CheckboxResponsetech.size(); i++) {
                     String item=CheckboxResponsetech.get(i).getName();
                        // Labels are added in list order, so position i names CheckboxResponsetech
                        // entry i.
                        problem.add(item);
                        Log.e("item ",item);

                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(support_technical.this, android.R.layout.simple_spinner_dropdown_item, problem);
                    // The new adapter over the refilled list selects its first problem and fires
                    // the listener that sets tech_id.
                    problem_spinner.setAdapter(adapter);

                }
            }

            // A failed request shows no message, and tech_id stays null.
            @Override
            public void onFailure(Call<List<technical_checkbox_model>> call, Throwable t) {
            }
        });
    }

    //function called for site_name
    private void load_site() {

        apiInterface = ApiClient.getClient().create(APIInterface.class);

        // The dialog is dismissed when the reply comes, whether or not the list is empty, or when
        // the request fails.
        mProgressDialog = new ProgressDialog(this); //progress bar show
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.show();

        pref = getSharedPreferences("my_pref", Context.MODE_PRIVATE);
        // The site list is fetched for this user. A null id is sent as is.
        final String ID = pref.getString("user_id", null);

        Call<List<site_model>> call = apiInterface.get_site(ID);
        call.enqueue(new Callback<List<site_model>>() {
            @Override
            public void onResponse(Call<List<site_model>> call, Response<List<site_model>> response) {

                // Stored before the dialog is dismissed, so the site listener can read it once the
                // adapter is set.
                SiteResponse = response.body();

                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                Log.e("login", "loginResponse 1 --> " + SiteResponse);
                // A null or empty list sets no adapter, so no site can be chosen and site_id stays
                // null.
                if (SiteResponse != null && SiteResponse.size() > 0) {

                    if (mProgressDialog.isShowing())
                        mProgressDialog.dismiss();

                    for (int i = 0; i < SiteResponse.size(); i++) {

                        site_name.add(SiteResponse.get(i).getSite_name());
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(support_technical.this, android.R.layout.simple_spinner_dropdown_item, site_name);
                    // Setting the adapter selects the first site, so site_id holds its id unless
                    // the user picks another.
                    site_spinner.setAdapter(adapter);

                }
            }

            @Override
            public void onFailure(Call<List<site_model>> call, Throwable t) {
                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
            }
        });
    }




    //creating menu loading xml file
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu visible.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //handle item selection
        switch(item.getItemId()){
            // attendance_menu opens Technical, report_menu opens NonTechnical, and logout_menu
            // asks before logging out.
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

        // Every item is also passed to the superclass, so ids outside the switch keep their
        // default handling.
        return super.onOptionsItemSelected(item);
    }

    //open technical page
    public void technical() {

        Intent intent = new Intent(support_technical.this, Technical.class);
        startActivity(intent);
        // finish removes this form from the back stack, so Back from the new screen does not
        // return here.
        finish();
    }
    //open nontechnical page

    public void nontechnical() {

        Intent intent = new Intent(support_technical.this, NonTechnical.class);
        startActivity(intent);
        // Closed for the same reason as in technical.
        finish();
    }
    public void logout()
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(support_technical.this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("Logout");
        // Back and touches outside the dialog do not close it, and the user must choose Yes or No.
        builder.setCancelable(false);
        builder.setMessage("Are you sure you want to logout?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which){
                //Clearing the values stored in preferences
                editor=getSharedPreferences("my_pref", Context.MODE_PRIVATE).edit();
                // Removes every key in my_pref, including user_id.
                editor.clear();
                editor.apply();
                //returning to the login page on press of Yes
                Intent intent=new Intent(support_technical.this,Login.class);
                startActivity(intent);
                // Closing this screen means Back from Login does not return to the form.
                finish();

            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which){
                // Applies an edit with no changes to another preferences file, so choosing No
                // leaves stored data as it was.
                getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().apply();
            }
        });
        builder.show();
    }

    //checking internet connection
    public boolean isNetworkAvailable() throws InterruptedException {
        // Runs a single ping and waits for it to exit, at most 2 seconds (-w 2). Exit code 0 means
        // a reply came back. An IOException or an interruption counts as no connection.
        Runtime runtime = Runtime.getRuntime();
        try {
            // The target host comes from ApiClient, which also builds the request client.
            Process ipProcess = runtime.exec("/system/bin/ping -c 1 -w 2 " + ApiClient.getPingHost());
            int     exitValue = ipProcess.waitFor();
            Log.e("internet check", String.valueOf(exitValue));
            return (exitValue == 0);
        } catch (IOException e){ e.printStackTrace(); }

        catch (InterruptedException e) { e.printStackTrace(); }

        return false;

    }
}
