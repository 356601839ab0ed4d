/*
 * Lets the user build a new item for one category from a title, a picture picked from the gallery
 * and optionally cropped, and an audio file picked from storage. The category index arrives as the
 * "categoryPos" extra. Each picker is launched with its own request code, and onActivityResult
 * keeps the result in fields and shows it on screen. Save checks those fields in order, copies the
 * audio and writes the picture as PNG into app-private directories under names built from one
 * timestamp. It then passes the category, title and both base names to DBHelper.saveItem, and on
 * success clears the stack with finishAffinity and starts HomeActivity.
 */
package com.valranix.arif.mytalkeraac;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valranix.arif.mytalkeraac.helpers.DBHelper;
import com.valranix.arif.mytalkeraac.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AddItemActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "AddItemActivity";
    private AddItemActivity activity;

    private Toolbar toolbar;
    /**
     * Request codes for startActivityForResult that onActivityResult uses to tell the three picker
     * results apart; SELECT_PHOTO and SELECT_AUDIO are also reused as permission request codes.
     */
    private final int SELECT_PHOTO = 1;
    private final int PIC_CROP = 2;
    private final int SELECT_AUDIO = 3;
    /**
     * Category index from the launching intent, where 100 marks a missing extra.
     */
    private int catePos;
    /**
     * Picture that Save writes out; both a gallery pick and a crop result replace it, so whichever
     * happened last wins.
     */
    private Bitmap selectedImageBitmap;
    /**
     * selectImageUri is the source handed to the crop intent; audioFileUri is the source that
     * storeAudio copies.
     */
    private Uri selectImageUri, audioFileUri;

    private AppCompatEditText etTitle;
    private ImageView ivImage;
    private AppCompatButton btnChooseImage, btnCropImage, btnChooseSound, btnCancel, btnSave;
    private TextView tvSoundPath;
    private ProgressBar progressBar;

    DBHelper dbHelper;

    static {
        // Enables loading vector drawables from resources for compat widgets before any instance
        // of this class inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_item);

        activity = AddItemActivity.this;

        dbHelper = new DBHelper(activity);

        InitView();
    }

    private void InitView() {
        toolbar = findViewById(R.id.tool_bar);

        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(getString(R.string.app_name));
        toolbar.setNavigationIcon(ContextCompat.getDrawable(activity, R.drawable.ic_back));
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        etTitle = findViewById(R.id.et_title);
        ivImage = findViewById(R.id.iv_image);
        btnChooseImage = findViewById(R.id.btn_choose_image); //btn for choosing image
        btnCropImage = findViewById(R.id.btn_crop_image); //btn for cropping image
        btnChooseSound = findViewById(R.id.btn_choose_audio);//btn for choosing audio
        btnCancel = findViewById(R.id.btn_cancel);
        btnSave = findViewById(R.id.btn_save);
        tvSoundPath = findViewById(R.id.tv_audio_path);
        ivImage.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_img_empty));

        progressBar = findViewById(R.id.progressBar);

        // A missing extra yields 100, which closes the screen at once without an exit animation.
        catePos = getIntent().getIntExtra("categoryPos", 100);
        if (catePos == 100) {
            finish();
            overridePendingTransition(0, 0);
        }

        //Get app permission
        getPermission();

        //button click listener
        btnChooseImage.setOnClickListener(this);
        btnCropImage.setOnClickListener(this);
        btnChooseSound.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_choose_image:
                ChooseImage();
                break;
            case R.id.btn_crop_image:
                CropImage();
                break;
            case R.id.btn_choose_audio:
                ChooseAudio();
                break;
            case R.id.btn_cancel:
                Cancel();
                break;
            case R.id.btn_save:
                Save();
                break;
        }
    }

    //Choose image from gallery
    private void ChooseImage() {
        if (isPermissionGranted()) {
            //use standard intent to pick an image from gallery
            Intent addPhotoIntent = new Intent(Intent.ACTION_PICK);
            addPhotoIntent.setType("image/*");

            startActivityForResult(addPhotoIntent, SELECT_PHOTO);
        } else {
            // When either permission is missing the picker is not opened, so the user has to tap
            // again after granting.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, SELECT_PHOTO);
        }
    }

    private void CropImage() {
        // Cropping needs a URI from an earlier gallery pick, and without one the button does
        // nothing. The extras ask for a 1:1 crop scaled to 800 x 800 and returned inline as a
        // bitmap in the result's "data" extra, which the PIC_CROP branch reads.
        if (selectImageUri != null) {
            Intent intent = new Intent("com.android.camera.action.CROP");

            intent.setDataAndType(selectImageUri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 800);
            intent.putExtra("outputY", 800);
            intent.putExtra("return-data", true);

            startActivityForResult(intent, PIC_CROP);
        }
    }

    //Choose audio from storage
    private void ChooseAudio() {
        if (isPermissionGranted()) {
            //use standard intent to pick an audio from storage
            Intent secIntent = new Intent(Intent.ACTION_GET_CONTENT);
            // ACTION_GET_CONTENT hands back a content URI, which storeAudio later turns into a
            // file path with FileUtils.getRealPath.
            secIntent.setType("audio/*");

            startActivityForResult(secIntent, SELECT_AUDIO);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, SELECT_AUDIO);
        }
    }

    private void Cancel() {
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Checks the title, then the picture, then the audio, and stops at the first missing one with
     * a message; every exit path hides the loader shown here. Audio presence is judged from
     * tvSoundPath's text, which only a successful audio pick sets.
     */
    private void Save() {
        showLoader();
        if (etTitle.getText() != null && etTitle.getText().length() > 0) {
            etTitle.setError(null);

            if (selectedImageBitmap != null) {
                if (tvSoundPath.getText() != null && tvSoundPath.getText().length() > 0) {
                    //Generate item id
                    long id = System.currentTimeMillis();

                    //For Item Table
                    String title = etTitle.getText().toString().trim();
                    // One timestamp names both files, so an id of 1234 gives
                    // audioDir/audio_1234.mp3 and imageDir/image_1234.png; the database receives
                    // the names without directory or extension.
                    String stringID = String.valueOf(id);

                    //Store audio in internal storage
                    String audio;
                    // A copy that fails escapes storeAudio and lands here, so no row is saved.
                    try {
                        audio = "audio_" + stringID;
                        storeAudio(audio);
                    } catch (Exception e) {
                        Toast.makeText(activity, "Select audio from Internal memory!!", Toast.LENGTH_LONG).show();
                        hideLoader();
                        return;
                    }

                    //Store image in internal storage
                    String image;
                    // saveToInternalStorage catches its own write errors, so this catch sees only
                    // what escapes that method's finally block.
                    try {
                        image = "image_" + stringID;
                        saveToInternalStorage(selectedImageBitmap, image, "png");
                    } catch (Exception e) {
                        Toast.makeText(activity, "Select image from Internal memory!!", Toast.LENGTH_LONG).show();
                        hideLoader();
                        return;
                    }

                    // saveItem's boolean decides the outcome. finishAffinity then finishes this
                    // activity and those below it with the same affinity, so pressing back from
                    // HomeActivity does not come back here.
                    if (dbHelper.saveItem(catePos, title, audio, image)) {
                        Toast.makeText(activity, "Update Success!!", Toast.LENGTH_LONG).show();

                        startActivity(new Intent(this, HomeActivity.class));
                        finishAffinity();
                        overridePendingTransition(0, 0);
                        hideLoader();
                    } else {
                        Toast.makeText(activity, "Update Failed!!", Toast.LENGTH_LONG).show();
                        hideLoader();
                    }
                } else {
                    Toast.makeText(activity, "Please select Audio", Toast.LENGTH_LONG).show();
                    hideLoader();
                }
            } else {
                Toast.makeText(activity, "Please select Image", Toast.LENGTH_LONG).show();
                hideLoader();
            }
        } else {
            etTitle.setError("Title is empty");
            etTitle.requestFocus();
            hideLoader();
        }
    }

    //Audio file store in internal
    private void storeAudio(String audioName) {
        // Copies the picked audio byte for byte into the private "audioDir" directory as
        // <audioName>.mp3, whatever the source format. An exception is logged and rethrown wrapped
        // in a RuntimeException so that Save can stop. A null real path only shows a toast and
        // returns normally.
        InputStream in = null;
        FileOutputStream out = null;

        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // getDir creates the private directory when it does not exist yet.
        File directory = cw.getDir("audioDir", Context.MODE_PRIVATE);
        // Create audio path
        File myPath = new File(directory, audioName + ".mp3");

        try {
            String path = FileUtils.getRealPath(activity, audioFileUri);
            Log.d(TAG, path);
            if (path != null) {
                in = new FileInputStream(path);
                out = new FileOutputStream(myPath);

                // Copies in 1 KB chunks; read returns -1 at end of stream, which the > 0 test
                // stops on.
                byte[] buff = new byte[1024];
                int read;

                while ((read = in.read(buff)) > 0) {
                    out.write(buff, 0, read);
                }

                Log.d(TAG, "Store Success!!");
            } else {
                Toast.makeText(activity, "Select Audio from internal memory only!", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e(TAG, "File: " + e.getMessage());
            throw new RuntimeException(e);
        } finally {
            try {
                in.close();
                out.close();
            } catch (IOException e) {
                Log.e(TAG, "Final: " + e.getMessage());
            }
        }
    }

    //Image file store in internal storage
    private String saveToInternalStorage(Bitmap finalBitmap, String imageName, String imageType) {
        // Encodes the bitmap into imageDir/<imageName>.<imageType>. The encoding is always PNG and
        // imageType only sets the extension. Write errors are printed, not rethrown, and the
        // return value is the directory path, not the file path.
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        // Create image path
        File mypath = new File(directory, imageName + "." + imageType);
        FileOutputStream fos = null;
        try {
            // PNG is lossless, so compress ignores the quality argument of 100.
            fos = new FileOutputStream(mypath);

            // Use the compress method on the BitMap object to write image to the OutputStream
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return directory.getAbsolutePath();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each branch acts only on RESULT_OK, so a cancelled picker leaves the earlier selection
        // in place.
        switch (requestCode) {
            case SELECT_PHOTO:
                if (resultCode == RESULT_OK) {
                    try {
                        // The bitmap is decoded at full size from the content URI, and the URI is
                        // kept so that CropImage can reopen the same picture.
                        Uri imageUri = data.getData();

                        //getting a bitmap object from the stream
                        InputStream imageStream = getContentResolver().openInputStream(imageUri);
                        selectedImageBitmap = BitmapFactory.decodeStream(imageStream);
                        selectImageUri = data.getData();

                        ivImage.setImageBitmap(selectedImageBitmap);
                        imageStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case PIC_CROP:
                if (resultCode == RESULT_OK) {
                    try {
                        Bundle extras = data.getExtras();
                        // The crop screen returns its bitmap under "data" because return-data was
                        // requested; missing extras throw, and that is only logged.
                        selectedImageBitmap = extras.getParcelable("data");
                        ivImage.setImageBitmap(selectedImageBitmap);

                        Log.d(TAG, "Crop success");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(TAG, "Image Crop failed");
                    }
                } else {
                    Log.d(TAG, "Image Crop failed");
                }
                break;
            case SELECT_AUDIO:
                if (resultCode == RESULT_OK) {
                    try {
                        // The URI's path part is shown, and this non-empty text is what Save
                        // checks for an audio selection.
                        audioFileUri = data.getData();
                        tvSoundPath.setText(audioFileUri.getPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void getPermission() {
        // checkSelfPermission returns 0 for granted and -1 for denied, so the sum equals
        // PERMISSION_GRANTED (0) only when both are granted. Otherwise both are requested with
        // request code 0.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                + ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }

    }

    //Check app permission for media access
    public boolean isPermissionGranted() {
        // Below API 23 permissions are granted at install time, so the pickers open without a
        // runtime check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED && checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the request made by getPermission (code 0) is examined; grantResults follows the
        // requested order, so index 0 is CAMERA.
        if (requestCode == 0) {
            //check media access
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                int storage = grantResults[1];
            }
        }
    }

    private void showLoader() {
        // Shown at the start of Save and hidden again on each of its exits.
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideLoader() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaves without an animation, like every other exit from this screen.
        overridePendingTransition(0, 0);
    }
}
