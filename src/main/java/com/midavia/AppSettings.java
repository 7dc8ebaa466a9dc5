/*
 * Keeps process-wide slideshow settings in one lazily created instance, plus a few static values,
 * and builds directories under external storage. The constructor parses the fixed pair "800-800"
 * into width and height and reads the custom label from the application context. That context must
 * therefore exist before the first getInstance call.
 */
package com.midavia;

import android.os.Environment;
import android.util.Log;

import com.Dortara.SlideshowApp;
import com.Valrerex.R;

import java.io.File;

public class AppSettings {

    private static AppSettings instance = null;





    public String customLabel;



    public static float frameRate = 20;


    public static float borderRadius = 16;

    public int width = 800;
    public int height = 800;

    public int thumbWidth = 100;
    public int thumbHeight = 100;

    private AppSettings() {
        // Splitting "800-800" on the hyphen gives two "800" strings, so width and height both end
        // up 800, the same as their field defaults.
        String[] paperSize = "800-800".split("-");
        Log.d(" Square Picture Size", "800-800");
        width = Integer.valueOf(paperSize[0]);
        height = Integer.valueOf(paperSize[1]);
        // Needs SlideshowApp's static context to be set already; the label comes from the CUSTOM
        // string resource.
        customLabel = SlideshowApp.getAppContext().getString(R.string.CUSTOM);


    }

    public float transitionDuration = 1.0f, slideDuration = 2.0f;
    public String scaleMode = "NONE";
    public boolean enabled = false;
    public long musicStart = 0;
    public String token = "ccNnwRWoFlM";

    public String pendingPath = null;



    /**
     * The first call builds the object and every later call returns that same object, so changes
     * to its public fields are seen by all callers.
     */
    public static AppSettings getInstance() {
        if (instance == null)
            instance = new AppSettings();

        return instance;
    }

    /**
     * Creates any missing directories along the path under external storage, then returns the path
     * string whether or not creation succeeded.
     */
    public static String getAppStorageDir(String path) {
        Log.d("Storage Path",     System.getenv("EXTERNAL_STORAGE"));
        String sdCard = Environment.getExternalStorageDirectory() + "/slideshow365/" + path ;
        File dir = new File(sdCard);
        if(!dir.exists())
            dir.mkdirs();

        return sdCard;
    }


}
