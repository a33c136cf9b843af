/*
 * Lets the user pick up to nine gallery photos, preview one at a time, and lay a movable sticker
 * image and a text box over the preview. Picked paths collect in photos. Tapping a thumbnail swaps
 * the preview. If a sticker was placed since the last save (makeChanges), the user is first
 * offered the chance to flatten the frame into a new image file, which replaces the old path at
 * old_photo_position. Flattening renders fl_root into a bitmap, writes it to external storage in
 * saveBitMap, and asks the media scanner to index it. Next flattens the current preview once more
 * and passes the path list, with theme settings from the launching intent, to DemoActivity.
 */
package com.telrania.storymaker.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrania.storymaker.DemoActivity;
import com.telrania.storymaker.R;
import com.telrania.storymaker.adapter.EditableStickerAdapter;
import com.telrania.storymaker.adapter.SelectedPhotoAdapter;
import com.telrania.storymaker.adapter.TextColorAdapter;
import com.telrania.storymaker.adapter.TextStyleAdapter;
import com.telrania.storymaker.listener.OnTextColorClick;
import com.telrania.storymaker.utils.ImageFileFilter;
import com.telrania.storymaker.utils.MultiTouchListener;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for all four adapters, so their item taps arrive in onClickPhoto,
 * onClickSticker, onColorClick and onClickTextStyle below.
 */
public class SelectEditImagesActivity extends AppCompatActivity implements SelectedPhotoAdapter.OnClickImage,EditableStickerAdapter.OnClickSticker, OnTextColorClick,TextStyleAdapter.OnClickTextStyle {

    /**
     * A single dialog is shared by every save path: saveBitMap shows it, and the callers dismiss
     * it whether the save succeeds or fails.
     */
    private ProgressDialog progressDialog;
    private RecyclerView recyclerView, recyclerViewStickers;
    private EditableStickerAdapter editableStickerAdapter;
    /**
     * Set to true by the first picker result; from then on requestPhotos lowers the picker limit
     * by the number of photos already held.
     */
    private boolean alreadySelected = false;
    /**
     * Holds photos.size() as of the last picker result; requestPhotos subtracts it from 9 to get
     * the remaining allowance.
     */
    private int selectedImages = 0;
    private int displaywidth;
    private View mSelectView;
    private FrameLayout fl_root;
    private ImageView iv_photo,iv_closeStickerLayout,iv_sticker,btn_edit,iv_openStickerLayout,photo_loader;
    private LinearLayout ll_delete_sticker,ll_btn_edit,ll_hide_button;
    private Animation slide_right,left_right_anim,right_left_anim;
    private EditText editText_sticker;
    private RelativeLayout relativeLayoutSticker,rl_et_sticker;
    private RelativeLayout rl_child_root;
    private TextView tv_hint_add_photos,tv_add_sticker,tv_close_sticker;
    private FloatingActionButton btn_add_more_photos;
    private Button btn_next;
    /**
     * Holds absolute file paths in display order. The same list object is handed to
     * SelectedPhotoAdapter, and saved edits replace entries in place rather than appending.
     */
    ArrayList<String> photos;
    TextColorAdapter textColorAdapter;
    TextStyleAdapter textStyleAdapter;
    int[] colors;
    /**
     * Indexed directly by the position EditableStickerAdapter reports in onClickSticker, so valid
     * positions are 0 to 25 for these 26 entries.
     */
    private int [] stickerArray= {R.drawable.dbox01,R.drawable.dbox02,R.drawable.dbox03,R.drawable.dbox04,
            R.drawable.dbox05,R.drawable.dbox06,R.drawable.dbox07,R.drawable.dbox08,R.drawable.dbox09,
            R.drawable.dbox10,R.drawable.dbox11,R.drawable.dbox12,R.drawable.dbox13,R.drawable.dbox14,
            R.drawable.dbox15,R.drawable.dbox16,R.drawable.dbox17,R.drawable.dbox18,R.drawable.dbox19,
            R.drawable.dbox20,R.drawable.dbox21,R.drawable.dbox22,R.drawable.dbox23,R.drawable.dbox24,
            R.drawable.dbox25,R.drawable.dbox26};
    /**
     * Index in photos of the picture now in the preview; the flattened file is written back to
     * this slot, so it must be updated only after that write.
     */
    private int old_photo_position = 0;
    /**
     * These two values come from the launching intent and are passed on unchanged to DemoActivity.
     */
    private String themeImagePath= "";
    private int theme_image_repeat=0;
    private int image_picker = 0;
    private String textColor = "#000000";
    /**
     * Becomes true when a sticker is chosen and false after a save or a discard; onClickPhoto
     * checks it to decide whether to ask before switching photos.
     */
    private boolean makeChanges = false;
    /**
     * The last text accepted in the edit dialog, used to pre-fill the dialog the next time it
     * opens.
     */
    private String txt_message ="";
    private float scaleX = 0.0f;
    private float scaleY = 0.0f;
    private String text_style_path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen window flag is applied before the layout is inflated.
        hideStatusBar();
        setContentView(R.layout.activity_select_edit_images);

        mSelectView = findViewById(R.id.movie_add);
        recyclerView = findViewById(R.id.recyclerView);
        fl_root = findViewById(R.id.fl_root);
        iv_photo = findViewById(R.id.image_view);
        iv_sticker = findViewById(R.id.iv_sticker);
        relativeLayoutSticker = findViewById(R.id.rl_stickers);
        recyclerViewStickers = findViewById(R.id.rv_stickers);
        iv_openStickerLayout = findViewById(R.id.iv_openStickerLayout);
        iv_closeStickerLayout = findViewById(R.id.iv_closeStickerLayout);
        tv_hint_add_photos = findViewById(R.id.hint_add_photos);
        btn_add_more_photos = findViewById(R.id.btn_add_more);
        editText_sticker = findViewById(R.id.et_sticker);
        rl_et_sticker = findViewById(R.id.rl_et_sticker);
        btn_edit = findViewById(R.id.btn_edit);
        btn_next = findViewById(R.id.btn_next);
        tv_add_sticker = findViewById(R.id.tv_add_sticker);
        tv_close_sticker = findViewById(R.id.tv_close_sticker);
        photo_loader = findViewById(R.id.photo_loader);
        ll_delete_sticker = findViewById(R.id.ll_delete_sticker);
        ll_btn_edit = findViewById(R.id.ll_btn_Edit);
        ll_hide_button = findViewById(R.id.ll_hide_button);

        // Created once here and reused by every save.
        progressDialog = new ProgressDialog(this);
        photos = new ArrayList<>();
        DisplayMetrics displayMetrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        displaywidth = displayMetrics.widthPixels;

        // Picked thumbnails scroll in a single horizontal row, while the sticker panel uses a
        // two-column grid.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        layoutManager.scrollToPosition(0);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,2);

        // The rainbow color array feeds one TextColorAdapter that each edit dialog reuses, so its
        // callbacks keep reaching this activity.
        colors = getResources().getIntArray(R.array.rainbow);
        textColorAdapter = new TextColorAdapter(this,colors,this);

        textStyleAdapter = new TextStyleAdapter(this,this);

        recyclerViewStickers.setLayoutManager(gridLayoutManager);
        recyclerView.setLayoutManager(layoutManager);

        slide_right = AnimationUtils.loadAnimation(this, R.anim.slide_right);
        left_right_anim = AnimationUtils.loadAnimation(this, R.anim.open_right);
        right_left_anim = AnimationUtils.loadAnimation(this, R.anim.right_to_left);

        // The activity passes itself as the click listener, which routes sticker taps to
        // onClickSticker.
        editableStickerAdapter = new EditableStickerAdapter(this,this,stickerArray);
        recyclerViewStickers.setAdapter(editableStickerAdapter);

        Intent intent = getIntent();
        if (intent != null){
            themeImagePath = intent.getStringExtra("THEMEMAGEPATH");
            // TEXTREPEAT falls back to 2 when the extra is absent.
            theme_image_repeat = intent.getIntExtra("TEXTREPEAT",2);
            textColor = intent.getStringExtra("TEXTCOLOR");
            text_style_path = intent.getStringExtra("TEXTSTYLEPATH");

            // Values of 5 or more are clamped to 3: 7 becomes 3, while 4 stays 4.
            if(theme_image_repeat >= 5){
                theme_image_repeat = 3;
            }
            // Applies the font file from TEXTSTYLEPATH to the sticker text in black, using the
            // literal color rather than the textColor just read.
            setTypeFace(text_style_path,"#000000");
            Toast.makeText(this, "Add more photos for album", Toast.LENGTH_LONG).show();
        }else {
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
       }

        mSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only while fewer than 8 paths are held; at 8 or more, the tap
                // shows a toast instead.
                if(photos.size() >=8){
                    Toast.makeText(SelectEditImagesActivity.this, "you can select max 9 photos", Toast.LENGTH_SHORT).show();
                }else {
                    requestPhotos();
                }
            }
        });

        // Each overlay gets its own MultiTouchListener instance, so the sticker image and the text
        // box are moved independently.
        iv_sticker.setOnTouchListener(new MultiTouchListener());
        editText_sticker.setOnTouchListener(new MultiTouchListener());

        ll_delete_sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the overlay content but leaves makeChanges as it was, so a later
                // thumbnail tap still offers to save.
                iv_sticker.setImageResource(0);
                editText_sticker.setText("");
                ll_delete_sticker.setVisibility(View.GONE);
                rl_et_sticker.setVisibility(View.GONE);
                ll_btn_edit.setVisibility(View.GONE);
            }
        });


        iv_openStickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The sticker panel opens only once at least one photo is held. While it is
                    // open, the open control, its label and the add-more button are hidden.
                    if (photos.size() > 0) {
                        if (relativeLayoutSticker.getVisibility() == View.GONE) {
                            relativeLayoutSticker.setVisibility(View.VISIBLE);
                        }
                        relativeLayoutSticker.startAnimation(slide_right);

                        if(iv_closeStickerLayout.getVisibility() == View.GONE){
                            iv_closeStickerLayout.setVisibility(View.VISIBLE);
                        }
                         ll_hide_button.setVisibility(View.VISIBLE);
                        iv_openStickerLayout.setVisibility(View.GONE);
                        tv_add_sticker.setVisibility(View.GONE);
                        btn_add_more_photos.setVisibility(View.GONE);

                    } else {
                        Toast.makeText(SelectEditImagesActivity.this, "Add photos first", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(SelectEditImagesActivity.this, "" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        iv_closeStickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The panel is hidden first, and the slide-out animation is then started on it.
                if(relativeLayoutSticker.getVisibility() == View.VISIBLE){
                    relativeLayoutSticker.setVisibility(View.GONE);
                }

                relativeLayoutSticker.startAnimation(right_left_anim);

                if(iv_openStickerLayout.getVisibility() == View.GONE){
                    iv_openStickerLayout.setVisibility(View.VISIBLE);
                }

                tv_add_sticker.setVisibility(View.VISIBLE);
                ll_hide_button.setVisibility(View.GONE);
                // The add-more button comes back only while fewer than 8 photos are held, the same
                // threshold used by the sticker tap.
                if(photos.size()>=8){
                    btn_add_more_photos.setVisibility(View.GONE);
                }else {
                    btn_add_more_photos.setVisibility(View.VISIBLE);
                }

                iv_closeStickerLayout.setVisibility(View.GONE);
                tv_close_sticker.setVisibility(View.GONE);
            }
        });

        btn_add_more_photos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPhotos();
            }
        });

        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditDialog();
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next flattens the current preview even when no sticker was added, so the current
                // slot is always replaced by a newly saved file.
                if(photos.size() > 0){
                    ll_btn_edit.setVisibility(View.GONE);
                    File imageFile = saveBitMap(SelectEditImagesActivity.this,fl_root);
                    if (imageFile == null) {
                        // saveBitMap dismisses the dialog only on a write error, not when a
                        // directory cannot be made, so this dismiss covers both null returns.
                        progressDialog.dismiss();
                        Toast.makeText(SelectEditImagesActivity.this, "Can't save the image", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    iv_sticker.setImageResource(0);
                    editText_sticker.setText("");
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Removing and then inserting at the same index replaces the entry and keeps
                    // the order: with three paths and position 1, the middle path becomes the new
                    // file.
                    photos.remove(old_photo_position);
                    photos.add(old_photo_position, imageFile.getAbsolutePath());
                    Intent intent = new Intent(SelectEditImagesActivity.this, DemoActivity.class);
                    // The ArrayList goes into the extra as a Serializable. finish() then removes
                    // this screen, so Back from DemoActivity does not return here.
                    intent.putExtra("PHOTOS",photos);
                    intent.putExtra("THEMEMAGEPATH",themeImagePath);
                    intent.putExtra("TEXTREPEAT",theme_image_repeat);
                    intent.putExtra("TEXTSTYLEPATH",text_style_path);
                    startActivity(intent);
                    finish();
                }else {
                    Toast.makeText(SelectEditImagesActivity.this, "Add photos", Toast.LENGTH_SHORT).show();
                }


            }
        });
    }


    /**
     * This bakes the sticker overlay into the photo at old_photo_position, but only when
     * makeChanges is set; otherwise it just hides the loader. photos is changed in place rather
     * than reassigned, so the list passed to SelectedPhotoAdapter stays the one in use.
     */
    private void saveChanges() {
        // Shows the loader and the hide-button row before the branch; both branches hide the
        // loader again.
        photo_loader.setVisibility(View.VISIBLE);
        ll_hide_button.setVisibility(View.VISIBLE);
        if (makeChanges){
            ll_btn_edit.setVisibility(View.GONE);
            File imageFile = saveBitMap(this,fl_root);
            if (imageFile == null) {
                progressDialog.dismiss();
                photo_loader.setVisibility(View.GONE);
                Toast.makeText(this, "Can't save the image", Toast.LENGTH_SHORT).show();
                return;
            }
            rl_et_sticker.setVisibility(View.GONE);
            photos.remove(old_photo_position);
            photos.add(old_photo_position, imageFile.getAbsolutePath());
            ll_delete_sticker.setVisibility(View.GONE);
            iv_sticker.setImageResource(0);
            editText_sticker.setText("");
            // Cleared only after the path is replaced, so a failed save leaves the pending-changes
            // state in place.
            makeChanges = false;
            photo_loader.setVisibility(View.GONE);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }else {
            photo_loader.setVisibility(View.GONE);
        }
    }


    private void hideStatusBar(){
        // FLAG_FULLSCREEN is passed as both the value and the mask, so only that window flag
        // changes.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    /**
     * Builds a dialog holding the text field and two horizontal pickers. Both adapters are the
     * activity's fields, so color and font taps in the dialog go straight to onColorClick and
     * onClickTextStyle and apply to the sticker text at once.
     */
    private void openEditDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.edit_sticker);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final EditText editText = dialog.findViewById(R.id.editText);
        final Button addTextButton = dialog.findViewById(R.id.btn_addText);
        final RecyclerView recyclerView = dialog.findViewById(R.id.rv_textColor);
        final RecyclerView recyclerViewTextStyle = dialog.findViewById(R.id.rv_textStyle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        recyclerView.setAdapter(textColorAdapter);

        recyclerViewTextStyle.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        recyclerViewTextStyle.setAdapter(textStyleAdapter);

        // Each time the dialog opens, two delayed runnables are posted: at 2000 ms the color row
        // scrolls to its last item, and at 4000 ms it scrolls back to the first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int goTo = textColorAdapter.getItemCount() - 1;
                recyclerView.smoothScrollToPosition(goTo);
            }
        }, 2000);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollToPosition(0);
            }
        }, 4000);
        editText.setText(txt_message);
        addTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty string is rejected, so text made of spaces is accepted and
                // shown on the sticker.
                if(!editText.getText().toString().equals("")){
                    txt_message = editText.getText().toString();
                    editText_sticker.setText(txt_message);
                    dialog.dismiss();
                }else {
                    Toast.makeText(SelectEditImagesActivity.this, "Please add text", Toast.LENGTH_SHORT).show();
                }

            }
        });

        dialog.show();

    }

    private void requestPhotos() {
        // After the first pick, the limit is what remains of nine: with 4 photos held, the picker
        // allows 5 and the toast says "5 more".
        if (alreadySelected) {
            if (selectedImages < 9) {
                ImagePicker.create(this)
                        .folderMode(true) // folder mode
                        .toolbarFolderTitle("Folder") // folder selection title
                        .toolbarImageTitle("Tap to select") // image selection title
                        .toolbarArrowColor(Color.WHITE) // Toolbar 'up' arrow color
                        .theme(R.style.AppTheme)
                        .multi()
                        .limit(9 - selectedImages)
                        .showCamera(false)
                        .imageDirectory("Camera")
                        .enableLog(false)
                        .start();
                Toast.makeText(this, "you can select " + (9 - selectedImages) + " more images", Toast.LENGTH_SHORT).show();
            } else {

                // selectedImages has reached 9, so the picker is not opened.
                Toast.makeText(this, "you already selected all images", Toast.LENGTH_SHORT).show();
            }

        } else {

            // The first pick allows up to nine images at once.
            ImagePicker.create(this)
                    .folderMode(true) // folder mode
                    .toolbarFolderTitle("Folder") // folder selection title
                    .toolbarImageTitle("Tap to select") // image selection title
                    .toolbarArrowColor(Color.WHITE) // Toolbar 'up' arrow color
                    .theme(R.style.AppTheme)
                    .showCamera(false)
                    .multi()
                    .limit(9)
                    .enableLog(false)
                    .start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // ImagePicker.shouldHandle filters out results that do not belong to the picker, so other
        // activity results are ignored here.
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {

            alreadySelected = true;
            mSelectView.setVisibility(View.GONE);
            btn_add_more_photos.setVisibility(View.VISIBLE);
            // Get a list of picked images
            List<Image> images = ImagePicker.getImages(data);
            try {
                // New picks are appended to the existing list. Entries with a null path or failing
                // isImageFile are dropped without notice.
                for (int i = 0; i < images.size(); i++) {
                    if (images.get(i).getPath() != null && isImageFile(images.get(i).getPath())) {
                        photos.add(images.get(i).getPath());
                    }
                }

                // photos already holds every picked image, so it is the total count
                selectedImages = photos.size();
                // A new adapter is built over the same photos list after each pick, so the strip
                // shows old and new paths together.
                SelectedPhotoAdapter selectedPhotoAdapter = new SelectedPhotoAdapter(this, photos,this);
                recyclerView.setAdapter(selectedPhotoAdapter);

                try {
                    if (photos.size() > 0) {
                        String uri = "file://" + photos.get(0);
                        Picasso.get().load(uri).into(iv_photo);
                        old_photo_position = 0;
                        tv_hint_add_photos.setVisibility(View.GONE);
                    } else {
                        // If every picked file was rejected and the list is empty, the empty-state
                        // picker view returns and the add-more button hides.
                        mSelectView.setVisibility(View.VISIBLE);
                        btn_add_more_photos.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The first Back press only hides an open sticker panel. Otherwise a confirmation dialog
        // asks before finish(); super.onBackPressed is not called on either path.
        if(relativeLayoutSticker.getVisibility() == View.VISIBLE){
            relativeLayoutSticker.setVisibility(View.GONE);
        }else {
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.back_dialog);
            final TextView ok = dialog.findViewById(R.id.back_ok);
            final TextView cancel = dialog.findViewById(R.id.back_cancel);

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish() is used directly, so the dialog's OK closes the activity.
                    finish();
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog.isShowing()) {
                        dialog.cancel();
                    }
                }
            });
            dialog.show();
        }

    }

    /**
     * The size is measured in whole KiB, so any file under 1024 bytes becomes 0 and is rejected:
     * 800 bytes gives 0 and returns false, while 2048 bytes gives 2 and goes on to
     * ImageFileFilter.
     */
    public static boolean isImageFile(String image_filename){
        File f = new File(image_filename);
        if(f.exists()){
            int file_size = 0;
            try {
                // If the KiB count is above Integer.MAX_VALUE, parseInt throws, and the file is
                // treated as not an image.
                file_size = Integer.parseInt(String.valueOf(f.length() / 1024));
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            if(file_size <=0){
                return false;
            }else {

                return (new ImageFileFilter(f).accept(f));
            }
        }else {
            return false;
        }
    }

    /**
     * Either directory failing to be created returns null before any bitmap is made. The image
     * itself is written to pictureFileDir, not to the asset subfolder. The progress dialog shown
     * here is dismissed by the callers.
     * A failed write returns null too.
     */
    private File saveBitMap(Context context, View drawView) {
        progressDialog.setTitle("Saving Image");
        progressDialog.setMessage("Loading....");
        progressDialog.show();
        // Saved files go under a fixed folder at the root of external storage, so every save in
        // this screen shares one directory.
        File pictureFileDir = new File(Environment.getExternalStorageDirectory().toString(), "StoryMaker/.server");
        if (!pictureFileDir.exists()) {
            boolean isDirectoryCreated = pictureFileDir.mkdirs();
            if (!isDirectoryCreated) {
                Log.i("TAG", "Can't create directory to save the image");
                return null;
            }
        }

        File assetFileDir = new File(pictureFileDir.getAbsolutePath(), "asset");
        if (!assetFileDir.exists()) {
            boolean isDirectoryCreated = assetFileDir.mkdirs();
            if (!isDirectoryCreated) {
                Log.i("TAG", "Can't create directory to save the image");
                return null;
            }
        }

        // The name is the current time in milliseconds, which keeps names unique between saves
        // made at different moments.
        String filename = pictureFileDir.getPath() + File.separator + System.currentTimeMillis() + ".jpg";
        File pictureFile = new File(filename);
        Bitmap bitmap = getBitmapFromView(drawView);
        try {
            pictureFile.createNewFile();
            FileOutputStream oStream = new FileOutputStream(pictureFile);
            try {
                // The bitmap is encoded as PNG even though the name ends in .jpg. The quality
                // argument of 100 has no effect for PNG.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, oStream);
                oStream.flush();
            } finally {
                oStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("TAG", "There was an issue saving the image.");
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            return null;
        }
        // The scan is only requested; the file is returned without waiting for the scan to finish.
        scanGallery(context, pictureFile.getAbsolutePath());
        return pictureFile;

    }

    /**
     * Renders the view at its current pixel size into a new ARGB bitmap. The view must already be
     * laid out, because a width or height of 0 makes Bitmap.createBitmap throw.
     */
    private Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        } else {
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        }
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }

    private void scanGallery(Context cntx, String path) {
        try {

            // The completion callback is empty, so nothing here depends on when or whether the
            // scan ends.
            MediaScannerConnection.scanFile(cntx, new String[]{path}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
            // A failure in starting the scan dismisses the shared dialog, although the caller
            // still gets the saved file.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Log.i("TAG", "There was an issue scanning gallery.");
        }

    }



    /**
     * Loads a font from a file path and sets both text and hint to the parsed color. Any failure,
     * such as a missing file or a bad color string, is caught, and the text keeps its previous
     * look.
     */
    private void setTypeFace(String fontPath, String color){
        try {
            Typeface typeface = Typeface.createFromFile(fontPath);
            editText_sticker.setTypeface(typeface);
            editText_sticker.setHintTextColor(Color.parseColor(color));
            editText_sticker.setTextColor(Color.parseColor(color));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setLocalTypeFace(int position){
        try {
            // th01.ttf is loaded first as the default, so a position outside 0 to 12 falls through
            // the switch and applies that font.
            Typeface typeface =  Typeface.createFromAsset(getAssets(),"th01.ttf");
            switch (position){
                case 0:
                    typeface = Typeface.createFromAsset(getAssets(),"th01.ttf");
                    break;

                case 1:
                    typeface = Typeface.createFromAsset(getAssets(),"th02.otf");
                    break;

                case 2:
                    typeface = Typeface.createFromAsset(getAssets(),"th03.ttf");
                    break;

                case 3:
                    typeface = Typeface.createFromAsset(getAssets(),"th04.otf");
                    break;

                case 4:
                    typeface = Typeface.createFromAsset(getAssets(),"th05.TTF");
                    break;

                case 5:
                    typeface = Typeface.createFromAsset(getAssets(),"th06.ttf");
                    break;

                case 6:
                    typeface = Typeface.createFromAsset(getAssets(),"th07.otf");
                    break;

                case 7:
                    typeface = Typeface.createFromAsset(getAssets(),"th08.otf");
                    break;

                case 8:
                    typeface = Typeface.createFromAsset(getAssets(),"th09.otf");
                    break;

                case 9:
                    typeface = Typeface.createFromAsset(getAssets(),"th10.ttf");
                    break;

                case 10:
                    typeface = Typeface.createFromAsset(getAssets(),"th11.ttf");
                    break;

                case 11:
                    typeface = Typeface.createFromAsset(getAssets(),"th12.ttf");
                    break;

                case 12:
                    typeface = Typeface.createFromAsset(getAssets(),"th13.otf");
                    break;
            }
            editText_sticker.setTypeface(typeface);
            // The toast appears only if every asset loaded; an exception skips both the typeface
            // change and the toast.
            Toast.makeText(this, "Style Applied", Toast.LENGTH_SHORT).show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClickPhoto(String uri, int position) {
        // The loader and the hide-button row are shown before the branch, and both paths hide the
        // loader again.
        photo_loader.setVisibility(View.VISIBLE);
        ll_hide_button.setVisibility(View.VISIBLE);
        if (makeChanges){
            // The uri and position are carried into the dialog, so the switch can finish after the
            // user chooses to save or discard.
            openSaveChangesDialog(uri,position,this);
        }else
            {
            old_photo_position = position;
            // The adapter's uri is passed to Picasso unchanged.
            Picasso.get().load(uri).into(iv_photo);
            photo_loader.setVisibility(View.GONE);
        }

    }

    /**
     * OK flattens the current frame into the old slot and then switches to the tapped photo.
     * Cancel drops the overlay and switches without saving.
     */
    private void openSaveChangesDialog(String uri,int position,SelectEditImagesActivity context) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.save_changes_dialog);
        dialog.setCancelable(true);
        // Back or a tap outside keeps the photo and its sticker: only the loader goes.
        dialog.setOnCancelListener(d -> photo_loader.setVisibility(View.GONE));
        final TextView ok = dialog.findViewById(R.id.tv_ok);
        final TextView cancel = dialog.findViewById(R.id.tv_cancel);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photo_loader.setVisibility(View.GONE);

                ll_btn_edit.setVisibility(View.GONE);
                // The save must run while old_photo_position still points at the current photo;
                // updating it first would write the file into the tapped photo's slot.
                File imageFile = saveBitMap(context,fl_root);
                if (imageFile == null) {
                    progressDialog.dismiss();
                    Toast.makeText(context, "Can't save the image", Toast.LENGTH_SHORT).show();
                    // On a failed save, the dialog is cancelled, which runs the cancel listener.
                    // The preview, the overlay and makeChanges all stay as they were.
                    dialog.cancel();
                    return;
                }
                rl_et_sticker.setVisibility(View.GONE);
                photos.remove(old_photo_position);
                photos.add(old_photo_position, imageFile.getAbsolutePath());
                // Changed only after the replacement above, so the next save targets the newly
                // shown photo.
                old_photo_position = position;
                iv_sticker.setImageResource(0);
                editText_sticker.setText("");
                ll_delete_sticker.setVisibility(View.GONE);
                Picasso.get().load(uri).into(iv_photo);
                makeChanges = false;
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                dialog.cancel();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The discard path switches photos and clears the overlay without writing a file,
                // leaving the old path in photos as it was.
                old_photo_position = position;
                Picasso.get().load(uri).into(iv_photo);
                photo_loader.setVisibility(View.GONE);
                iv_sticker.setImageResource(0);
                editText_sticker.setText("");
                rl_et_sticker.setVisibility(View.GONE);
                dialog.cancel();
                makeChanges = false;
            }
        });
        dialog.show();

    }

    @Override
    public void onClickSticker(int position) {
        // Choosing a sticker marks the frame as changed, so the next thumbnail tap asks before
        // switching.
        makeChanges = true;
        if(iv_sticker.getVisibility()== View.GONE){
            iv_sticker.setVisibility(View.VISIBLE);
        }

        if(rl_et_sticker.getVisibility()==View.GONE){
            rl_et_sticker.setVisibility(View.VISIBLE);
        }

        // Uses the same fewer-than-8 rule as the close handler to decide whether the add-more
        // button is shown.
        if(photos.size()>=8){
            btn_add_more_photos.setVisibility(View.GONE);
        }else {
            btn_add_more_photos.setVisibility(View.VISIBLE);
        }

        ll_btn_edit.setVisibility(View.VISIBLE);
       ll_hide_button.setVisibility(View.GONE);

        ll_delete_sticker.setVisibility(View.VISIBLE);
        // The adapter position selects the drawable directly from stickerArray.
        iv_sticker.setImageResource(stickerArray[position]);

        iv_sticker.setPivotX(fl_root.getHeight()/2);
        // Picking a sticker also closes the panel and brings back the open control and its label.
        if(relativeLayoutSticker.getVisibility()==View.VISIBLE){
            relativeLayoutSticker.setVisibility(View.GONE);
        }
        iv_openStickerLayout.setVisibility(View.VISIBLE);
        tv_add_sticker.setVisibility(View.VISIBLE);
        iv_closeStickerLayout.setVisibility(View.GONE);
        tv_close_sticker.setVisibility(View.GONE);

    }

    @Override
    public void onColorClick(int color) {
        // The color int from the rainbow array is applied directly to the sticker text; the
        // textColor field is not updated.
        editText_sticker.setTextColor(color);
        Toast.makeText(this, "Color applied", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onClickTextStyle(int position) {
        // The font is chosen by the adapter position, which setLocalTypeFace maps to a bundled
        // asset.
        setLocalTypeFace(position);
    }

}
