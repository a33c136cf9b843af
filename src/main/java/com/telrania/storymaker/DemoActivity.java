/*
 * Takes the photo paths from the PHOTOS extra and gives the same list to a SelectedPhotoAdapter
 * strip whose taps call back into onClickPhoto, which loads the reported path into the single
 * large ImageView through Picasso. iv_demo must be looked up before the adapter is set and the
 * first photo is loaded, since both of those end in onClickPhoto.
 */
package com.telrania.storymaker;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.telrania.storymaker.adapter.SelectedPhotoAdapter;

import java.util.ArrayList;

/**
 * Shows the photos that the editor hands on in PHOTOS: the strip of all of them, and the tapped
 * one (at first the first one) large.
 */
public class DemoActivity extends AppCompatActivity implements SelectedPhotoAdapter.OnClickImage {
    private ImageView iv_demo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        iv_demo = findViewById(R.id.iv_demo);
        ArrayList<String> photos = getIntent().getStringArrayListExtra("PHOTOS");
        RecyclerView recyclerView = findViewById(R.id.rv_demo);
        recyclerView.setAdapter(new SelectedPhotoAdapter(this, photos, this));
        if (!photos.isEmpty()) {
            onClickPhoto("file://" + photos.get(0), 0);
        }
    }

    @Override
    public void onClickPhoto(String path, int position) {
        // Picasso decodes off the main thread and sets the image later, and a newer load into the
        // same view replaces an earlier one that is still running.
        Picasso.get().load(path).into(iv_demo);
    }
}
