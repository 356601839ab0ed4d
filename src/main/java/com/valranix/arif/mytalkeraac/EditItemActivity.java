/*
 * Edits an existing item. onCreate reads the item's id, title, stored image name and stored audio
 * name from the launching Intent, loads the saved image and rebuilds the saved audio's file Uri,
 * and InitView fills the form. The choose, crop and audio buttons start other activities, and
 * their answers arrive in onActivityResult, which replaces selectedImageBitmap, selectImageUri and
 * audioFileUri. Save checks those fields, copies the audio and writes the image into app-private
 * directories under one timestamp key, then updates the database row and returns to HomeActivity.
 * A blocking loading dialog covers Save from its start to each of its exits.
 */
package com.valranix.arif.mytalkeraac;

import android.app.Activity;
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
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valranix.arif.mytalkeraac.helpers.DBHelper;
import com.valranix.arif.mytalkeraac.utils.Adaptimage;
import com.valranix.arif.mytalkeraac.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class EditItemActivity extends AppCompatActivity implements View.OnClickListener{
    EditItemActivity activity;
    Toolbar toolbar;
    /**
     * The row id passed to DBHelper.updateItem, and the category position from the "categoryPos"
     * extra, where 100 means the extra was missing.
     */
    private int id, catePos;
    private String title, image, audio;
    private static final String TAG = "EditItemActivity";
    DBHelper dbHelper;
    /**
     * Request codes shared by startActivityForResult, onActivityResult and requestPermissions, so
     * each result is routed by the picker that started it.
     */
    private final int SELECT_PHOTO = 1;
    private final int PIC_CROP = 2;
    private final int SELECT_AUDIO = 3;
    /**
     * The image that Save writes. onCreate sets it from storage, and a picked or cropped image
     * later replaces it.
     */
    private Bitmap selectedImageBitmap;
    private ImageView ivImage;
    private AppCompatEditText etTitle;
    private AppCompatButton btnCancel, btnCropImage, btnSave, btnChooseSound, btnChooseImage;
    private TextView tvSoundPath;
    /**
     * audioFileUri is the source that Save copies from. selectImageUri is set only by a new pick
     * in onActivityResult, so cropping works only after an image has been chosen in this session.
     */
    private Uri audioFileUri, selectImageUri;
    private AlertDialog.Builder progressDialogBuilder;
    private AlertDialog progressDialog;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_item);

        activity = this;
        dbHelper = new DBHelper(EditItemActivity.this);

        // The id arrives as a string. An empty value closes the screen with no animation, and a
        // value that is not an integer makes parseInt throw.
        String value = getIntent().getStringExtra("id").trim();
        if(value.isEmpty()) {
            finish();
            overridePendingTransition(0,0);
            return;
        }
        id = Integer.parseInt(value);
        title = getIntent().getStringExtra("title");
        image = getIntent().getStringExtra("image");
        audio = getIntent().getStringExtra("audio");

        if(title==null) title = "";

        // An empty image name leaves selectedImageBitmap null, and Save rejects that until an
        // image is chosen.
        if(image.compareTo("") != 0) selectedImageBitmap = Adaptimage.getInstance(this).loadImageFromStorage(image, "png");

        // The stored audio name maps back to audioDir/<name>.mp3, the same path storeAudio writes,
        // so the old file shows in tvSoundPath and can be copied again on save.
        if(audio!=null) audioFileUri = audioUri(audio);

        InitView();
    }

    private void InitView() {
        toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(getString(R.string.app_name));
        toolbar.setNavigationIcon(ContextCompat.getDrawable(activity, R.drawable.ic_back));
        /* Setting the actionbar to toolbar */
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditItemActivity.this.onBackPressed();
            }
        });

        etTitle = findViewById(R.id.et_title);
        ivImage = findViewById(R.id.iv_image);
        btnChooseImage = findViewById(R.id.btn_choose_image);
        btnCropImage = findViewById(R.id.btn_crop_image);
        btnChooseSound = findViewById(R.id.btn_choose_audio);
        btnCancel = findViewById(R.id.btn_cancel);
        btnSave = findViewById(R.id.btn_save);
        tvSoundPath = findViewById(R.id.tv_audio_path);

        // 100 is the default returned when the extra is absent, and it is read as "no category".
        catePos = getIntent().getIntExtra("categoryPos", 100);
        if(catePos == 100) {
            finish();
            overridePendingTransition(0, 0);
        }

        etTitle.setText(title);
        if(image.compareTo("") != 0) ivImage.setImageBitmap(selectedImageBitmap);
        // The tvSoundPath text also serves as the audio-present flag that Save checks.
        if(audioFileUri != null) tvSoundPath.setText(audioFileUri.getPath());

        // Asks up front. ChooseImage and ChooseAudio check again and ask again if the permissions
        // are still denied.
        getPermission();

        btnChooseImage.setOnClickListener(this);
        btnCropImage.setOnClickListener(this);
        btnChooseSound.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnSave.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_choose_audio:
                ChooseAudio();
                break;
            case R.id.btn_choose_image:
                ChooseImage();
                break;
            case R.id.btn_crop_image:
                CropImage();
                break;
            case R.id.btn_save:
                Save();
                break;
            case R.id.btn_cancel:
                Cancel();
                break;
        }
    }

    private void ChooseImage() {
        if(isPermissionGranted()) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, SELECT_PHOTO);
        } else {
            // Both permissions that isPermissionGranted needs are requested. The user taps again
            // after granting.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, SELECT_PHOTO);
        }
    }

    private void CropImage() {

        if(selectImageUri != null) {
            /* call the standard crop action intent (the user device may not support it)*/
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            // The crop reads the picked content Uri, and its result is handled under PIC_CROP.
            cropIntent.setDataAndType(selectImageUri, "image/*");
            /* set crop properties*/
            cropIntent.putExtra("crop", "true");
            /* indicate aspect of desired crop*/
            cropIntent.putExtra("aspectX", 1);
            // A 1:1 aspect with 800 by 800 output asks for a square bitmap, returned inline in the
            // "data" extra because return-data is true.
            cropIntent.putExtra("aspectY", 1);
            /* indicate output X and Y*/
            cropIntent.putExtra("outputX", 800);
            cropIntent.putExtra("outputY", 800);
            /* retrieve data on return*/
            cropIntent.putExtra("return-data", true);
            /* start the activity - we handle returning in onActivityResult*/
            startActivityForResult(cropIntent, PIC_CROP);
        }
    }

    private void ChooseAudio() {
        if (isPermissionGranted()) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("audio/*");
            startActivityForResult(intent, SELECT_AUDIO);
        } else {
            // This request uses the SELECT_AUDIO code, but onRequestPermissionsResult only
            // inspects code 0, so the user taps again after granting.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, SELECT_AUDIO);
        }
    }

    private void Cancel() {
        finish();
        overridePendingTransition(0, 0);
    }

    private void Save() {
        // Each early return below calls hideLoading, because the dialog is not cancelable.
        showLoading(this);
        if(etTitle.getText()==null || etTitle.getText().length()<=0) {
            etTitle.setError("Title is empty");
            etTitle.requestFocus();
            hideLoading();
            return;
        } else{
            etTitle.setError(null);
        }

        if(selectedImageBitmap==null) {
            Toast.makeText(activity, "Please select Image", Toast.LENGTH_LONG).show();
            hideLoading();
            return;
        }

        if(tvSoundPath.getText()==null || tvSoundPath.getText().length()<=0) {
            Toast.makeText(activity, "Please select Audio", Toast.LENGTH_LONG).show();
            hideLoading();
            return;
        }

        long tsLong = System.currentTimeMillis();
        String titleText = etTitle.getText().toString().trim();
        String audioText, imagetext;
        // One timestamp key names both files so an item's image and audio stay paired. For
        // example, key 1234 gives audioDir/audio_1234.mp3 and imageDir/image_1234.png, while the
        // database gets the names without extensions.
        String key = String.valueOf(tsLong);
        try {
            audioText = "audio_" + key;
            // storeAudio wraps copy failures in a RuntimeException, which lands here and stops the
            // save before the image or the database is touched.
            storeAudio(audioText);
        }
        catch (Exception e) {
            Toast.makeText(activity, "Select audio from Internal memory!!", Toast.LENGTH_LONG).show();
            hideLoading();
            return;
        }

        try {
            imagetext = "image_" + key;
            // The PNG output matches the "png" extension that onCreate uses when loading.
            saveToInternalStorage(selectedImageBitmap, imagetext, "png");
        }
        catch (Exception e) {
            Log.e(TAG, ""+e.getMessage());
            Toast.makeText(activity, "Select image from Internal memory!!", Toast.LENGTH_LONG).show();
            hideLoading();
            return;
        }

        boolean isSuccess = dbHelper.updateItem(id, catePos, titleText, audioText, imagetext);

        if(isSuccess) {
            Toast.makeText(activity, "Update Success!!", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            // finishAffinity closes this screen and the ones beneath it in its task, so the new
            // HomeActivity is the one left.
            finishAffinity();
            overridePendingTransition(0,0);
            hideLoading();
        }
        else {
            Toast.makeText(activity, "Update Failed!!", Toast.LENGTH_LONG).show();
            hideLoading();
        }
    }

    /**
     * Copies the chosen audio byte for byte into audioDir/<key>.mp3, and the extension is fixed
     * whatever the source format is. FileUtils.getRealPath must resolve the Uri to a file path,
     * because the copy opens it with FileInputStream.
     */
    private void storeAudio(String key) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // path to /data/data/yourapp/app_data/audioDir
        File directory = cw.getDir("audioDir", Context.MODE_PRIVATE);
        // Create a file to write audio data
        File path = new File(directory, key + ".mp3");
        InputStream in = null;
        FileOutputStream out = null;

        try {
            String srcFilePath = FileUtils.getRealPath(activity, audioFileUri);
            Log.d(TAG, srcFilePath);

            if(srcFilePath == null) {
                Toast.makeText(activity, "Select Audio from internal memory only!", Toast.LENGTH_LONG).show();
                return;
            }

            in = new FileInputStream(srcFilePath);
            out = new FileOutputStream(path);

            byte[] buffer = new byte[1024];
            int read;
            // Copies 1024-byte chunks until read returns -1 at the end of the stream.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            Log.d(TAG, "Store Success!!");
        }
        catch (Exception e) {
            Log.e(TAG, "File: " + e.getMessage());
            // Rethrown unchecked so that Save's catch can show its message and abort.
            throw new RuntimeException(e);
        }
        finally {
            try {
                in.close();
                out.close();
            } catch (IOException e) {
                Log.e(TAG, "Final: " + e.getMessage());
            }
        }
    }

    /**
     * Writes the bitmap as imageDir/<key>.<ext> and returns the directory's absolute path. Write
     * errors are printed, not thrown.
     */
    private String saveToInternalStorage(Bitmap bitmapImage, String key, String ext) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // path to /data/data/yourapp/app_data/imageDir
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        // Create a file to save the image
        File path = new File(directory, key + "." + ext);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);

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
        switch (requestCode) {
            case SELECT_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // The Uri is read through the content resolver and is also kept in
                        // selectImageUri for CropImage.
                        final Uri imageUri = data.getData();
                        final InputStream imageStream = getContentResolver().openInputStream(imageUri);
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
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        //get the returned data
                        Bundle extras = data.getExtras();
                        //get the cropped bitmap
                        selectedImageBitmap = extras.getParcelable("data");
                        //show the cropped bitmap
                        ivImage.setImageBitmap(selectedImageBitmap);

                        Log.d(TAG, "Crop success");
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        Log.d(TAG, "Image Crop failed");

                    }
                } else {
                    Log.d(TAG, "Image Crop failed");
                }
                break;
            case SELECT_AUDIO:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        audioFileUri = data.getData();
                        // Shows the Uri path, which also marks the audio as chosen for Save's
                        // check.
                        tvSoundPath.setText(audioFileUri.getPath());
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
        }

    }

    private void getPermission() {
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when both
        // permissions are granted. For example, a granted camera and a denied storage give 0 + -1
        // = -1, which triggers the request.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) + ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
    }

    public boolean isPermissionGranted() {
        // Before API 23, permissions are granted at install time, so the check is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED && checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        switch (requestCode) {
            case 0:
                // Request code 0 is the one getPermission uses, and the two results follow its
                // permission order: camera, then storage.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                }
                break;
        }
    }

    private Uri audioUri(String key) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // path to /data/data/yourapp/app_data/audioDir
        File directory = cw.getDir("audioDir", Context.MODE_PRIVATE);
        // File holding the stored audio
        File file = new File(directory, key + ".mp3");
        // A file Uri whose getPath gives the absolute private path shown in tvSoundPath.
        return Uri.fromFile(file);
    }

    private void showLoading(Activity activity) {
        progressDialogBuilder = new AlertDialog.Builder(activity);
        progressDialogBuilder.setCancelable(false);

        // With null as the root, the layout is inflated with no parent, and the dialog supplies
        // its own container.
        View alertView = activity.getLayoutInflater().inflate(R.layout.layout_loading_dialog, null);
        progressDialogBuilder.setView(alertView);
        progressDialog = progressDialogBuilder.create();
        progressDialog.show();
    }

    private void hideLoading() {
        try {
            // The catch lets this run even when no dialog has been shown.
            progressDialog.dismiss();
        }
        catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Keeps back navigation free of transitions, like the other exits here.
        overridePendingTransition(0, 0);
    }

}
