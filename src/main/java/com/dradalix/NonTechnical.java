/*
 * Builds a facility checklist screen from a server list, giving each item a checkbox, a camera
 * icon and a Done / Not Done radio group, followed by one comment box and a Submit button. Ticks,
 * picked statuses and captured photos go into shared fields (data, itemStatus, imageCode with
 * imageItem), and the submit handler joins them by item id. On submit, each ticked row is posted
 * when a ping succeeds, and otherwise, or when a post fails, it is written to the local
 * DatabaseHandler store. onCreate loads the site spinner and the checklist only after that
 * blocking ping check passes. The toolbar and options menu switch screens, send a panic alert or
 * log out.
 */
package com.dradalix;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dradalix.API.APIInterface;
import com.dradalix.API.ApiClient;
import com.dradalix.API.nontech_model;
import com.dradalix.API.site_model;
import com.dradalix.DataBase.DatabaseHandler;
import com.dradalix.model.DataModel;
import com.dradalix.model.GrmResponse;
import com.dradalix.model.Util;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NonTechnical extends AppCompatActivity {


    private static final int REQUEST_CAMERA = 0;

    /**
     * Holds the "my_pref" login values read here: user_id, Site_Id and Site_Name.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Shared by load_site, submit and SendPanic; each replaces it with a new dialog, so a late
     * callback dismisses whichever dialog was created last.
     */
    ProgressDialog mProgressDialog;

    Button submit_btn, support_btn;
    /**
     * Set by the load_site reply; site_name is filled from it in the same order, so spinner
     * position i matches SiteResponse index i.
     */
    List<site_model> SiteResponse;
    List<nontech_model> CheckboxResponse;
    ArrayList<String> site_name = new ArrayList<>();
    TextView site_txt;

    /**
     * Holds the checkbox created last; each row's listener is bound to its own checkbox, not to
     * this field.
     */
    CheckBox checkBox;
    /**
     * Set when the checklist is built; its single text is sent with every submitted row, and it
     * stays null if no checklist arrived.
     */
    EditText cmnt_etv;

    Spinner site_spinner;
    APIInterface apiInterface;

    LinearLayout report_linear_layout;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    private static String[] PERMISSION_EXTERNAL = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE

    };


    /**
     * May be null when no user id was stored at login; it is passed as is to the server and the
     * local store.
     */
    String user_ID;
    String heading_id;
    /**
     * The site the report goes to: the one stored at login ("0" without one) until a site is
     * selected in the spinner.
     */
    String site_id = "0";
    String heading_name;
    /**
     * Base64 images shared by all camera icons, in capture order. image_pointer indexes the one
     * currently shown. imageItem holds, at the same index, the id of the item whose icon took it.
     */
    ArrayList<String> imageCode = new ArrayList<>();
    ArrayList<Integer> imageItem = new ArrayList<>();
    /**
     * The Done / Not Done label picked for each item id, kept for a row made when its box is ticked.
     */
    SparseArray<String> itemStatus = new SparseArray<>();
    /**
     * The camera icon tapped most recently; capture, delete and the prev / next buttons all draw
     * on it, and it is null until an icon is tapped.
     */
    ImageView imageview;
    int image_pointer = 0;




    /**
     * One DataModel per ticked item, kept in tick order; the submit handler walks it to build the
     * rows.
     */
    ArrayList<DataModel> data = new ArrayList<>();

    /**
     * Set from the first successful submit reply.
     */
    String Scope_identity;
    int count = 0;
    int count2 = 0;
    /**
     * Every item checkbox, in the order the checklist was built.
     */
    ArrayList<CheckBox> arrayOfCheckBox = new ArrayList<>();
    DatabaseHandler databaseHandler;
    /**
     * Read by the two preview methods to open the picture to store.
     */
    private Uri uri;
    private Bitmap bitmap;
    ImageView image_view;


    /**
     * Collects every entry of permissions not yet granted and asks for them all in one request
     * with code 100. It returns true only when nothing needed asking; the grant result comes back
     * later, and onCreate ignores the return value.
     */
    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 100);
            return false;
        }
        return true;
    }
    /**
     * Set by the field initializer, so it is filled before onCreate calls checkPermissions.
     */
    String[] permissions = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.VIBRATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA
    };


    /**
     * Finds views and wires the buttons, reads the login values, then runs the network loads; the
     * spinner and toolbar listeners are attached after the loads are queued but before any reply
     * can arrive, since replies come back on this same thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_non_technical);

        Toolbar toolbar = findViewById(R.id.toolbar);
        site_txt = findViewById(R.id.site_txt);
        databaseHandler = new DatabaseHandler(NonTechnical.this);
        toolbar.inflateMenu(R.menu.menu);
        toolbar.getOverflowIcon().setColorFilter(ContextCompat.getColor(this, R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);

        // The request is asynchronous, so the form is built whether or not the user grants
        // anything.
        checkPermissions();
        image_pointer = 0;

        site_spinner = findViewById(R.id.site_spinner);

        report_linear_layout = findViewById(R.id.report_linear_layout);
        support_btn = findViewById(R.id.support_btn);
        support_btn.setOnClickListener(getOnClick_support(support_btn));
        Button prev_btn = findViewById(R.id.prev_btn);
        prev_btn.setOnClickListener(getOnclick_Prev_Nav(prev_btn));
        Button next_btn = findViewById(R.id.next_btn);
        next_btn.setOnClickListener(getOnclick_Next_Nav(next_btn));


        pref = getSharedPreferences("my_pref", Context.MODE_PRIVATE);
        user_ID = pref.getString("user_id", null);
        // Starts from the login site; a spinner selection replaces it later.
        site_id = pref.getString("Site_Id", "0");
        site_txt.setText(pref.getString("Site_Name", "login Again To See Site Name"));

        try {
            // Both loads need the ping to succeed; otherwise no rows are built and there is
            // nothing to tick or submit.
            if (isNetworkAvailable()) {
                load_site();
                load_checklist();
            } else {
                Toast.makeText(this, "No Internet", Toast.LENGTH_SHORT).show();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }


        // The adapter is set only in the load_site reply, after SiteResponse is assigned, so these
        // callbacks see a filled list.
        site_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // current_name is the name at the selected position, and since site_name mirrors
                // SiteResponse, the check matches and site_id takes SiteResponse[position]; for
                // example, picking the third name sets the third site's id.
                String current_name = site_spinner.getItemAtPosition(site_spinner.getSelectedItemPosition()).toString();
                int size = SiteResponse.size();
                for (int i = 0; i <= size; i++) {

                    if (SiteResponse.get(position).getSite_name().equals(current_name)) {
                        site_id = SiteResponse.get(position).getSite_id();
                        Log.e("Site id: ", site_id);


                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Falls back to the first site in the server list.
                site_id = SiteResponse.get(0).getSite_id();
                Log.e("Site id: ", site_id);
            }
        });

        // Handles the toolbar's own menu copy with the same actions as onOptionsItemSelected, and
        // returns false.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {

                    // Restarts this screen, which rebuilds the form from the server.
                    case R.id.report_menu:
                        nontechnical();
                        break;
                    case R.id.attendance_menu:
                        technical();
                        break;
                    case R.id.menu_alarm:
                        try {
                            if (isNetworkAvailable()) {
                                // The panic alert is sent only when the ping check passes;
                                // otherwise nothing is shown.
                                SendPanic();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.logout_menu:
                        logout();
                        break;
                }
                return false;
            }
        });


    }


    /**
     * Requests the checklist and, on a non-empty reply, appends to report_linear_layout a heading,
     * then for each item a checkbox, camera icon and radio group, then the comment box and Submit
     * button. A null or empty reply adds nothing, not even Submit.
     */
    private void load_checklist() {

        apiInterface = ApiClient.getClient().create(APIInterface.class);
        pref = getSharedPreferences("my_pref", Context.MODE_PRIVATE);

        Call<List<nontech_model>> call = apiInterface.get_nontechcnical();
        call.enqueue(new Callback<List<nontech_model>>() {
            @Override
            public void onResponse(Call<List<nontech_model>> call, Response<List<nontech_model>> response) {
                CheckboxResponse = response.body();

                if (CheckboxResponse != null && CheckboxResponse.size() > 0) {


                    ViewGroup.LayoutParams arrayContainerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    //  SUB HEADING
                        TextView headingView = new TextView(NonTechnical.this);

                        headingView.setLayoutParams(arrayContainerParams);
                        headingView.setPadding(10, 10, 10, 10);
                        headingView.setTextSize(20f);
                        headingView.setText("Facility Report");
                        headingView.setBackgroundColor(Color.parseColor("#E2ECF7"));
                        report_linear_layout.addView(headingView);


                    // One row of three views per server item, in server order.
                    for (int CheckboxResponseIndex = 0; CheckboxResponseIndex < CheckboxResponse.size(); CheckboxResponseIndex++) {

                        // CHECK-LIST ITEM


                        final int itemId = Integer.parseInt(CheckboxResponse.get(CheckboxResponseIndex).getID());
                        String itemName = CheckboxResponse.get(CheckboxResponseIndex).getName();

                        // The checkbox and the camera icon both get itemId as their view id, so
                        // imageview.getId() later records the item id in imageItem, and submit
                        // finds a row's photo by that shared number.
                        checkBox = new CheckBox(NonTechnical.this);
                        checkBox.setId(itemId);
                        checkBox.setText(itemName);
                        checkBox.setOnClickListener(getOnClick_checkBox(checkBox, itemId));
                        arrayOfCheckBox.add(checkBox);
                        report_linear_layout.addView(checkBox);

                        // CAMERA ICON WITH ID

                        final ImageView cameraIcon = new ImageView(NonTechnical.this);
                        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        parms.weight = 1f;
                        parms.gravity = Gravity.CENTER_HORIZONTAL;
                        cameraIcon.setId(itemId);
                        cameraIcon.setLayoutParams(parms);
                        cameraIcon.layout(50, 50, 10, 10);
                        cameraIcon.setPadding(10, 10, 10, 10);
                        cameraIcon.setBackgroundColor(Color.LTGRAY);
                        cameraIcon.setImageResource(R.drawable.camera_icon);
                        // Tapping this icon makes it the target of the next capture.
                        cameraIcon.setOnClickListener(getOnclick_Image(cameraIcon));
                        report_linear_layout.addView(cameraIcon);

                        // RADIO GROUP WITH 2 BUTTONS DONE / NOT DONE

                        LinearLayout.LayoutParams parms2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        parms.weight = 1f;
                        parms.gravity = Gravity.CENTER_HORIZONTAL;
                        // Each group reports to a listener bound to this row's itemId, so the
                        // chosen label is kept per item.
                        RadioGroup radioGroup = new RadioGroup(NonTechnical.this);
                        radioGroup.setOrientation(RadioGroup.HORIZONTAL);
                        radioGroup.setLayoutParams(parms2);
                        radioGroup.setGravity(Gravity.CENTER);
                        radioGroup.setPadding(0, 0, 20, 20);
                        radioGroup.setBackgroundColor(Color.LTGRAY);
                        radioGroup.setOnCheckedChangeListener(getOnClickRadioGroup(radioGroup, itemId));

                        // RADIO BUTTON : DONE
                        RadioButton button1 = new RadioButton(NonTechnical.this);
                        button1.setText("Done");
                        // Generated ids keep the two buttons distinct, so the checkedId the group
                        // reports can be looked up inside it.
                        button1.setId(View.generateViewId());
                        button1.setPadding(0, 20, 20, 20);
                        LinearLayout.LayoutParams rprms = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                        LinearLayout.LayoutParams rprms2 = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                        radioGroup.addView(button1, rprms);

                        // RADIO BUTTON : NOT DONE
                        RadioButton button2 = new RadioButton(NonTechnical.this);
                        button2.setText("Not Done");
                        button2.setPadding(0, 20, 20, 20);
                        button2.setId(View.generateViewId());
                        // A left margin separates Not Done from Done.
                        rprms2.setMargins(50, 0, 0, 0);
                        radioGroup.addView(button2, rprms2);

                        report_linear_layout.addView(radioGroup);
                    }

                    // COMMENTS EDITVIEW

                    ViewGroup.LayoutParams commentParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200);
                    // Created once after all rows, so one comment covers the whole report.
                    EditText commentBox = new EditText(NonTechnical.this);

                    commentBox.setLayoutParams(commentParams);
                    commentBox.setPadding(10, 10, 10, 10);
                    commentBox.setTextSize(16f);
                    commentBox.setHintTextColor(Color.WHITE);
                    commentBox.setTextColor(Color.WHITE);

                    commentBox.setHint("Comments if any.");
                    commentBox.setBackgroundColor(Color.GRAY);
                    report_linear_layout.addView(commentBox);
                    cmnt_etv = commentBox;


                    // SUBMIT BUTTON
                    submit_btn = new Button(NonTechnical.this);
                     submit_btn.setText("Submit");
                    submit_btn.setId(1);
                    submit_btn.setBackgroundColor(Color.parseColor("#4CAF50"));
                    // The click listener reads data, imageCode and cmnt_etv when it fires, not
                    // when it is bound.
                    submit_btn.setOnClickListener(getOnClick_submit(submit_btn));
                    report_linear_layout.addView(submit_btn);
                }
            }

            @Override
            public void onFailure(Call<List<nontech_model>> call, Throwable t) {
                // No rows are built, so nothing can be submitted from this screen.
                Toast.makeText(NonTechnical.this, "Server not Respond", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Steps forward through the shared photo list, across all icons, and shows it on the last
     * tapped icon. It acts only with at least two photos and the pointer short of the end; with 3
     * photos and pointer 0 it shows index 1 and sets the pointer to 1, and at pointer 2 nothing
     * happens.
     */
    private View.OnClickListener getOnclick_Next_Nav(final Button ButtonView) {


        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageCode.size() > 1) {
                    Log.e("Pointer ", String.valueOf(image_pointer));
                    Log.e("array size  ", String.valueOf(imageCode.size()));
                    if (image_pointer < imageCode.size() - 1) {
                        byte[] imgBytes = Base64.decode(imageCode.get(++image_pointer), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
                        imageview.setImageBitmap(bitmap);
                    }

                }

            }
        };
    }

    /**
     * Shows the photo before the pointer and then moves the pointer back; at 0 nothing happens.
     * With pointer 2 it decodes index 1 and leaves the pointer at 1.
     */
    private View.OnClickListener getOnclick_Prev_Nav(final Button ButtonView) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (image_pointer > 0) {
                    byte[] imgBytes = Base64.decode(imageCode.get(image_pointer - 1), Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
                    imageview.setImageBitmap(bitmap);
                    --image_pointer;
                }

            }
        };
    }


    /**
     * Opens the support screen; this screen is not finished, so Back returns to the form as it was
     * left.
     */
    View.OnClickListener getOnClick_support(final Button ButtonView) {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent supportIntent = new Intent(NonTechnical.this, support.class);
                startActivity(supportIntent);
            }
        };
    }

    /**
     * button is the checkbox this listener is attached to, cast back to read whether it is now
     * ticked.
     */
    View.OnClickListener getOnClick_checkBox(final Button button, final int itemId) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Ticking the box adds the item's entry, with any status already picked for it.
                // Unticking removes it, so only ticked items are submitted, once each.
                Log.d("On_Click ", "CheckBox Id " + button.getId() + " Text: " + button.getText());
                DataModel dataModel = new DataModel();
                dataModel.setId(itemId);
                // The checkbox id was set to itemId when it was created, so the data field equals
                // the id.
                dataModel.setData(String.valueOf(button.getId()));
                // Null when no Done / Not Done choice has been made for this item yet.
                dataModel.setStatus(itemStatus.get(itemId));

                if (((CheckBox) button).isChecked()) {
                    data.add(dataModel);
                } else {
                    // Scanning from the end means removing index i does not shift the entries
                    // still to be checked.
                    for (int i = data.size() - 1; i >= 0; i--) {
                        if (data.get(i).getId() == itemId) {
                            data.remove(i);
                        }
                    }
                }

            }


        };

    }


    /**
     * Records the choice for itemId and updates that item's ticked entry, if it has one.
     */
    RadioGroup.OnCheckedChangeListener getOnClickRadioGroup(final RadioGroup group, final int itemId) {

        return new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // find which radio button is selected
                RadioButton checkedButton = group.findViewById(checkedId);

                Log.d("On_Click ", "RadioGroup Id " + group.getId() + " Text: " + checkedButton.getText() + "::::itemId   " + itemId);

                // The choice is kept for the item, for the entry made when its checkbox is ticked
                // later, and set on the entry that already exists for it.
                itemStatus.put(itemId, checkedButton.getText().toString());
                // Every entry for itemId gets the new label; with none, only itemStatus changes.
                if (data.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).getId() == itemId) {
                            DataModel dm = data.get(i);
                            dm.setStatus(checkedButton.getText().toString());
                            data.set(i, dm);
                        }
                    }
                }

            }

        };

    }

    /**
     * Remembers the tapped icon first, so the photo captured or deleted through the dialog lands
     * on it.
     */
    View.OnClickListener getOnclick_Image(final ImageView imgV) {


        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                imageview = imgV;
                AddImage();

            }


        };

    }

    /**
     * rqCode is not used; the capture is started with request code 10, the value onActivityResult
     * checks.
     */
    public void ClickImageFromCamera(String rqCode) {


        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, 10);
    }

    /**
     * Handles only request code 10; any other result is passed to the superclass and otherwise
     * ignored.
     */
    @Override

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 10) {

            if (resultCode == RESULT_OK) {

                // camera returns a thumbnail bitmap in the "data" extra
                Bitmap bitmap = (Bitmap) intent.getExtras().get("data");
                System.out.println("Bitmap" + bitmap);

                // Stores the thumbnail and shows it on the icon that started the capture.
                BitmapImageToString(bitmap);

            } else if (resultCode == RESULT_CANCELED) {

                // A cancelled capture leaves the photo lists unchanged.
                Toast.makeText(this, "You cancelled image capture", Toast.LENGTH_SHORT).show();

            }

        }


    }
    /**
     * Encodes the bitmap as PNG, which is lossless so the quality value has no effect, and then as
     * one Base64 line. The string goes into imageCode and the icon's item id into imageItem at the
     * same index, so both lists stay in step. With 2 photos stored, a capture makes the size 3 and
     * sets the pointer to 2.
     */
    public void BitmapImageToString(Bitmap bitmap) {

        ByteArrayOutputStream byteArrayOutputStr = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStr);
        byte[] byteArray = byteArrayOutputStr.toByteArray();
        String encodedImage = Base64.encodeToString(byteArray, Base64.NO_WRAP);

        Log.e("image " + imageCode.size(), encodedImage);
        imageCode.add(encodedImage);
        // imageview.getId() is the item id given to the icon when it was built.
        imageItem.add(imageview.getId());
        imageview.setImageBitmap(bitmap);
        image_pointer = imageCode.size() - 1;

    }

    /**
     * Opens uri through the content resolver and writes two JPEGs into the same output stream, the
     * full bitmap at quality 20 and then a copy scaled to width 512 at quality 50, so the stored
     * string holds both back to back. For 2000x1500 the scaled height is 1500 * 512 / 2000 = 384.
     */
    public void previewCapturedImage(int requestcode) {
        try {


            ByteArrayOutputStream output = new ByteArrayOutputStream();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            InputStream in = null;
            try {
                in = getContentResolver().openInputStream(uri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // options is not passed here, so the picture is decoded at full size.
            bitmap = BitmapFactory.decodeStream(in);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, output);

            // scale to a width of 512 keeping the aspect ratio
            int nh = (int) (bitmap.getHeight() * (512.0 / bitmap.getWidth()));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 512, nh, true);

            scaled.compress(Bitmap.CompressFormat.JPEG, 50, output);
            byte[] byteArray = output.toByteArray();

            Log.e("Original   dimensions", bitmap.getWidth() + " " + bitmap.getHeight());
            Log.e("Compressed dimensions", scaled.getWidth() + " " + scaled.getHeight());

            // The field is cleared after use; scaled is what stays shown on the icon.
            bitmap = null;


            imageCode.add(Base64.encodeToString(byteArray, Base64.NO_WRAP));
            imageItem.add(imageview.getId());

            Log.e("image " + imageCode.size(), Base64.encodeToString(byteArray, Base64.NO_WRAP));
            imageview.setImageBitmap(scaled);


        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    /**
     * Decodes the file at uri's path with inSampleSize 2, which halves each side (4000x3000
     * becomes 2000x1500), and stores one quality-20 JPEG. Unlike a camera capture, it leaves
     * image_pointer where it was.
     */
    public void previewCapturedImageFile(int requestCode) {
        try {


            ByteArrayOutputStream output = new ByteArrayOutputStream();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            bitmap = BitmapFactory.decodeFile(uri.getPath(), options);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, output);

            byte[] byteArray = output.toByteArray();
            imageCode.add(Base64.encodeToString(byteArray, Base64.NO_WRAP));
            imageItem.add(imageview.getId());

            Log.e("image " + imageCode.size(), Base64.encodeToString(byteArray, Base64.NO_WRAP));
            imageview.setImageBitmap(bitmap);


        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends or stores one row per ticked item, each with the site, item id, user, shared comment,
     * its photo and its status. With no ticked items it does nothing, and the screen stays open.
     */
    View.OnClickListener getOnClick_submit(final Button button) {

        return new View.OnClickListener() {
            @Override

            public void onClick(View view) {

                try {
                    if (!isNetworkAvailable()) {
                        for (int i = 0; i < data.size(); i++) {
                            DataModel dm = data.get(i);
                            // data holds the item id as text, set when the box was ticked.
                            String Points = dm.getData();
                            String Imagecode = "";
                            // A row takes the first photo taken from its own item's camera icon,
                            // and a row with no photo is sent with an empty image string.
                            int photo = imageItem.indexOf(dm.getId());
                            if (photo >= 0) {
                                Imagecode = imageCode.get(photo);
                            }

                            // Each row is stored with the fixed value "0" in that column, the same
                            // one the failed-upload path uses.
                            databaseHandler.insert_check_point(site_id, Points, user_ID, cmnt_etv.getText().toString(), Imagecode, "0", dm.getStatus());

                            Toast.makeText(NonTechnical.this, "Save Offline Successfully", Toast.LENGTH_SHORT).show();
                            // finish() does not stop the loop, so every ticked row is still stored
                            // before the screen closes.
                            finish();

                        }


                    } else {


                        // Every row goes out as its own request, all queued before any reply, so
                        // replies can come back in any order.
                        apiInterface = ApiClient.getClient().create(APIInterface.class);

                        mProgressDialog = new ProgressDialog(NonTechnical.this);
                        mProgressDialog.setIndeterminate(true);
                        mProgressDialog.setMessage("Please Wait...");
                        // With no ticked rows no request goes out, and no reply would close it.
                        if (data.size() > 0) {
                            mProgressDialog.show();
                        }

                        for (int i = 0; i < data.size(); i++) {
                            DataModel dm = data.get(i);
                            String Points = dm.getData();
                            String Imagecode = "";

                            int photo = imageItem.indexOf(dm.getId());
                            if (photo >= 0) {
                                Imagecode = imageCode.get(photo);
                            }
                            // A copy is needed because Imagecode is reassigned above, and the
                            // anonymous callback can capture only effectively final locals.
                            String finalImagecode = Imagecode;

                            // Points, dm and finalImagecode are new each pass, so each callback
                            // stores its own row if it fails.
                            apiInterface.send_report_img_new(site_id, Points, user_ID, cmnt_etv.getText().toString(), Imagecode, dm.getStatus()).enqueue(new Callback<List<GrmResponse>>() {
                                @Override
                                public void onResponse(Call<List<GrmResponse>> call, Response<List<GrmResponse>> response) {


                                    // The first reply dismisses the single dialog, even while
                                    // other rows are still in flight.
                                    if (mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                    Log.e("response ", response.toString());

                                    // The first row reported as "success" closes the screen. Later
                                    // replies still arrive, and failures among them are still
                                    // saved offline. An error status comes with no body.
                                    if (response.body() != null && response.body().size() > 0 && response.body().get(0).getResponse().equalsIgnoreCase("success")) {
                                        Toast.makeText(NonTechnical.this, "Submited Successfully", Toast.LENGTH_SHORT).show();
                                        // Each successful reply overwrites this, so it holds the
                                        // id from the last success to arrive.
                                        Scope_identity = response.body().get(0).getSCOPE_IDENTITY();
                                        finish();
                                    }

                                }

                                @Override
                                public void onFailure(Call<List<GrmResponse>> call, Throwable t) {
                                    // A request that ends here never reaches onResponse, so it is
                                    // stored offline exactly once.
                                    if (mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                    // keep the report offline when the upload fails
                                    databaseHandler.insert_check_point(site_id, Points, user_ID, cmnt_etv.getText().toString(), finalImagecode, "0", dm.getStatus());
                                    Log.e("Failure ", t.toString());

                                }
                            });

                        }

                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        };

    }


    /**
     * Shows a dialog, requests the sites for the stored user id, and on a non-empty reply fills
     * site_name and sets the spinner adapter. On failure or an empty reply the spinner stays empty
     * and site_id keeps the login site.
     */
    private void load_site() {
        apiInterface = ApiClient.getClient().create(APIInterface.class);

        mProgressDialog = new ProgressDialog(NonTechnical.this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.show();

        pref = getSharedPreferences("my_pref", Context.MODE_PRIVATE);
        String UserId = pref.getString("user_id", null);

        Call<List<site_model>> call = apiInterface.get_site(UserId);
        call.enqueue(new Callback<List<site_model>>() {
            @Override
            public void onResponse(Call<List<site_model>> call, Response<List<site_model>> response) {
                SiteResponse = response.body();

                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Log.e("login", "loginResponse 1 --> " + SiteResponse);

                if (SiteResponse != null && SiteResponse.size() > 0) {

                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }

                    // site_name is appended to, not cleared; it is filled once because each screen
                    // instance calls load_site once.
                    for (int i = 0; i < SiteResponse.size(); i++) {
                        site_name.add(SiteResponse.get(i).getSite_name());

                    }
                    // The closed spinner shows centered 16sp text; dropdown rows are centered and
                    // keep the layout's text size.
                    ArrayAdapter adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.site_list_adapter_style, site_name) {

                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {

                            View view = super.getView(position, convertView, parent);
                            TextView textView = (TextView) view;
                            textView.setTextSize(16f);

                            textView.setGravity(Gravity.CENTER);
                            return view;
                        }

                        @Override
                        public View getDropDownView(int position, View convertView, ViewGroup parent) {
                            View view = super.getDropDownView(position, convertView, parent);
                            TextView textView = (TextView) view;
                            textView.setGravity(Gravity.CENTER);
                            return view;
                        }
                    };


                    site_spinner.setAdapter(adapter);

                }
            }

            @Override
            public void onFailure(Call<List<site_model>> call, Throwable t) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });


    }


    /**
     * Inflates the same menu resource as the toolbar; both menus run the same actions.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.report_menu:
                nontechnical();
                break;
            case R.id.attendance_menu:
                technical();
                break;
            case R.id.menu_alarm:
                try {
                    if (isNetworkAvailable()) {
                        SendPanic();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.logout_menu:
                logout();
                break;
        }
        // The superclass result is returned after any matching action has run.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Replaces this screen, so its unsent ticks and photos are dropped.
     */
    public void technical() {
        Intent technicalIntent = new Intent(NonTechnical.this, Technical.class);
        startActivity(technicalIntent);
        finish();
    }


    /**
     * Starts a fresh copy of this screen and finishes this one, so all ticks, statuses and photos
     * held in fields are lost.
     */
    public void nontechnical() {
        Intent intent = new Intent(NonTechnical.this, NonTechnical.class);
        startActivity(intent);
        finish();

    }

    public void logout() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialogBuilder.setTitle("Logout");
        // The dialog cannot be dismissed with Back or an outside tap.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage("Are you sure you want to logout?");

        alertDialogBuilder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {

                        // Clears every my_pref value, including user id and site, before returning
                        // to the login screen.
                        editor = getSharedPreferences("my_pref", Context.MODE_PRIVATE).edit();
                        editor.clear();
                        editor.apply();
                        Intent intent = new Intent(NonTechnical.this, Login.class);

                        startActivity(intent);
                        finish();
                    }
                });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                // Applies an empty edit to a store named "MyPref", separate from my_pref, so
                // nothing changes and the dialog just closes.
                getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().apply();


            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Connectivity means one ping to ApiClient's ping host succeeded, with exit value 0. The call
     * blocks the calling thread until ping exits, at most 2 seconds (-w 2). Any IOException or
     * interrupt is caught here and reported as offline, so callers never actually receive the
     * declared exception.
     */
    public boolean isNetworkAvailable() throws InterruptedException {
        Runtime runtime = Runtime.getRuntime();
        try {
            // The ping exits with 0 only when the host replied; a missing reply or unknown host
            // gives a nonzero value and false.
            Process ipProcess = runtime.exec("/system/bin/ping -c 1 -w 2 " + ApiClient.getPingHost());
            int exitValue = ipProcess.waitFor();
            Log.e("internet check", String.valueOf(exitValue));
            return (exitValue == 0);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Shows the photo menu only when the camera permission is granted. Delete removes the photo at
     * image_pointer from both lists, and that pointer indexes the shared list, not a list per
     * icon.
     */
    private void AddImage() {
        try {
            if (getPackageManager().checkPermission(Manifest.permission.CAMERA, getPackageName())
                    == PackageManager.PERMISSION_GRANTED) {
                final CharSequence[] options = {"Add new Photo", "Delete Photo", "Cancel"};
                AlertDialog.Builder builder = new AlertDialog.Builder(NonTechnical.this);
                builder.setTitle("Select Option");
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (options[which].equals("Add new Photo")) {
                            dialog.dismiss();
                            ClickImageFromCamera("10");
                        } else if (options[which].equals("Delete Photo")) {
                            if (imageCode.size() > 0) {
                                Log.e("array size before del ", String.valueOf(imageCode.size()));
                                // Both lists lose the same index, which keeps photo and item id
                                // paired.
                                imageCode.remove(image_pointer);
                                imageItem.remove(image_pointer);
                                Log.e("array size after del", String.valueOf(imageCode.size()));
                                if (imageCode.size() == 0) {
                                    imageview.setImageResource(R.drawable.camera_icon);
                                    image_pointer = 0;
                                } else {
                                    // With 3 photos and pointer 2, deleting leaves 2 and shows
                                    // index 1; deleting at pointer 0 with 2 left shows the photo
                                    // that moved into index 0.
                                    if (image_pointer != 0) {
                                        byte[] imgBytes = Base64.decode(imageCode.get(--image_pointer), Base64.DEFAULT);
                                        Bitmap bitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
                                        imageview.setImageBitmap(bitmap);
                                    } else {
                                        byte[] imgBytes = Base64.decode(imageCode.get(image_pointer), Base64.DEFAULT);
                                        Bitmap bitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
                                        imageview.setImageBitmap(bitmap);
                                    }
                                }
                            }
                            dialog.dismiss();
                        } else if (options[which].equals("Cancel")) {
                            dialog.dismiss();
                        }
                    }
                });
                builder.show();

            } else
                Toast.makeText(this, "Camera Permission error", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, "Camera Permission error", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Sends a panic alert with fixed title and remark, the stored user and site (each "0" when
     * missing) and the current date and time from Util. Only a "success" reply shows a
     * confirmation, and a failed call shows the server message. pref is set in onCreate before any
     * menu can call this.
     */
    private void SendPanic() {

        apiInterface = ApiClient.getClient().create(APIInterface.class);

        mProgressDialog = new ProgressDialog(NonTechnical.this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Sending Panic...");
        mProgressDialog.show();

        Call<GrmResponse> call = apiInterface.sendPanicInfo("Panic Alert", "Remark", pref.getString("user_id", "0"), pref.getString("Site_Id", "0"), Util.getCurrentDateTime());
        call.enqueue(new Callback<GrmResponse>() {
            @Override
            public void onResponse(Call<GrmResponse> call, Response<GrmResponse> response) {
                Log.e("response ", response.toString());
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // A non-success reply or an error status with no body closes the dialog without a
                // message.
                if (response.body() != null && response.body().getResponse().equalsIgnoreCase("success")) {

                    Toast.makeText(NonTechnical.this, "Panic Generated", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GrmResponse> call, Throwable t) {
                Toast.makeText(NonTechnical.this, "Server not Respond", Toast.LENGTH_SHORT).show();
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

}
