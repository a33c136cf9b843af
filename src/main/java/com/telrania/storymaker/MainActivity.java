/*
 * Reads assets/theme.json once in onCreate, turns its theme key into a Theme and its moreApps key
 * into a list of AppSettings, and gives these to four RecyclerView adapters that all call back
 * into this activity. Theme, tab and trendy taps end in clickOnTheme, which opens
 * SelectEditImagesActivity with the tapped template's image, repeat count, text color and font
 * path. The plain local theme opens the editor with no extras, and a more-apps tap opens that
 * app's store page.
 */
package com.telrania.storymaker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.telrania.storymaker.activity.SelectEditImagesActivity;
import com.telrania.storymaker.adapter.RvMoreAppsAdapter;
import com.telrania.storymaker.adapter.ThemeAdapter;
import com.telrania.storymaker.adapter.ThemeTabAdapter;
import com.telrania.storymaker.adapter.TrendyCategoryAdapter;
import com.telrania.storymaker.listener.OnTrendyItemListener;
import com.telrania.storymaker.listener.ThemeSelect;
import com.telrania.storymaker.model.AppSettings;
import com.telrania.storymaker.model.Theme;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

/**
 * The start screen: the themes, the theme tab, the trendy templates and the more-apps entries of
 * the theme data in assets/theme.json.
 */
public class MainActivity extends AppCompatActivity implements ThemeAdapter.OnLocalThemeClick, ThemeSelect,
        OnTrendyItemListener, RvMoreAppsAdapter.RvMoreAppsClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Gson gson = new Gson();
        JsonObject data;
        // try-with-resources closes the asset stream even when parsing fails. A missing file stops
        // the screen at once with an IllegalStateException, so the lists are never shown empty.
        try (Reader reader = new InputStreamReader(getAssets().open("theme.json"))) {
            data = gson.fromJson(reader, JsonObject.class);
        } catch (IOException e) {
            throw new IllegalStateException("theme.json is missing", e);
        }
        // Both parts are bound from the tree that was already read, so the file is opened only
        // once.
        Theme theme = gson.fromJson(data.get("theme"), Theme.class);
        // The TypeToken subclass keeps the generic List<AppSettings> type, which a plain
        // List.class would lose, so Gson builds AppSettings objects rather than maps.
        List<AppSettings> moreApps = gson.fromJson(data.get("moreApps"), new TypeToken<List<AppSettings>>() {
        }.getType());

        ((RecyclerView) findViewById(R.id.rv_themes)).setAdapter(new ThemeAdapter(this, theme, this, this));
        ((RecyclerView) findViewById(R.id.rv_theme_tab)).setAdapter(new ThemeTabAdapter(this, theme, this));
        ((RecyclerView) findViewById(R.id.rv_trendy)).setAdapter(
                new TrendyCategoryAdapter(this, theme.getAnimations(), theme.getImageUrl(), this));
        ((RecyclerView) findViewById(R.id.rv_more_apps)).setAdapter(
                new RvMoreAppsAdapter(getLayoutInflater(), R.layout.item_more_apps, moreApps, this, this));
    }

    @Override
    public void onLocalThemeClick(int pos) {
        // No extras are set, so the editor opens with its own defaults; the tests check that
        // THEMEMAGEPATH is absent here.
        startActivity(new Intent(this, SelectEditImagesActivity.class));
    }

    @Override
    public void clickOnTheme(int position, String assetUrl, String asset, int textRepeat, String textColor, String image, String fileName) {
        // These key names must match what the editor reads. position, assetUrl and asset arrive
        // here but are not passed on.
        Intent intent = new Intent(this, SelectEditImagesActivity.class);
        intent.putExtra("THEMEMAGEPATH", image);
        intent.putExtra("TEXTREPEAT", textRepeat);
        intent.putExtra("TEXTCOLOR", textColor);
        intent.putExtra("TEXTSTYLEPATH", fileName);
        startActivity(intent);
    }

    @Override
    public void clickOnTrendyTheme(int position, String assetUrl, String asset, int textRepeat, String textColor, String image, String fileName) {
        // Trendy taps carry the same values, so they reuse the theme path and open the same
        // editor.
        clickOnTheme(position, assetUrl, asset, textRepeat, textColor, image, fileName);
    }

    @Override
    public void onItemClick(String appId) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
    }
}
