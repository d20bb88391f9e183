/*
 * Signs a facility user in: the button sends the typed id and password to the login endpoint
 * through Retrofit, with a progress dialog shown until a reply or a failure arrives. On a
 * non-empty reply the first entry's user id, site id and site name go into "my_pref" and
 * NonTechnical replaces this screen. Any other outcome shows a toast and leaves the screen open
 * for another try.
 */
package com.dradalix;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dradalix.API.APIInterface;
import com.dradalix.API.ApiClient;
import com.dradalix.API.login_model;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Launcher screen. A facility user signs in with user id and password; the user id and the login
 * site are kept in "my_pref", which the other screens read and logout clears.
 */
public class Login extends AppCompatActivity {

    EditText user_id, password;
    Button login_btn;
    APIInterface apiInterface;
    /**
     * Created fresh on each attempt and dismissed by whichever callback runs, so each dialog lasts
     * as long as its call.
     */
    ProgressDialog mProgressDialog;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        user_id = findViewById(R.id.user_id);
        password = findViewById(R.id.password);
        login_btn = findViewById(R.id.login_btn);

        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The texts are passed exactly as typed, empty ones included; nothing is checked
                // before the request goes out.
                login(user_id.getText().toString(), password.getText().toString());
            }
        });
    }

    private void login(String id, String pwd) {
        // A new client is built on every attempt, so the base URL system property is read again
        // each time.
        apiInterface = ApiClient.getClient().create(APIInterface.class);

        mProgressDialog = new ProgressDialog(Login.this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.show();

        // enqueue runs the call off the main thread and Retrofit delivers both callbacks on the
        // main thread, which is why views and toasts can be touched inside them.
        apiInterface.get_login(id, pwd).enqueue(new Callback<List<login_model>>() {
            @Override
            public void onResponse(Call<List<login_model>> call, Response<List<login_model>> response) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // Retrofit gives a null body for a non-2xx status, so a server error ends in the
                // same invalid-credentials toast as an empty list.
                List<login_model> loginResponse = response.body();
                // A wrong user id or password comes back as an empty list.
                if (loginResponse != null && loginResponse.size() > 0) {
                    // Only the first entry is stored; any further entries are ignored. apply
                    // updates the in-memory prefs at once, so NonTechnical can read them as it
                    // starts.
                    editor = getSharedPreferences("my_pref", Context.MODE_PRIVATE).edit();
                    editor.putString("user_id", loginResponse.get(0).getUser_id());
                    editor.putString("Site_Id", loginResponse.get(0).getSite_Id());
                    editor.putString("Site_Name", loginResponse.get(0).getSite_Name());
                    editor.apply();

                    startActivity(new Intent(Login.this, NonTechnical.class));
                    // Finishing removes Login from the back stack, so Back from NonTechnical does
                    // not return to the sign-in form.
                    finish();
                } else {
                    Toast.makeText(Login.this, "Invalid User Id or Password", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<login_model>> call, Throwable t) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Log.e("Failure ", t.toString());
                Toast.makeText(Login.this, "Server not Respond", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
