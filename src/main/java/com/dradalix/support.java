/*
 * Shows a form for reporting a support problem. The user picks a site and a problem area from two
 * spinners, types remarks and submits. onCreate first pings the server host. If the host answers,
 * load_site and problem_nontech fetch the two lists in the background and fill the spinners when
 * the replies arrive. The spinner listeners turn the chosen position into the matching id from the
 * fetched lists and keep it in site_id and nontech_id. The submit button checks these before
 * submit sends them with the stored user id and the remarks, and the menu leads to other screens
 * or to logout, each of which closes this screen.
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
import com.dradalix.API.nontech_model;
import com.dradalix.API.site_model;
import com.dradalix.API.support_response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity behind the non-technical support form. Its fields are shared between the listeners set
 * up in onCreate and the Retrofit callbacks, which on Android are delivered on the main thread, so
 * no locking is used.
 */
public class support extends AppCompatActivity {

    Spinner site_spinner, problem_spinner;
    /**
     * Site list as returned by the server, null until load_site's reply arrives. Its order matches
     * site_name, so a site spinner position is also an index into this list.
     */
    List<site_model> SiteResponse;
    /**
     * Problem list from problem_nontech's reply, in the same order as problem, so the problem
     * spinner's position indexes it.
     */
    List<nontech_model> CheckboxResponsenontech;
    APIInterface apiInterface;
    SharedPreferences.Editor editor;
    ProgressDialog mProgressDialog;
    SharedPreferences pref;
    Button submit_support;
    EditText remarks;
    /**
     * Labels shown in the problem spinner, added in the order of CheckboxResponsenontech.
     */
    ArrayList<String> problem = new ArrayList<>();
    /**
     * Labels shown in the site spinner. load_site only appends to it, and it runs once per
     * onCreate.
     */
    ArrayList<String> site_name = new ArrayList<>();
    /**
     * Both start as null: submit sends nothing until a site is selected, and asks for a problem
     * area until one is selected.
     */
    String site_id=null; //id of site
    String nontech_id=null; //problem id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);

        site_spinner = findViewById(R.id.site_spinner);
        problem_spinner = findViewById(R.id.problem_spinner);
        submit_support = findViewById(R.id.submit_support);
        remarks = findViewById(R.id.remarks);

        pref = getSharedPreferences("my_pref", Context.MODE_PRIVATE);
        // Read once here and captured by the submit listener. It is null when no "user_id" was
        // stored.
        final String user_ID = pref.getString("user_id", null);

        try {
            // The lists are requested only when the ping succeeds. Otherwise the spinners stay
            // empty, and nothing on this screen requests them later.
            if (!isNetworkAvailable()) { //Checking internet connection of device
                Toast.makeText(support.this, "No Internet", Toast.LENGTH_SHORT).show();
            } else {
                // Both requests run at the same time and neither waits for the other. Only the
                // site load shows a progress dialog.
                load_site(); //Calling for site_name
                problem_nontech();

            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        site_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Selection events start only once load_site's reply sets an adapter, and by then
                // SiteResponse is stored. The label at the chosen position is compared with the
                // entry at the same index. For example, choosing position 2 takes
                // SiteResponse.get(2).getSite_id() when that entry's site name equals the shown
                // label.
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
                // Falls back to the first site's id when the spinner reports no selection.
                site_id = SiteResponse.get(0).getSite_id();
                Log.e("Site id: ", site_id);
            }
        });

        problem_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // problem_nontech fills problem in the order of CheckboxResponsenontech, so
                // position i names entry i, and its id becomes nontech_id.
                String selected = problem_spinner.getItemAtPosition(problem_spinner.getSelectedItemPosition()).toString();
                final int size = CheckboxResponsenontech.size();
                for (int j = 0; j <= size; j++) {
                    if (CheckboxResponsenontech.get(position).getName().equals(selected)) {
                        nontech_id = CheckboxResponsenontech.get(position).getID();
                        Log.e("problem id: ", nontech_id);
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Falls back to the first problem's id when the spinner reports no selection.
                nontech_id = CheckboxResponsenontech.get(0).getID();
                Log.e("problem id: ", nontech_id);
            }
        });




        //submit button for submission of all things
        submit_support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The ping runs again on every press, so a request goes out only if the host
                    // answers at that moment.
                    if (!isNetworkAvailable()) {
                        Toast.makeText(support.this, "No Internet", Toast.LENGTH_SHORT).show();
                    } else {
                        if (site_id != null) {
                            // The checks run in a fixed order, so the problem-area message comes
                            // before the remarks message.
                            if (nontech_id == null) {
                                Toast.makeText(support.this, "Please Select Problem Area", Toast.LENGTH_SHORT).show();
                            } else {
                                // Only an empty string is rejected. Remarks made only of spaces
                                // pass and are sent as typed.
                                if (remarks.getText().toString().isEmpty()) {
                                    Toast.makeText(support.this, "Please Enter Some Remarks", Toast.LENGTH_SHORT).show();
                                } else {
                                    // user_ID is passed as read in onCreate, null included.
                                    submit(site_id,nontech_id,user_ID,remarks.getText().toString());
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
     * Sends the request in the background. On failure the user is told, and the form stays filled
     * so the user can press submit again.
     */
    private void submit(String site_id, String problem_id, String user_id, String remark_text) {
        // A new service proxy is built on every call and stored in the shared apiInterface field,
        // which the list loaders also overwrite.
        apiInterface = ApiClient.getClient().create(APIInterface.class);
        apiInterface.get_support(site_id,problem_id,user_id,remark_text).enqueue(new Callback<support_response>() {
            @Override
            public void onResponse(Call<support_response> call, Response<support_response> response) {
                Log.e("response ", response.toString());
                // Response.isSuccessful is true only for a 2xx status. Any other status is only
                // logged, and the form stays open with no message.
                if (response.isSuccessful()) //checking for response
                {
                    Toast.makeText(support.this,"Successfully Submited",Toast.LENGTH_SHORT).show();
                    remarks.setText("");
                    finish(); //closing the screen after submission
                }
            }

            @Override
            public void onFailure(Call<support_response> call, Throwable t) {
                Log.e("Failure ", t.toString());
                Toast.makeText(support.this, "Server not Respond", Toast.LENGTH_SHORT).show();
            }
        });
    }

//function called for getting the non-technical problem list
    private void problem_nontech() {

        apiInterface = ApiClient.getClient().create(APIInterface.class);
        pref = getSharedPreferences("my_pref", Context.MODE_PRIVATE);

        // The request carries no parameters, unlike get_site, which sends the user id.
        Call<List<nontech_model>> call = apiInterface.get_nontechcnical();
        call.enqueue(new Callback<List<nontech_model>>() {
            @Override
            public void onResponse(Call<List<nontech_model>> call, Response<List<nontech_model>> response) {

                // Retrofit gives a null body for a non-2xx reply. The check below then leaves the
                // spinner without entries and nontech_id null, so submit keeps asking for a
                // problem area.
                CheckboxResponsenontech = response.body();

                if (CheckboxResponsenontech != null && CheckboxResponsenontech.size() > 0) {

                    for (int i = 0; i < CheckboxResponsenontech.size(); i++) {
                        // Labels are added in list order, so spinner position i names
                        // CheckboxResponsenontech entry i.
                        problem.add(CheckboxResponsenontech.get(i).getName());
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(support.this, android.R.layout.simple_spinner_dropdown_item, problem);
                    // Setting the adapter makes the spinner select its first entry. That fires the
                    // listener, which sets nontech_id before the user touches anything.
                    problem_spinner.setAdapter(adapter);

                }
            }

            @Override
            public void onFailure(Call<List<nontech_model>> call, Throwable t) {
                // Only a failed request shows a message. An empty or unsuccessful reply gives no
                // message.
                Toast.makeText(support.this, "Server not Respond", Toast.LENGTH_SHORT).show();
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
        // The site list is fetched for this user. A null id, when none was stored, is sent as is.
        final String ID = pref.getString("user_id", null);

        Call<List<site_model>> call = apiInterface.get_site(ID);
        call.enqueue(new Callback<List<site_model>>() {
            @Override
            public void onResponse(Call<List<site_model>> call, Response<List<site_model>> response) {

                // Stored before the dialog is dismissed, so the site listener can read it once the
                // adapter is set below.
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

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(support.this, android.R.layout.simple_spinner_dropdown_item, site_name);
                    // Setting the adapter selects the first site and fires the listener, so
                    // site_id holds that site's id unless the user picks another.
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
            // asks before logging out. Any other id only reaches the superclass.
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

        // Every item, handled or not, is also passed to the superclass. Ids outside the switch
        // keep their default handling this way.
        return super.onOptionsItemSelected(item);
    }

    //open technical page
    public void technical() {

        Intent intent = new Intent(support.this, Technical.class);
        startActivity(intent);
        // finish removes this form from the back stack, so Back from the new screen does not
        // return here.
        finish();
    }
    //open nontechnical page

    public void nontechnical() {

        Intent intent = new Intent(support.this, NonTechnical.class);
        startActivity(intent);
        // Closed for the same reason as in technical.
        finish();
    }
    public void logout()
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(support.this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("Logout");
        // Back and touches outside the dialog do not close it, and the user must choose Yes or No.
        builder.setCancelable(false);
        builder.setMessage("Are you sure you want to logout?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which){
                //Clearing the values stored in preferences
                editor=getSharedPreferences("my_pref", Context.MODE_PRIVATE).edit();
                // Removes every key in my_pref, including the user_id this screen sends with its
                // requests.
                editor.clear();
                editor.apply();
                //returning to the login page on press of Yes
                Intent intent=new Intent(support.this,Login.class);
                startActivity(intent);
                // Closing this screen means Back from Login does not return to the form.
                finish();

            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which){
                // Applies an edit with no changes to another preferences file, so choosing No
                // leaves stored data as it was. The dialog closes on the button press.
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
