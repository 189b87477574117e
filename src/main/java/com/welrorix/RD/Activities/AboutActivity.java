/*
 * Shows the About screen, which fills version and licence text views from a JSON response cached
 * in the local database once a stored About file exists. It also offers a toolbar menu for logout,
 * settings and going back, and keeps the layout direction tied to the language chosen in the app's
 * preferences rather than the device's.
 */
package com.welrorix.RD.Activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welrorix.RD.ApiConnection.Config;
import com.welrorix.RD.DataBase.DataBaseManager;
import com.welrorix.RD.DataBase.MySharedPreference;
import com.welrorix.RD.DataBase.NameTableDataBase;
import com.welrorix.RD.ExceptionHandler;
import com.welrorix.RD.Model.clsAbout;
import com.welrorix.RD.R;
import com.welrorix.RD.Tools.DeviceManager;
import com.welrorix.RD.Tools.LogConst;

import java.io.File;
import java.util.Locale;

public class AboutActivity extends AppCompatActivity {

    TextView rdAppVersionTextView;
    TextView rdAppTextView;
    TextView rdmMiddlewareVersionTextView;
    TextView rdmMiddlewareTextView;
    TextView licensedTextView;
    TextView productLicensedTextView;
    Button backButton;

    // @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@
    // @                  activity Life Circle               @
    // @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // Replaces the process-wide default handler for uncaught exceptions before any views are
        // set up, so a crash during the rest of setup reaches ExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        setContentView(R.layout.activity_about);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        // Must run before getSupportActionBar, which returns the toolbar only after it has been
        // installed here.
        setSupportActionBar(myToolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // In Arabic the layout runs right to left, so the back icon is swapped for one pointing
        // right.
        if (MySharedPreference.isArabic(this)) {
            myToolbar.setNavigationIcon(R.drawable.ico_arrow_right_black);
        }

        rdAppVersionTextView = (TextView) findViewById(R.id.rd_app_version_textView);
        rdAppTextView = (TextView) findViewById(R.id.rd_app_textView);
        rdmMiddlewareVersionTextView = (TextView) findViewById(R.id.rdm_middleware_version_textView);
        rdmMiddlewareTextView = (TextView) findViewById(R.id.rdm_middleware_textView);
        licensedTextView = (TextView) findViewById(R.id.licensed_textView);
        productLicensedTextView = (TextView) findViewById(R.id.product_licensed_textView);

        backButton = (Button) findViewById(R.id.back_button);
        // Closes this screen and returns to the previous activity on the back stack.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        LogConst.logMsg(AboutActivity.this, "NVS::AboutActivity    onCreate", "initializedData", "info");

        File fileAbout = new File(NameTableDataBase.getFileAbout(this));
        // The cached About response is looked up by its URL, so this only holds data if an earlier
        // request stored it.
        String objStringResponse = DataBaseManager.select(AboutActivity.this, NameTableDataBase.getUrlAbout(this));
        Gson gson = new Gson();
        clsAbout clsAbout = gson.fromJson(objStringResponse, clsAbout.class);
        // The JSON is parsed before this check, but views change only when the About file exists;
        // otherwise the layout's default text stays.
        if (fileAbout.exists()) {
            // The app version comes from a build constant, not from the cached response.
            rdAppVersionTextView.setText(Config.VERSION);
            // Each field is set only when present, so a response without it keeps the layout's
            // default text.
            if (clsAbout.getLicensedTo() != null)
                licensedTextView.setText(clsAbout.getLicensedTo());
            if (clsAbout.getVersion() != null)
                rdmMiddlewareVersionTextView.setText(clsAbout.getVersion());
        }
    }


    // @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@
    // @                  Action bar                         @
    // @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_signature, menu);
        LogConst.logMsg(this, "NVS::AboutActivity    onCreateOptionsMenu", " ", "info");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogConst.logMsg(this, "NVS::AboutActivity    onOptionsItemSelected", " item is" + item.getItemId(), "info");
        // Each handled item returns true to mark the event as consumed; other ids fall through to
        // the framework.
        switch (item.getItemId()) {
            case R.id.logout:
                MySharedPreference.logout(AboutActivity.this);
                return true;
            case R.id.settings:
                DeviceManager.GoToSettingsActivity(AboutActivity.this);
                return true;
            // The toolbar's navigation icon arrives as the home item and closes the screen like
            // the back button.
            case android.R.id.home:
                AboutActivity.this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@
    // @                     Orientation                     @
    // @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogConst.logMsg(this, "NVS::AboutActivity    onConfigurationChanged", "", "info");


        // keeps the layout direction matching the selected language
        if (MySharedPreference.isArabic(this)) {
            // The direction follows the stored preference, so an Arabic choice lays the screen out
            // right to left even on a device set to English.
            newConfig.setLayoutDirection(new Locale("ar"));

        } else {
            newConfig.setLayoutDirection(new Locale("en"));

        }
        // Called after the adjustment so the framework applies the corrected direction.
        super.onConfigurationChanged(newConfig);
    }
}
