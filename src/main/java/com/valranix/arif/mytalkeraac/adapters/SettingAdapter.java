/*
 * Lists items for editing, each tile showing its title and a PNG bitmap from Adaptimage plus edit
 * and delete buttons. Edit opens EditItemActivity, passing the item's id, title, image and audio
 * names and the caller's categoryPos, and closes this screen. Delete asks for confirmation,
 * removes the row through DBHelper.deleteItem with the id parsed as an int, reports the outcome in
 * a toast, then restarts at HomeActivity. Height and categoryPos come from the caller and stay
 * fixed for the adapter's life.
 */
package com.valranix.arif.mytalkeraac.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valranix.arif.mytalkeraac.EditItemActivity;
import com.valranix.arif.mytalkeraac.HomeActivity;
import com.valranix.arif.mytalkeraac.R;
import com.valranix.arif.mytalkeraac.helpers.DBHelper;
import com.valranix.arif.mytalkeraac.models.ItemModel;
import com.valranix.arif.mytalkeraac.utils.Adaptimage;

import java.util.ArrayList;

public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.SettingViewHolder> {
    private static final String TAG = "SettingAdapter";
    private ArrayList<ItemModel> data;
    private Activity activity;
    private LayoutInflater inflater;
    private int mPos;
    private int height;
    /**
     * One DBHelper is created per adapter in the constructor and used only by the delete
     * confirmation.
     */
    private DBHelper dbHelper;
    /**
     * Category position supplied by the caller; it is only forwarded to EditItemActivity so the
     * editor knows which category the item belongs to.
     */
    private int categoryPos;

    public SettingAdapter(Activity activity, ArrayList<ItemModel> data, int height, int categoryPos) {
        this.activity = activity;
        this.dbHelper = new DBHelper(activity);
        this.data = data;
        this.height = height;
        this.categoryPos = categoryPos;
        inflater = LayoutInflater.from(activity);
    }

    @NonNull
    @Override
    public SettingViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int pos) {
        View view = inflater.inflate(R.layout.layout_setting, viewGroup, false);
        return new SettingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SettingViewHolder itemHolder, final int pos) {
        // The item's fields are copied into finals so the anonymous listeners below can send this
        // bind's values.
        final String title = data.get(pos).getTitle();
        final String image = data.get(pos).getImage();
        final String audio = data.get(pos).getSound();
        final String id = data.get(pos).getId();
        // Tiles are height tall and height + 10 wide; a height of 180 gives 190 by 180 pixels.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = height;
        params.width = height + 10;
        itemHolder.itemView.setLayoutParams(params);
        itemHolder.tvName.setText(data.get(pos).getTitle());
        if (data.get(pos).getImage().compareTo("") != 0) {
            Bitmap b = Adaptimage.getInstance(activity).loadImageFromStorage(data.get(pos).getImage(), "png");
            itemHolder.ivImg.setImageBitmap(b);
        } else {
            // Clearing the bitmap keeps a recycled holder from showing the previous item's image
            // when this item has none.
            itemHolder.ivImg.setImageBitmap(null);
        }

        itemHolder.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All five extras are set before the editor starts. This activity then finishes
                // with no transition, so going back from the editor does not return here.
                Intent intent = new Intent(activity, EditItemActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("id", id);
                intent.putExtra("categoryPos", categoryPos);
                intent.putExtra("title", title);
                intent.putExtra("image", image);
                intent.putExtra("audio", audio);
                activity.startActivity(intent);
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        });
        itemHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                        .setTitle("Confirmation")
                        .setMessage("Are you really want to delete this item?")
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The id string must parse as an int, or Integer.parseInt throws
                                // NumberFormatException. Only a return value of 1 counts as
                                // success; for example, a return of 0 shows the failure toast.
                                if (dbHelper.deleteItem(Integer.parseInt(id)) == 1) {
                                    Toast.makeText(activity, "Successfully Deleted", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, "Failed to Deleted", Toast.LENGTH_SHORT).show();
                                }
                                // Whatever the delete result, HomeActivity is started and
                                // finishAffinity closes this activity and those below it with the
                                // same affinity in the task. The user therefore lands on a freshly
                                // created home screen.
                                activity.startActivity(new Intent(activity, HomeActivity.class));
                                activity.finishAffinity();
                                activity.overridePendingTransition(0, 0);
                            }

                        })
                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the image, title, edit and delete views of layout_setting once per holder.
     */
    class SettingViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivImg;
        private ImageView ivEdit;
        private ImageView ivDelete;
        private TextView tvName;

        SettingViewHolder(View itemView) {
            super(itemView);
            ivImg = itemView.findViewById(R.id.iv_item);
            tvName = itemView.findViewById(R.id.tv_name);
            ivEdit = itemView.findViewById(R.id.iv_edit);
            ivDelete = itemView.findViewById(R.id.iv_delete);

        }
    }
}
