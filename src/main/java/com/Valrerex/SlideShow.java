/*
 * Plays a slideshow of the photos held in the shared settings object, optionally timed to a music
 * file, and ends on a fixed closing image. onStart builds arrays of photo URIs, dates and age
 * labels and picks the per-slide delay. onResume checks that delay against the transition, then
 * either shows an error dialog or posts slideRunnable. slideRunnable reposts itself every
 * slideDelayMs, advancing slideIndex and starting an InitTask whose onPostExecute shows the photo
 * at slideIndex - 1 with the chosen effect on one of two alternating ImageViews. Pause, back,
 * onPause and onStop cancel the pending runnable.
 */
package com.Valrerex;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.Dortara.SlideshowApp;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.ixleza.FlipRunnable;
import com.views.MessageDialog;
import com.views.remindar.ReminderDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import static com.Valrerex.Globals.settings;

/**
 * This Activity is responsible for slideshow feature. This Activity is used for
 * transition effect and apply background music. In this activity user can pause
 * the slideshow and play it again with the play/pause button.
 */

public class SlideShow extends Activity implements View.OnClickListener {

    /**
     * Reads and sets the STREAM_MUSIC volume; savedVolume holds the most recent reading before it
     * is copied into settings.
     */
    AudioManager am;
    boolean hasMusic;
    /**
     * Set only in onResume's under-650 ms error branch to build the suggested song length;
     * durationSeconds is photos × 0.65 s plus 3 s, truncated to whole seconds.
     */
    int savedVolume, totalDurationMs, durationSeconds, minutesRequired;
    /**
     * musicFile is the song named in the intent, or null when none exists; currentFile records the
     * first photo's path in onResume.
     */
    File musicFile, currentFile;
    /**
     * The settings delay multiplied by the slide count including the closing slide; it is only
     * computed when that delay is nonzero.
     */
    int totalTimeMs;

    /**
     * Milliseconds between slideRunnable ticks. It stays 1000 until onStart replaces it, and it is
     * a double because prepareMusic divides the song length by the photo count.
     */
    public double slideDelayMs = 1000;
    /**
     * Index of the next imageUris entry that slideRunnable will handle. It is incremented at the
     * end of each tick, so InitTask and loadCurrentBitmap read slideIndex - 1 as the slide on
     * screen.
     */
    private int slideIndex = 0;
    Bundle intentExtras;
    int imageOrientation;
    Animation anim_FadeIn;
    Animation anim_FadeOut;
    /**
     * Sized to the photo count in onStart; only its length is read, to size the other arrays and
     * to detect an empty slideshow.
     */
    String[] captions;


    /**
     * Holds one URI per photo plus a final resource URI for the closing slide, so its length is
     * the photo count + 1.
     */
    Uri[] imageUris;
    ProgressDialog loading;
    /**
     * Parallel to imageUris; the last slot stays null because the closing slide has no date.
     */
    Date[] imageDates;
    /**
     * Stays null unless a birth date was passed and age display is on; onPostExecute checks for
     * null before reading it.
     */
    String[] ageLabels;
    private ReminderDatabase mDbHelper;
    /**
     * The slide delay in seconds times the slide count, computed in onResume's under-650 ms
     * branch.
     */
    float slideshowSeconds;


    boolean showDate, showAge;
    /**
     * Shows the loading dialog when posted; onPostExecute and the exit paths remove it from
     * slideHandler.
     */
    Runnable load_run;
    Handler mainHandler;
    /**
     * slideshowRunning is true while a tick is scheduled and decides whether the button pauses or
     * resumes. paused is set in onPause, so the next onResume resumes instead of validating again.
     */
    boolean slideshowRunning, paused = false;
    InputStream in = null;
    InitTask currentInitTask;
    boolean restart = false;
    Calendar calendar = Calendar.getInstance();

    private Button playPauseButton;

    /**
     * The handler is created while the activity is constructed on the UI thread, so slideRunnable,
     * load_run and everything they call run on that thread.
     */
    private Handler slideHandler = new Handler();

    /**
     * The two views alternate between slides; frontImage chooses which one receives the next
     * photo, and several effects flip it after use.
     */
    ImageView logoImageView0;
    ImageView logoImageView1;

    /**
     * Placeholders that onCreate replaces with the display size; decodeScaledBitmap fits each
     * photo within these bounds.
     */
    int scrnHeight = 100;
    int scrnWidth = 100;
    Boolean frontImage = true;
    private TextView ageText;
    private TextView dateText;
    private TextView imageNameText;
    private TextView dividertxt;

    /**
     * Receives the "ifrecreate" flag in onBackPressed; purchasePrefs below is read on every slide
     * in onPostExecute.
     */
    SharedPreferences recreatePrefs;
    public static final String RECREATE_PREFS = "recreate";
    private String formattedDate;

    SharedPreferences purchasePrefs;
    public static final String PURCHASE_PREFS = "purchase";
    private int purchase_flag;
    /**
     * Holds the last decoded photo; the decode methods fall back to it when memory runs out, and
     * onDestroy recycles it.
     */
    Bitmap preview_bitmap;
    /**
     * Formats slide dates as an abbreviated month, a two-digit day, a comma and a four-digit year.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd,yyyy");
    private Tracker tracker;

    @Override
    public void onLowMemory() {
        // Only logs the event; no bitmaps are released here.
        super.onLowMemory();
        Log.d("memory", "Low memory");
    }

    /**
     * Builds the window, the views, the volume state and the caption typeface; the per-slide work
     * starts later in onStart and onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainHandler = new Handler();
        slideshowRunning = false;
        // requestWindowFeature must run before setContentView, which would otherwise throw; the
        // flags make the window full screen and keep the display awake during playback.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.slideshow);

        // The display size caps decoded photo dimensions in decodeScaledBitmap.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        scrnHeight = metrics.heightPixels;
        scrnWidth = metrics.widthPixels;
        // Gets the analytics tracker from the application object; onStart and onStop report the
        // activity to Google Analytics separately.
        tracker = ((SlideshowApp) getApplication()).getTracker(
                SlideshowApp.TrackerType.APP_TRACKER);

        // The database is opened here and closed in onDestroy; the helper returned by open() is
        // the one kept.
        mDbHelper = new ReminderDatabase(this);
        mDbHelper = mDbHelper.open();
        // onResume's load_run reuses this dialog; the replay path in onClick creates a new one.
        loading = new ProgressDialog(this);

        logoImageView0 = (ImageView) findViewById(R.id.ImageView0_Left);
        logoImageView1 = (ImageView) findViewById(R.id.ImageView1_Left);

        // The button is both the click target and an icon showing pause, play or replay; it starts
        // as pause because playback begins once onResume validates.
        findViewById(R.id.btPlayPauseSld).setOnClickListener(this);
        playPauseButton = (Button) findViewById(R.id.btPlayPauseSld);
        playPauseButton.setBackgroundResource(R.drawable.pause);

        ageText = (TextView) findViewById(R.id.txt_age);
        dateText = (TextView) findViewById(R.id.txt_date);
        imageNameText = (TextView) findViewById(R.id.txt_image);
        dividertxt = (TextView) findViewById(R.id.txt_divider);
        // The fade-in animation is reused by the closing slide and the fade transition.
        anim_FadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        anim_FadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);

        am = (AudioManager) this.getApplicationContext().getSystemService(
                AUDIO_SERVICE);
        // The music volume as the screen opens.
        savedVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        Log.d("music", "runs in onCreate, volume is " + savedVolume);
        try {
            // A stored volume of 0 means none has been saved yet, so the current level is stored;
            // otherwise the saved level is applied to the stream.
            if (settings.getSystemVolume() == 0) {
                settings.setSystemVolume(savedVolume);
            } else {
                am.setStreamVolume(AudioManager.STREAM_MUSIC, settings.getSystemVolume(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Overwrites settings with the volume read on entry, so after onCreate the stored value is
        // the pre-change level whichever branch ran above.
        settings.setSystemVolume(savedVolume);

        Log.i("image count", "" + settings.getPhotos().size());

        // Default typeface for caption, age and date; it is used when settings names no font or a
        // name that none of the checks below match.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "ComicSansMSRegular_2086.ttf");
        imageNameText.setTypeface(typeFace);
        ageText.setTypeface(typeFace);
        dateText.setTypeface(typeFace);

        // Each supported font name maps to one bundled asset file; the names are distinct equality
        // tests, so at most one matches and its asset is loaded for all three captions.
        try {
            if (settings.getFont() != null) {
                Log.e("when playing slideshow", "" + settings.getFont());
                if (settings.getFont().equals("Comic Sans MS")) {
                    Typeface NewtypeFace = Typeface.createFromAsset(getAssets(), "ComicSansMSRegular_2086.ttf");
                    imageNameText.setTypeface(NewtypeFace);
                    ageText.setTypeface(NewtypeFace);
                    dateText.setTypeface(NewtypeFace);
                }
                if (settings.getFont().equals("Lucida Handwriting")) {
                    Typeface NewtypeFace = Typeface.createFromAsset(getAssets(), "LucidaHandwriting.TTF");
                    imageNameText.setTypeface(NewtypeFace);
                    ageText.setTypeface(NewtypeFace);
                    dateText.setTypeface(NewtypeFace);
                }
                if (settings.getFont().equals("MV Boli")) {
                    Typeface NewtypeFace = Typeface.createFromAsset(getAssets(), "mvboli.ttf");
                    imageNameText.setTypeface(NewtypeFace);
                    ageText.setTypeface(NewtypeFace);
                    dateText.setTypeface(NewtypeFace);
                }
                if (settings.getFont().equals("Monotype Corsiva")) {
                    Typeface NewtypeFace = Typeface.createFromAsset(getAssets(), "monotype_corsiva.ttf");
                    imageNameText.setTypeface(NewtypeFace);
                    ageText.setTypeface(NewtypeFace);
                    dateText.setTypeface(NewtypeFace);
                }
                if (settings.getFont().equals("Papyrus")) {
                    Typeface NewtypeFace = Typeface.createFromAsset(getAssets(), "Papyrus.TTF");
                    imageNameText.setTypeface(NewtypeFace);
                    ageText.setTypeface(NewtypeFace);
                    dateText.setTypeface(NewtypeFace);
                }
                if (settings.getFont().equals("Segoe Print")) {
                    Typeface NewtypeFace = Typeface.createFromAsset(getAssets(), "SegoePrint.ttf");
                    imageNameText.setTypeface(NewtypeFace);
                    ageText.setTypeface(NewtypeFace);
                    dateText.setTypeface(NewtypeFace);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        Log.d("msg1", "In onResume");
        // Reapplies the stored volume each time the screen comes forward.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, settings.getSystemVolume(), 0);
        // imageUris stays null when onStart found no photos, so only the framework call runs and
        // the empty-slideshow dialog stays up.
        if (imageUris == null || imageUris.length == 0)
            super.onResume();
        else {
            // paused is false on the first resume and true after onPause, which selects resuming
            // from slideIndex instead of validating and restarting.
            if (!paused) {
                //calculating total duration of slideshow+auto adjust timer
                if (settings.getDelay() != 0) {
                    // A nonzero settings delay means a fixed delay was chosen; both arms multiply
                    // it by photos + 1, so a delay of 4 with 9 photos gives 40.
                    if (settings.getTransition() == 7) {
                        totalTimeMs = settings.getDelay() * (settings.getPhotos().size() + 1);
                    } else {
                        totalTimeMs = settings.getDelay() * (settings.getPhotos().size() + 1);
                    }
                }
                Log.d("onResume", "delay=" + slideDelayMs);
                // Each photo must be shown for at least 0.65 sec; flip and fade effects need at least 2 sec
                if ((settings.getTransition() != 2 && settings.getTransition() != 1 && settings.getTransition() != 7) && slideDelayMs < 650) {
                    dateText.setVisibility(View.GONE);
                    ageText.setVisibility(View.GONE);
                    dividertxt.setVisibility(View.GONE);

                    slideshowSeconds = (float) ((slideDelayMs / 1000) * imageUris.length);
                    int photo_total = settings.getPhotos().size();
                    // Reserves the same 3 s tail that prepareMusic subtracts.
                    int song_total = mp.getDuration() - 3000;
                    Log.v("Song duration errror message", "" + song_total);
                    // Worked example: 100 photos and a 45 s song give song_total 42000, and 42000
                    // / 650 = 64 slots, so 36 photos should be removed; durationSeconds =
                    // (int)(100 × 0.65 + 3) = 68, reported as 1 minutes 8 seconds.
                    totalDurationMs = imageUris.length * 650;
                    durationSeconds = (int) Math.abs(photo_total * 0.65 + 3.0);
                    int seconds = durationSeconds % 60;
                    minutesRequired = durationSeconds / 60;
                    int removephoto = Math.abs(photo_total - (song_total / 650));
                    Log.d("removephoto:-imagedelayinsecond", "" + Math.abs(photo_total * 0.65 + 3.0));
                    Log.d("removephoto:-imagelenth", "" + photo_total);
                    Log.d("removephoto:-removephoto", "" + removephoto);
                    Log.i("removephoto:-mUris.length", "" + imageUris.length);
                    if (removephoto < 0) {
                        removephoto = 0;
                    }
                    // cannot ask to remove more photos than there are
                    if (removephoto > photo_total) {
                        removephoto = photo_total;
                    }

                    // Stops the song before the dialog opens; the dialog is not cancelable, so OK,
                    // which finishes the activity, is the only way out.
                    mp.stop();
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setMessage("Each photo must be displayed for a minimum of 0.65 seconds.  Please remove " + removephoto +
                            " photos or select a song at least " + minutesRequired + " minutes " + seconds + " seconds long to ensure images display properly in slideshow.");
                    alert.setIcon(R.drawable.dg_icon_error);
                    alert.setTitle("Error Message");
                    alert.setCancelable(false);

                    alert.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    alert.show();

                } else if (((((settings.getTransition() == 2 || settings.getTransition() == 1 || settings.getTransition() == 7) && slideDelayMs < 2000) && settings.getPhotos().size() > 0))) {
                    // Flip, fade and mixed transitions need 2000 ms per slide; this branch reports
                    // a shorter delay and closes the screen after OK.
                    int photo_total = settings.getPhotos().size();
                    dateText.setVisibility(View.GONE);
                    ageText.setVisibility(View.GONE);
                    dividertxt.setVisibility(View.GONE);
                    int removephoto;

                    try {
                        if (mp != null) {
                            mp.setDataSource(settings.getMusicPath());
                        }
                    } catch (IllegalArgumentException e1) {
                        e1.printStackTrace();
                    } catch (IllegalStateException e1) {
                        e1.printStackTrace();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    // Suggested song length: sec = photos × 2 + 3. For 40 photos sec is 83, so min
                    // becomes 1 and sec becomes 23, giving "1:23". At 60 or less, min comes from
                    // delay × photos instead.
                    int min = (((int) slideDelayMs * photo_total) / 1000) / 60;
                    int sec = (photo_total * 2) + 3;
                    if (sec > 60) {
                        min = sec / 60;
                        sec = sec % 60;
                    }
                    int song_total;
                    // Without a player the song counts as 0 ms, so removephoto equals the photo
                    // count.
                    if (mp != null)
                        song_total = mp.getDuration() - 3000;
                    else
                        song_total = 0;
                    Log.v("Song duration errror message", "" + song_total);
                    String total = min + ":" + sec;
                    // Counts the photos beyond what the song can hold at 2 s each: 40 photos with
                    // a 60 s song give 40 - 57000 / 2000 = 40 - 28 = 12.
                    removephoto = settings.getPhotos().size() - (song_total / 2000);
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setCancelable(false);

                    // The removal and song-length advice is added only in auto-adjust mode
                    // (settings delay 0); with a fixed delay the message states just the 2 s
                    // minimum.
                    if (settings.getTransition() == 1) {
                        if (settings.getDelay() == 0) {
                            alert.setMessage("Error: Delay needs to be set at equal to or greater than 2 seconds to properly display Flip effect.  If Auto-Adjust has been selected, please select a song at least  " + total + " long, or remove " + removephoto + " photos to enable transition effects.");
                        } else {
                            alert.setMessage("Error: Delay needs to be set at equal to or greater than 2 seconds to properly display Flip effect.  ");
                        }
                    } else if (settings.getTransition() == 2) {
                        if (settings.getDelay() == 0) {
                            alert.setMessage("Error: Delay needs to be set at equal to or greater than 2 seconds to properly display Fade effect.  If Auto-Adjust has been selected, please select a song at least  " + total + " long, or remove " + removephoto + " photos to enable transition effects.");
                        } else {
                            alert.setMessage("Error: Delay needs to be set at equal to or greater than 2 seconds to properly display Fade effect.  ");
                        }
                    } else if (settings.getTransition() == 7) {
                        if (settings.getDelay() == 0) {
                            alert.setMessage("Error: Delay needs to be set at equal to or greater than 2 seconds to properly display Flip / Fade effect.  If Auto-Adjust has been selected, please select a song at least  " + total + " long, or remove " + removephoto + " photos to enable transition effects.");
                        } else {
                            alert.setMessage("Error: Delay needs to be set at equal to or greater than 2 seconds to properly display Flip / Fade effect.  ");
                        }
                    }
                    alert.setIcon(R.drawable.dg_icon_error);
                    alert.setTitle("Error Message");
                    alert.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    alert.show();
                } else {
                    Log.i("onStart()", "");

                    // Posted through slideHandler so the dialog appears after the current
                    // lifecycle call; the first onPostExecute dismisses it.
                    load_run = new Runnable() {
                        @Override
                        public void run() {
                            Log.i("onStart", "inside dialog");
                            loading.setMessage("Please wait while slideshow is being loaded..");
                            loading.show();
                        }
                    };
                    slideHandler.post(load_run);
                    Log.d("msg", "else if condition failed, inside the else");
                    // Negates the test of the branch above, so it holds whenever this branch runs,
                    // and playback starts.
                    if (!((settings.getTransition() == 2 || settings.getTransition() == 1 || settings.getTransition() == 7) && slideDelayMs < 2000 && settings.getPhotos().size() > 0)) {
                        Log.d("msg1", "inside wrong case");
                        // Both calls queue the first tick at once; the flip transition uses the
                        // zero-delay form.
                        if (settings.getTransition() != 1) {
                            slideHandler.post(slideRunnable);
                        } else {
                            slideHandler.postDelayed(slideRunnable, 0);
                        }
                        slideshowRunning = true;
                    }
                }
                // Opening and closing the first photo's stream checks that its path is readable; a
                // failure is only logged and playback continues.
                Log.d("msg", "my path=" + imageUris[slideIndex].toString());
                try {
                    Log.d("msg", "inside try, my path=" + imageUris[slideIndex].toString());
                    in = new FileInputStream(imageUris[slideIndex].toString());
                    in.close();
                    currentFile = new File(imageUris[slideIndex].toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Precomputes the first photo's date text; onPostExecute formats each shown slide
                // again.
                if (imageDates[slideIndex] != null) {
                    formattedDate = dateFormat.format(imageDates[slideIndex]);
                }
            } else {
                // Resuming after onPause continues from slideIndex, with the next tick queued
                // immediately.
                restart = true;

                slideHandler.post(slideRunnable);
                slideshowRunning = true;
                playPauseButton.setBackgroundResource(R.drawable.pause);

            }
            super.onResume();
        }
    }


    @Override
    protected void onStart() {
        // Reports the start to Google Analytics; onStop reports the stop.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        intentExtras = getIntent().getExtras();
        // The intent flags for date and age control the initial visibility here; onPostExecute
        // reads the matching settings flags instead.
        showDate = intentExtras.getBoolean("isDateAppended");
        showAge = intentExtras.getBoolean("isAgeAppended");
        // captions only carries the photo count; a zero length means there is nothing to play.
        captions = new String[settings.getPhotos().size()];
        if (captions == null || captions.length == 0) {
            // The info dialog finishes the activity when its button is pressed; the text views are
            // hidden to match the flags before it shows.
            final MessageDialog md = new MessageDialog(SlideShow.this, MessageDialog.BUTTON_MODE_INFO);
            md.setCancelable(false);
            md.setMessage("Slideshow is Empty!");
            md.setIconResource(R.drawable.dg_icon_warning);
            md.setSelfClose(true);
            md.setButtonClickListener(new MessageDialog.ButtonClickListener() {
                @Override
                public void onButtonClick(int whichButton, int buttonMode, MessageDialog dialog) {
                    finish();
                }
            });
            if (!showDate) {
                dateText.setVisibility(View.GONE);
            }
            if (!showAge) {
                dividertxt.setVisibility(View.GONE);
                ageText.setVisibility(View.GONE);
            }
            md.show();
            super.onStart();
        } else {
            // Birth date in milliseconds; 0 or less means none, and then no ages are computed or
            // shown.
            long dob = intentExtras.getLong("dob");

            if (!showDate) {
                dateText.setVisibility(View.GONE);
            }
            if (!showAge) {
                ageText.setVisibility(View.GONE);
                dividertxt.setVisibility(View.GONE);
            }
            // Sized one past the photo count to hold the closing slide.
            imageUris = new Uri[captions.length + 1];
            imageDates = new Date[captions.length + 1];
            if (dob <= 0 || !showAge) {
                dividertxt.setVisibility(View.GONE);
                ageText.setVisibility(View.GONE);
            }
            if (dob > 0 && showAge) {
                ageLabels = new String[captions.length + 1];
            }
            if (!showDate) {
                dateText.setVisibility(View.GONE);
            }

            // Fills the URI, date and optional age for each photo in settings order; each date is
            // built from the photo timestamp in milliseconds.
            for (int i = 0; i < settings.getPhotos().size(); i++) {

                imageUris[i] = Uri.parse(settings.getPhotos().get(i).getPath());
                imageDates[i] = new Date(settings.getPhotos().get(i).getTimestamp());
                if (dob > 0 && showAge) {
                    ageLabels[i] = formatAge(imageDates[i], dob);
                }
            }

            // The last entry is the closing drawable, addressed as an app resource URI;
            // slideRunnable shows it with setImageURI instead of decoding it.
            imageUris[settings.getPhotos().size()] = Uri
                    .parse("android.resource://com.Valrerex/drawable/last_slide");

            // The delay chosen on the previous screen, in seconds: 0 means auto-adjust to the
            // song, and values outside 0–5 fall back to 2 s.
            int sleep_time = intentExtras.getInt("transitionTime");

            if ((sleep_time <= 5) && (sleep_time >= 0)) {  //if delay between 0 sec......5 sec
                // Auto-adjust: with a readable song, the delay is the song length spread over the
                // photos. Without one it is 2000 ms, or 3000 ms for the mixed transition with a
                // nonzero settings delay.
                if (sleep_time == 0) { //Auto-Adjust is selected.
                    String musicpath = intentExtras.getString("musicFile");
                    if (musicpath != null) {
                        musicFile = new File(musicpath);
                    }
                    if (musicpath != null && musicFile.exists()) {
                        // prepareMusic needs imageUris already sized, which happened above; the
                        // computed delay is also stored in settings.
                        prepareMusic();
                        settings.setSlideDelay((int) slideDelayMs);
                    } else {
                        musicFile = null; //auto adjust is selected but no music
                        slideDelayMs = 2000;
                        if (settings.getTransition() == 7 && settings.getDelay() != 0)
                            slideDelayMs = slideDelayMs + 1000;
                    }
                } else {
                    String musicpath = intentExtras.getString("musicFile");
                    if (musicpath != null) {
                        musicFile = new File(musicpath);
                    }
                    // The song is still loaded for playback, and its computed delay is stored in
                    // settings before the fixed delay replaces it. For example, 3 s with the mixed
                    // transition and a nonzero settings delay gives 4000 ms.
                    if (musicpath != null && musicFile.exists()) {
                        prepareMusic();
                        settings.setSlideDelay((int) slideDelayMs);
                    } else {
                        musicFile = null;
                    }
                    slideDelayMs = sleep_time * 1000;
                    if (settings.getTransition() == 7 && settings.getDelay() != 0)
                        slideDelayMs = slideDelayMs + 1000;
                }
            } else {
                // An out-of-range value gives 2000 ms, plus 1000 for the mixed transition when the
                // settings delay is nonzero.
                slideDelayMs = 2000;
                if (settings.getTransition() == 7 && settings.getDelay() != 0)
                    slideDelayMs = slideDelayMs + 1000;
            }
            // Playback always starts from the first photo after onStart.
            slideIndex = 0;
            super.onStart();

        }
    }

    /**
     * Loads musicFile into a new MediaPlayer and derives slideDelayMs from its length. hasMusic
     * stays false if the file is missing or setDataSource or prepare fails, and the delay is then
     * left unchanged.
     */
    private void prepareMusic() {
        hasMusic = false;
        if (musicFile != null && musicFile.exists()) {
            mp = new MediaPlayer();
            mp.reset();
            try {
                mp.setDataSource(musicFile.getPath());
                // prepare is synchronous, so the duration is available right after it returns.
                mp.prepare();
                hasMusic = true;
            } catch (IllegalArgumentException e) {
                return;
            } catch (IllegalStateException e) {
                return;
            } catch (IOException e) {
                return;
            }

            // The song length minus a 3 s tail is divided by the photo count, where
            // imageUris.length - 1 excludes the closing slide: a 63 s song and 10 photos give 6000
            // ms per slide.
            slideDelayMs = (double) (mp.getDuration() - 3000)
                    / (double) (imageUris.length - 1);
            if (settings.getTransition() == 7 && settings.getDelay() != 0)
                slideDelayMs = slideDelayMs + 1000;
        }
    }


    /**
     * Player for the background song; prepareMusic creates it, and onStop releases it and sets it
     * to null.
     */
    MediaPlayer mp;

    /**
     * One slideshow tick, run on slideHandler. For 3 photos imageUris has 4 entries: the ticks at
     * index 0–2 show photos through InitTask, index 3 shows the closing image, and the tick at
     * index 4 takes the finish branch.
     */
    Runnable slideRunnable = new Runnable() {

        @Override
        public void run() {
            if (slideIndex == 0)
                Log.d("Runnable", "Inside Runnable");

            // getRunningTasks(1) returns the foreground task. The slideshow advances only while
            // this activity is on top of it; otherwise the finish branch runs.
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            String topActivity = activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
            Log.d("before check", "" + imageUris.length);
            Log.d("before check", "" + slideIndex);
            if ((slideIndex < imageUris.length) && (topActivity.equalsIgnoreCase("com.Valrerex.SlideShow"))) {
                Log.d("msg", "image path=" + imageUris[slideIndex].toString());
                // The closing slide is a resource URI, not a file path, so the readability check
                // skips it.
                if (slideIndex + 1 != imageUris.length) {
                    try {
                        in = new FileInputStream(imageUris[slideIndex].toString());
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                Log.d("uri size", "" + imageUris.length);
                Log.d("file path", imageUris[slideIndex].toString());
                // A new task is made on each tick because an AsyncTask instance can run only once;
                // it is kept so onBackPressed can cancel it.
                currentInitTask = new InitTask(SlideShow.this);

                // The closing slide is shown directly with all captions hidden, and the current
                // volume is saved for restoring later.
                if (slideIndex == imageUris.length - 1) {
                    dividertxt.setVisibility(View.GONE);
                    ageText.setVisibility(View.GONE);
                    dateText.setVisibility(View.GONE);
                    imageNameText.setVisibility(View.GONE);

                    savedVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                    settings.setSystemVolume(savedVolume);
                    // Restores full opacity, since crossFade leaves its outgoing view at alpha 0.
                    logoImageView0.animate()
                            .alpha(1.0f);
                    logoImageView1.animate()
                            .alpha(1.0f);

                    logoImageView0.setImageURI(imageUris[settings.getPhotos().size()]);
                    // frontImage picks which view ends up visible: when it is true, the closing
                    // image goes into view 1 and view 0 is hidden. The fade and mixed transitions
                    // animate the change.
                    if (frontImage == true) {
                        logoImageView1.setImageURI(imageUris[settings.getPhotos().size()]);
                        logoImageView1.setVisibility(View.VISIBLE);
                        logoImageView0.setVisibility(View.GONE);
                        Log.d("image", "logo imageview 0");
                        if (settings.getTransition() != 1) {
                            if (settings.getTransition() == 2) {
                                logoImageView0.startAnimation(anim_FadeIn);
                            } else if (settings.getTransition() == 7) {
                                crossFade(logoImageView0, logoImageView1);
                            }
                        }
                    } else {
                        logoImageView0.setImageURI(imageUris[settings.getPhotos().size()]);
                        logoImageView0.setVisibility(View.VISIBLE);
                        logoImageView1.setVisibility(View.GONE);
                        Log.d("image", "logo imageview 1");
                        if (settings.getTransition() != 1) {
                            if (settings.getTransition() == 2) {
                                logoImageView1.startAnimation(anim_FadeIn);
                            } else if (settings.getTransition() == 7) {
                                crossFade(logoImageView1, logoImageView0);
                            }
                        }
                    }


                } else {
                    // Photo slides load and display asynchronously; the task's onPostExecute runs
                    // after this tick has incremented slideIndex.
                    currentInitTask.execute(SlideShow.this);
                    Log.d("image", "init execute");
                }
                // Queues the next tick one slideDelayMs after this one; the delay does not wait
                // for the task to finish.
                if (slideIndex != imageUris.length) {
                    if (settings.getTransition() == 7 && settings.getDelay() != 0) {
                        slideHandler.postDelayed(slideRunnable, (long) slideDelayMs);
                    } else {
                        slideHandler.postDelayed(slideRunnable, (long) slideDelayMs);
                    }
                    slideshowRunning = true;

                } else {
                    if (hasMusic && settings.getDelay() != 0) {


                        if (settings.getTransition() == 1) {

                            slideHandler.postDelayed(slideRunnable, 1000);
                        } else {
                            slideHandler.postDelayed(slideRunnable, 500);

                        }
                    } else {
                        slideHandler.postDelayed(slideRunnable, 3500);
                    }
                    slideshowRunning = true;
                }
                // After this step, slideIndex - 1 is the slide just handled: the tick at index 0
                // leaves 1, and onPostExecute reads entry 0.
                slideIndex++;  // move to the next slide
            } else { // slideshow finished
                // Finish branch, reached after the closing slide or when another activity is on
                // top. The volume is saved before fadeOutMusic lowers it.
                settings.setSystemVolume(am.getStreamVolume(AudioManager.STREAM_MUSIC));
                // Fades a playing song only under a fixed delay; in auto-adjust mode the
                // completion listener stops the song instead.
                if (hasMusic && mp.isPlaying() && settings.getDelay() != 0) {
                    fadeOutMusic(); //fadeout music  first
                }
                // Resetting the index and removing callbacks leaves no tick queued, so the next
                // play starts from the first photo.
                slideIndex = 0;
                slideHandler.removeCallbacks(slideRunnable);
                if (hasMusic) {
                    mp.pause();
                    mp.seekTo(0);
                    Log.d("music", "runs after music fades, end of thread, music paused ");
                }
                // The replay tag is how onClick tells a finished slideshow from a paused one.
                playPauseButton.setBackgroundResource(R.drawable.replay);
                playPauseButton.setTag(R.drawable.replay);

                Log.d("music", "runs after slideshow completes, volume is " + am.getStreamVolume(AudioManager.STREAM_MUSIC));


                slideshowRunning = false;
            }
        }

    };

    /**
     * Toggles playback. Pausing removes the pending tick, saves the volume and pauses the music.
     * Resuming restores the volume and posts a tick at once, continuing from slideIndex, which is
     * 0 after the slideshow finished.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btPlayPauseSld:

                Log.d("btn", "play pause button clicked");
                if (slideshowRunning) { //if slideshow is playing
                    slideshowRunning = false;
                    Log.d("btn", "ss is paused");
                    slideHandler.removeCallbacks(slideRunnable);
                    savedVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                    settings.setSystemVolume(savedVolume);
                    if (hasMusic) {
                        mp.pause();
                    }
                    playPauseButton.setBackgroundResource(R.drawable.play);
                } else if (!slideshowRunning) {
                    logoImageView0 = (ImageView) findViewById(R.id.ImageView0_Left);
                    logoImageView1 = (ImageView) findViewById(R.id.ImageView1_Left);
                    Log.d("btn", "again ss is playing");
                    am.setStreamVolume(AudioManager.STREAM_MUSIC, settings.getSystemVolume(), 0);
                    Log.d("btn", "Repeate");
                    restart = true;
                    slideHandler.post(slideRunnable);
                    slideshowRunning = true;
                    playPauseButton.setBackgroundResource(R.drawable.pause);
                    // The listed transitions are 0 through 7. Inside, a replay tag means the run
                    // had finished, so both views are hidden and a wait dialog is shown; in
                    // auto-adjust mode the song is reloaded from musicFile and started again.
                    // Exceptions here are ignored.
                    if ((settings.getTransition() == 7) || (settings.getTransition() == 2) || (settings.getTransition() == 1) || (settings.getTransition() == 3) || (settings.getTransition() == 4) || (settings.getTransition() == 5) || (settings.getTransition() == 6) || (settings.getTransition() == 0)) { //if slideshow repeats, reset flip effect
                        try {
                            if (!playPauseButton.getTag().equals(null)) {
                                if ((playPauseButton.getTag()).equals(R.drawable.replay)) { // slideshow finished; restart from the beginning
                                    if (logoImageView0.getVisibility() == View.VISIBLE) {
                                        logoImageView0.setVisibility(View.GONE);
                                    }
                                    if (logoImageView1.getVisibility() == View.VISIBLE) {
                                        logoImageView1.setVisibility(View.GONE);
                                    }
                                    load_run = new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.i("onClick", "inside dialog");
                                            loading = new ProgressDialog(SlideShow.this);
                                            loading.setMessage("Please wait...");
                                            loading.show();
                                        }
                                    };
                                    slideHandler.post(load_run);
                                    // mp.reset clears the finished player so that setDataSource
                                    // and prepare can run again before start.
                                    if (settings.getDelay() == 0) {
                                        mp.reset();
                                        mp.setDataSource(musicFile.getPath());
                                        mp.prepare();
                                        mp.start();

                                    }
                                }
                                // Clearing the tag makes the next click a plain pause.
                                playPauseButton.setTag(null); //reset play button in initial position for reuse
                            }
                        } catch (Exception e) {

                        }

                        break;
                    }
                }
        }
    }

    /**
     * Computes the age at the photo date in whole years and months, using 365.24-day years and
     * 30.4375-day months. For 800 days, years is 2 (730.48 days) and the remaining 69.52 days give
     * 2 months, so the result is "2 Years, 2 Months". A photo dated before the birth date gives
     * zero or negative numbers.
     */
    private final String formatAge(Date photoDate, long dob) {
        Calendar birth = Calendar.getInstance();
        birth.setTime(new Date(dob));
        Calendar current = Calendar.getInstance();
        current.setTime(photoDate);

        double age = (current.getTimeInMillis() - birth.getTimeInMillis()) / (24 * 60 * 60 * 1000.0);
        int years = (int) (age / 365.24);
        int months = (int) ((age % 365.24) / 30.4375);

        return years + " Years, " + months + " Months";
    }


    /**
     * Decodes the slide at slideIndex - 1: reads its EXIF rotation, decodes and rotates it within
     * the screen size, then center-crops it to 800 × 800. If an exception is thrown, the existing
     * preview_bitmap is returned.
     */
    public Bitmap loadCurrentBitmap() {
        Log.i("getOrientation", "" + (slideIndex - 1));
        imageOrientation = readExifRotation(new File((imageUris[slideIndex - 1]).toString()));
        Log.i("orientation", "" + imageOrientation);

        try {
            preview_bitmap = decodeScaledBitmap((imageUris[slideIndex - 1]).toString(), imageOrientation, scrnWidth, scrnHeight);
            preview_bitmap = cropToFill(preview_bitmap, 800, 800);
        } catch (Exception e) {
            preview_bitmap = preview_bitmap;
        }

        return preview_bitmap;
    }

    /**
     * Scales by the larger of the two ratios so the bitmap covers the target, then centers it and
     * lets the overflow fall outside the canvas. A 1200 × 800 source into 800 × 800 has scale 1.0
     * and x offset -200, so the middle 800 columns remain. The parameters are height then width;
     * the caller passes 800 for both.
     */
    public Bitmap cropToFill(Bitmap bitmap, int height, int width) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float scale = Math.max((float) width / w, (float) height / h);

        float scaledWidth = w * scale;
        float scaledHeight = h * scale;
        float cropWidth = (width - scaledWidth) / 2;
        float cropHeight = (height - scaledHeight) / 2;

        RectF crop = new RectF(cropWidth, cropHeight, scaledWidth + cropWidth, scaledHeight + cropHeight);

        Bitmap result = Bitmap.createBitmap(width, height,
                bitmap.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, null, crop, null);

        return result;
    }

    /**
     * Decodes an image file, rotates it and scales it down to fit the given size
     *
     * @param imagePath String Path of the image to resize
     * @param rotation  Degree of rotation (0 for none)
     * @param width     Max Width of the new Bitmap
     * @param height    Max Height of the new Bitmap
     * @return Bitmap resized bitmap
     */

    public Bitmap decodeScaledBitmap(String imagePath, int rotation, int width, int height) {
        // Returns null, or the preview_bitmap fallback, when decoding fails, because the outer
        // catch swallows exceptions such as the null bitmap that decodeFile returns for an
        // undecodable file.
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();

            // Bounds-only pass: decodeFile fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);

            int sourceWidth, sourceHeight;
            // For 90 or 270 degree photos the sides are swapped, so the size check uses the
            // dimensions the photo will have once rotated.
            if (rotation == 90 || rotation == 270) {
                sourceWidth = options.outHeight;
                sourceHeight = options.outWidth;
            } else {
                sourceWidth = options.outWidth;
                sourceHeight = options.outHeight;
            }

            try {
                if (sourceWidth <= width && sourceHeight <= height) {
                    bitmap = BitmapFactory.decodeFile(imagePath);
                } else {
                    // Uses the smaller of the two rounded ratios. A 4000 × 3000 photo on a 1080 ×
                    // 1920 screen gives heightRatio 2 and widthRatio 4, so inSampleSize is 2 and
                    // about 2000 × 1500 is decoded. A ratio that rounds to 0 is treated by the
                    // decoder as 1.
                    int heightRatio = Math.round((float) sourceHeight / (float) height);
                    int widthRatio = Math.round((float) sourceWidth / (float) width);
                    options.inSampleSize = heightRatio >= widthRatio ? widthRatio : heightRatio;
                    options.inJustDecodeBounds = false;
                    // Requests a mutable bitmap on SDK levels above 11.
                    if (Build.VERSION.SDK_INT > 11) {
                        Log.i("Slideshow", "options.inMutable=true");
                        options.inMutable = true;
                    }
                    bitmap = BitmapFactory.decodeFile(imagePath, options);
                }
            } catch (OutOfMemoryError e) {
                // On out-of-memory, the last preview bitmap is reused.
                bitmap = preview_bitmap;
            }


            // Rotation is applied after decoding, as a filtered matrix copy; a rotation of 0 skips
            // it.
            if (rotation > 0) {

                Matrix matrix = new Matrix();

                matrix.postRotate(rotation);
                try {
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(), matrix, true);
                } catch (OutOfMemoryError e) {
                    bitmap = preview_bitmap;
                }
            }

            int outWidth = bitmap.getWidth();
            int outHeight = bitmap.getHeight();

            // Fits the bitmap inside width × height, keeping the aspect ratio. For 2000 × 1500
            // against 1080 × 1920 the scale is max(1.85, 0.78) = 1.85, giving 1080 × 810. Smaller
            // images are scaled up by the same rule.
            if (outWidth != width || outHeight != height) {
                float scale = Math.max((float) outWidth / (float) width, (float) outHeight / (float) height);
                outWidth = (int) ((float) outWidth / scale);
                outHeight = (int) ((float) outHeight / scale);
                try {
                    bitmap = Bitmap.createScaledBitmap(bitmap, outWidth, outHeight, true);
                } catch (OutOfMemoryError e) {
                    bitmap = preview_bitmap;
                }
            }
        } catch (Exception e) {
        }

        return bitmap;
    }

    /**
     * Reads the EXIF orientation of an image file
     *
     * @param src File The image file
     * @return int rotation in degrees (0, 90, 180 or 270)
     */
    public int readExifRotation(File src) {

        //calculating photos orientation
        int orientation;
        // Unreadable EXIF data yields 0, which maps to no rotation.
        try {
            orientation = new ExifInterface(src.toString())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e1) {
            e1.printStackTrace();
            orientation = 0;
        }

        int rotation = 0;
        Log.i("ExifInterface", "degree" + orientation);

        // Only the three plain rotation tags give a nonzero angle; normal, mirrored and transposed
        // orientations all return 0.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotation = 90;
                Log.i("ExifInterface", "90");
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotation = 180;
                Log.i("ExifInterface", "180");
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotation = 270;
                Log.i("ExifInterface", "270");
                break;
            default:
                break;
        }
        return rotation;
    }


    /**
     * An AsyncTask that clears the cached preview bitmap in the background and
     * then shows the current photo with the selected transition effect
     */
    protected class InitTask extends AsyncTask<Context, Object, Bitmap> {
        Context context;


        public InitTask(Context context) {
            this.context = context;
        }

        @Override
        protected Bitmap doInBackground(Context... params) {
            // Drops the preview_bitmap reference except under the flip transition and returns the
            // field; the decoding itself happens later in onPostExecute on the UI thread.
            Log.i("InitTask", "doInBackground");

            try {
                if (preview_bitmap != null && settings.getTransition() != 1) {
                    Log.e("tag", "preview_bitmap not null");
                    preview_bitmap = null;
                }
                if (preview_bitmap == null) {
                    Log.e("tag", "preview_bitmap now null");
                }
            } catch (Exception e) {
                Log.i("OutOfMemory", "" + e);
                Log.i("OutOfMemory", "doInBackground");
            }
            return preview_bitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i("InitTask", "onPreExecute");
            Log.i("onPreExecute", "" + slideIndex);
        }

        @Override
        protected void onProgressUpdate(Object... progress) {
            super.onProgressUpdate(progress);
            Log.d("msg", "onProgressUpdate");
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            Log.i("InitTask", "onPostExecute");
            Log.i("onPostExecute", "" + slideIndex);
            // Any exception while building the slide is caught and logged, so a failure skips the
            // rest of this slide's update while later ticks continue.
            try {
                // If playback was paused or finished before the task completed, nothing is shown.
                if (slideshowRunning) {
                    // On the first slide this dismiss hides onResume's wait dialog; removing
                    // load_run drops it if it has not run yet.
                    loading.dismiss();

                    slideHandler.removeCallbacks(load_run);

                    // The date caption uses the settings flag, not the intent flag read in
                    // onStart.
                    if (imageDates[slideIndex - 1] != null) {
                        formattedDate = dateFormat.format(imageDates[slideIndex - 1]);
                        if (settings.isDateAppended()) {
                            dateText.setVisibility(View.VISIBLE);
                            dateText.setText(formattedDate);
                        }
                    }

                    // ageLabels is null when no birth date was given, so the age caption is
                    // skipped.
                    if (ageLabels != null) {
                        if (ageLabels[slideIndex - 1] != null && settings.isAgeAppended()) {
                            ageText.setText((ageLabels[slideIndex - 1]).trim());
                            ageText.setVisibility(View.VISIBLE);
                        }
                    }
                    // The divider appears only when both date and age are enabled in settings.
                    if (settings.isDateAppended() && settings.isAgeAppended()) {
                        dividertxt.setVisibility(View.VISIBLE);
                    }
                    // The label counts as missing when it is null, empty or the literal string
                    // "null", and the caption is then hidden.
                    if (settings.getPhotos().get(slideIndex - 1).getLabel() != null && !settings.getPhotos().get(slideIndex - 1).getLabel().equals("null") && !settings.getPhotos().get(slideIndex - 1).getLabel().equals("")) {
                        imageNameText.setVisibility(View.VISIBLE);
                        imageNameText.setText(settings.getPhotos().get(slideIndex - 1).getLabel());
                    } else {
                        imageNameText.setVisibility(View.GONE);
                    }


                    // Reads the purchase flag from shared preferences on every slide.
                    purchasePrefs = getApplicationContext().getSharedPreferences(
                            PURCHASE_PREFS, MODE_WORLD_READABLE);
                    purchase_flag = purchasePrefs.getInt("ispurchased", 0);


                    super.onPostExecute(result);


                    // Covers transitions 0–7. start resumes a song paused by onPause or by the
                    // button, and has no effect on a song that is already playing.
                    if ((settings.getTransition() == 3 || settings.getTransition() == 7 || settings.getTransition() == 2 || settings.getTransition() == 1 || settings.getTransition() == 0 || settings.getTransition() == 4 || settings.getTransition() == 5 || settings.getTransition() == 6)
                            && hasMusic) {
                        Log.d("music", "music started in onPostExecute before");
                        mp.start();

                        // The listener is set again on every slide; in auto-adjust mode it stops
                        // the song when the song ends, and otherwise it leaves the song as is.
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                if (settings != null)
                                    if (settings.getDelay() == 0) {
                                        Log.i("onCompletion", "music completed");
                                        mp.stop();
                                    }

                            }
                        });
                    }

                    // Draws the slide unless a flip, fade or mixed transition has under 2000 ms
                    // per slide and a music path is set, which is a case onResume already rejects.
                    if (!(((settings.getTransition() == 2 || settings.getTransition() == 1 || settings.getTransition() == 7) && slideDelayMs < 2000) && settings.getMusicPath() != null && !settings.getMusicPath().equals(""))) {
                        // The views are fetched again and their alpha restored, because crossFade
                        // can leave a view at alpha 0.
                        logoImageView0 = (ImageView) findViewById(R.id.ImageView0_Left);
                        logoImageView1 = (ImageView) findViewById(R.id.ImageView1_Left);
                        logoImageView0.animate()
                                .alpha(1.0f);
                        logoImageView1.animate()
                                .alpha(1.0f);

                        // The transition setting picks the effect, and frontImage picks which of
                        // the two views receives the bitmap.
                        switch (settings.getTransition()) {
                            case 0:
                                // No-effect transition: frontImage is never set to false in this
                                // case, so once it is true every photo goes straight into view 0.
                                if (frontImage == true) { //if current image view is in front
                                    Bitmap bitmap = loadCurrentBitmap();
                                    logoImageView1.setVisibility(View.GONE);
                                    logoImageView0.setImageBitmap(bitmap);
                                    logoImageView0.setVisibility(View.VISIBLE);
                                    Log.i("case 0", "" + slideIndex);
                                } else {
                                    logoImageView0.setVisibility(View.GONE);
                                    logoImageView1.setVisibility(View.VISIBLE);
                                    frontImage = true;
                                }
                                break;
                            case 1://Flip Transition Effect
                            {
                                // The shown view is hidden and the other one turns in with the photo.
                                (frontImage ? logoImageView1 : logoImageView0).setImageBitmap(loadCurrentBitmap());
                                // frontImage is toggled after FlipRunnable runs, so the next flip
                                // swaps the roles of the two views.
                                new FlipRunnable(frontImage, logoImageView0, logoImageView1).run();
                                frontImage = !frontImage;
                            }
                            break;
                            case 2://Fade in Transition Effect
                            {
                                // Fades in whichever view is in front; the else arm puts the photo
                                // in view 1 and resets frontImage to true.
                                Bitmap bitmap = loadCurrentBitmap();
                                if (frontImage == true)//if current image view is in front
                                {
                                    logoImageView0.setImageBitmap(bitmap);
                                    logoImageView0.setVisibility(View.VISIBLE);
                                    logoImageView1.setVisibility(View.GONE);
                                    logoImageView0.startAnimation(anim_FadeIn);
                                } else {
                                    logoImageView1.setImageBitmap(bitmap);
                                    logoImageView0.setVisibility(View.GONE);
                                    logoImageView1.setVisibility(View.VISIBLE);
                                    logoImageView1.startAnimation(anim_FadeIn);
                                    frontImage = true;
                                }
                            }
                            break;
                            case 3://Reflection Effect
                            {
                                // Reflection alternates the views: each slide puts the photo and
                                // its reflection on the other view and toggles frontImage.
                                Bitmap bitmap = loadCurrentBitmap();
                                if (frontImage == true) {
                                    logoImageView0.setVisibility(View.VISIBLE);
                                    logoImageView1.setVisibility(View.GONE);
                                    logoImageView0.setImageBitmap(addReflection(bitmap));
                                    frontImage = false;
                                } else {
                                    logoImageView0.setVisibility(View.GONE);
                                    logoImageView1.setVisibility(View.VISIBLE);
                                    logoImageView1.setImageBitmap(addReflection(bitmap));
                                    frontImage = true;
                                }
                            }
                            break;
                            case 4: //Sepia Tone Effect
                            {
                                // Sepia is drawn with depth 100 and one of two per-channel weight
                                // sets, chosen by frontImage.
                                Bitmap bitmap = loadCurrentBitmap();
                                if (frontImage == true) {
                                    logoImageView0.setImageBitmap(applySepia(bitmap, 100, 0.3686, 0.149, 0.0706));
                                    logoImageView0.setVisibility(View.VISIBLE);
                                    logoImageView1.setVisibility(View.GONE);
                                    Log.i("onPostExecute", "if");
                                } else {
                                    logoImageView0.setVisibility(View.GONE);
                                    logoImageView0.setImageBitmap(applySepia(bitmap, 100, 0.4392, 0.2588, 0.0784));
                                    logoImageView1.setVisibility(View.VISIBLE);
                                    frontImage = true;
                                    Log.i("onPostExecute", "else");
                                }
                            }
                            break;
                            case 5: //Outer Glow Effect
                            {
                                // Glow always draws into view 0; frontImage only toggles between
                                // the two arms.
                                Bitmap bitmapImage = loadCurrentBitmap();
                                if (frontImage == true) {
                                    Log.d("trans", "if part, imageview 0, sliding index =" + slideIndex);
                                    logoImageView0.setImageBitmap(addGlowHighlight(bitmapImage));
                                    logoImageView0.setVisibility(View.VISIBLE);
                                    logoImageView1.setVisibility(View.GONE);
                                    frontImage = false;
                                } else {
                                    Log.d("trans", "else part,imageview 1, sliding index =" + slideIndex);
                                    logoImageView1.setVisibility(View.GONE);
                                    logoImageView0.setImageBitmap(addGlowHighlight(bitmapImage));
                                    logoImageView0.setVisibility(View.VISIBLE);
                                    frontImage = true;
                                }
                            }
                            break;
                            case 6: //Rounded Corner Effect
                            {
                                // Rounded corners use a 90 px radius; only the first arm decodes a
                                // new photo.
                                if (frontImage == true) {
                                    Bitmap bitmap = loadCurrentBitmap();
                                    Log.d("trans", "if part, imageview 0, sliding index =" + slideIndex);
                                    logoImageView0.setImageBitmap(roundCorners(bitmap, 90.0f));
                                    logoImageView0.setVisibility(View.VISIBLE);
                                    logoImageView1.setVisibility(View.GONE);
                                } else {
                                    Log.d("trans", "else part,imageview 1, sliding index =" + slideIndex);
                                    logoImageView0.setVisibility(View.GONE);
                                    logoImageView1.setVisibility(View.VISIBLE);
                                    frontImage = true;
                                }
                            }
                            break;
                            case 7: //random transition combination
                            {
                                // randomInRange(1, 4) returns 1–4, and % 4 maps 4 to 0, so
                                // tra_value is 0–3. 0 slides the photo in from the left or right,
                                // 1 cross-fades, 2 grows it from the top or bottom, and 3 bounces
                                // or runs an alpha animation. frontImage alternates in each case.
                                Bitmap bitmapImage = loadCurrentBitmap();
                                int transitionEffect = randomInRange(1, 4);
                                int tra_value = (transitionEffect) % 4;

                                if (tra_value == 0) {
                                    if (frontImage == true) {
                                        logoImageView1.setVisibility(View.GONE);
                                        logoImageView0.animate()
                                                .alpha(1.0f);
                                        logoImageView0.setVisibility(View.VISIBLE);
                                        logoImageView0.setImageBitmap(bitmapImage);
                                        Animation slideLeftAnimation = AnimationUtils
                                                .loadAnimation(SlideShow.this, R.anim.slideleft);
                                        // A repeat count of 1 plays the animation twice.
                                        slideLeftAnimation.setRepeatCount(1);
                                        logoImageView0.startAnimation(slideLeftAnimation);
                                        frontImage = false;
                                    } else {
                                        logoImageView1.setVisibility(View.VISIBLE);
                                        logoImageView1.animate()
                                                .alpha(1.0f);
                                        logoImageView0.setVisibility(View.GONE);
                                        logoImageView1.setImageBitmap(bitmapImage);
                                        Animation slideRightAnimation = AnimationUtils
                                                .loadAnimation(SlideShow.this, R.anim.slide_right);
                                        slideRightAnimation.setRepeatCount(1);
                                        logoImageView1.startAnimation(slideRightAnimation);
                                        frontImage = true;
                                    }
                                } else if (tra_value == 1) {
                                    // The cross-fade loads the photo into the hidden view and
                                    // fades it in over the visible one.
                                    if (frontImage == true) {
                                        logoImageView1.setImageBitmap(bitmapImage);
                                        crossFade(logoImageView0, logoImageView1);
                                        frontImage = false;
                                    } else {
                                        logoImageView0.setImageBitmap(bitmapImage);
                                        crossFade(logoImageView1, logoImageView0);
                                        frontImage = true;
                                    }
                                } else if (tra_value == 2) {
                                    if (frontImage == true) {
                                        logoImageView1.setVisibility(View.GONE);
                                        logoImageView0.animate()
                                                .alpha(1.0f);
                                        logoImageView0.setVisibility(View.VISIBLE);
                                        logoImageView0.setImageBitmap(bitmapImage);

                                        Animation growFromTop = AnimationUtils
                                                .loadAnimation(SlideShow.this, R.anim.grow_from_top);
                                        growFromTop.setRepeatCount(1);
                                        logoImageView0.startAnimation(growFromTop);

                                        frontImage = false;
                                    } else {
                                        logoImageView1.setVisibility(View.VISIBLE);
                                        logoImageView1.animate()
                                                .alpha(1.0f);
                                        logoImageView0.setVisibility(View.GONE);
                                        logoImageView1.setImageBitmap(bitmapImage);

                                        Animation growFromBottom = AnimationUtils
                                                .loadAnimation(SlideShow.this, R.anim.grow_from_bottom);
                                        growFromBottom.setRepeatCount(1);
                                        logoImageView1.startAnimation(growFromBottom);
                                        frontImage = true;
                                    }
                                } else if (tra_value == 3) {
                                    if (frontImage == true) {
                                        logoImageView1.setVisibility(View.GONE);
                                        logoImageView0.animate()
                                                .alpha(1.0f);
                                        logoImageView0.setVisibility(View.VISIBLE);
                                        logoImageView0.setImageBitmap(bitmapImage);
                                        Animation bounce = AnimationUtils.loadAnimation(SlideShow.this,
                                                R.anim.bounce);
                                        bounce.setRepeatCount(1);
                                        logoImageView0.startAnimation(bounce);
                                        frontImage = false;
                                    } else {
                                        logoImageView1.setVisibility(View.VISIBLE);
                                        logoImageView1.animate()
                                                .alpha(1.0f);
                                        logoImageView0.setVisibility(View.GONE);
                                        logoImageView1.setImageBitmap(bitmapImage);

                                        Animation accessDenied = AnimationUtils.loadAnimation(SlideShow.this,
                                                R.anim.accessdenied_alpha);
                                        accessDenied.setRepeatCount(1);
                                        logoImageView1.startAnimation(accessDenied);
                                        frontImage = true;
                                    }
                                } else {
                                    if (frontImage == true) {
                                        logoImageView0.animate()
                                                .alpha(1.0f);
                                        logoImageView0.setVisibility(View.VISIBLE);
                                        logoImageView0.setImageBitmap(bitmapImage);
                                        Animation leftToRight = AnimationUtils.loadAnimation(SlideShow.this,
                                                R.anim.left_to_right_animation);
                                        leftToRight.setRepeatCount(1);
                                        logoImageView0.startAnimation(leftToRight);
                                        frontImage = false;
                                    } else {
                                        logoImageView1.setVisibility(View.VISIBLE);
                                        logoImageView1.animate()
                                                .alpha(1.0f);
                                        logoImageView0.setVisibility(View.GONE);
                                        logoImageView1.setImageBitmap(bitmapImage);

                                        Animation rightToLeftAnimation = AnimationUtils.loadAnimation(SlideShow.this,
                                                R.anim.right_to_left_animation);
                                        rightToLeftAnimation.setRepeatCount(1);
                                        logoImageView1.startAnimation(rightToLeftAnimation);
                                        frontImage = true;
                                    }
                                }
                            }
                            default:
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("outof memory in postexecute", "" + e);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }


    /*Transition effects methods here*/


    /*
     * Sepia: takes an image and returns its sepia toned copy as a bitmap
     * */
    public static Bitmap applySepia(Bitmap src, int depth, double red, double green, double blue) {
        // Builds a new bitmap of the same size and config. Each pixel becomes its grayscale value
        // plus depth × weight per channel, capped at 255, with alpha kept.
        Bitmap sepia = null;
        int width = src.getWidth();
        int height = src.getHeight();
        try {
            if (src != null) {
                sepia = Bitmap.createBitmap(width, height, src.getConfig());
            }

            // constant grayscale
            final double GS_RED = 0.3;
            final double GS_GREEN = 0.59;
            final double GS_BLUE = 0.11;

            int A, R, G, B, gry;
            // getPixel and setPixel are called for every pixel, so the cost grows with width ×
            // height.
            for (int x = 0; x < width; ++x) {
                for (int y = 0; y < height; ++y) {
                    // get pixel color
                    int clr = src.getPixel(x, y);

                    A = Color.alpha(clr);
                    R = Color.red(clr);
                    G = Color.green(clr);
                    B = Color.blue(clr);

                    // get color on GS scale
                    gry = (int) (GS_RED * R + GS_GREEN * G + GS_BLUE * B);

                    // Example with depth 100 and a weight of 0.5: a pixel (200, 100, 50) has gray
                    // (int)(60 + 59 + 5.5) = 124, giving 174 for that channel.
                    R = (int) (gry + (depth * red));
                    if (R > 255) R = 255;

                    G = (int) (gry + (depth * green));
                    if (G > 255) G = 255;

                    B = (int) (gry + (depth * blue));
                    if (B > 255) B = 255;

                    sepia.setPixel(x, y, Color.argb(A, R, G, B));
                }
            }
        } catch (OutOfMemoryError e) {
            // On out-of-memory, the result is an untinted copy at one third of each side.
            try {
                Log.i("out of memory in sepia", "" + e);
                System.gc();
                sepia = Bitmap.createScaledBitmap(src, src.getWidth() / 3, src.getHeight() / 3, true);

            } catch (Exception ee) {
                Log.i("createSepiaToningEffect", "Null");
                Log.i("out of memory in sepia", "" + ee);
            }

        }
        // return final image
        return sepia;
    }

    /*
     * Outer Glow
     * */
    public static Bitmap addGlowHighlight(Bitmap sourceImage) {
        // Draws the source over a white solid-blur glow of its alpha shape, on a canvas 96 px
        // wider and taller; on out-of-memory it falls back to a half-size copy without glow.
        Bitmap myHighlightImage = null;
        try {
            myHighlightImage = Bitmap.createBitmap(
                    sourceImage.getWidth() + 96,
                    sourceImage.getHeight() + 96, Bitmap.Config.ARGB_8888);

            Canvas myCanvas = new Canvas(myHighlightImage);
            // Create a paint object to apply our blurring on the glow image
            Paint myBlurPaint = new Paint();

            // Apply a blurring filter with radius 100
            BlurMaskFilter blurFilter = new BlurMaskFilter(100,
                    BlurMaskFilter.Blur.SOLID);
            myBlurPaint.setMaskFilter(blurFilter);

            // extractAlpha writes into offsetXY the position at which the mask must be drawn
            // relative to the source.
            int[] offsetXY = new int[2];

            // Create a glow image from the original, by extracting the alpha
            // channel
            Bitmap myGlowMap = sourceImage.extractAlpha(myBlurPaint,
                    offsetXY);
            // Paint the glow in white
            Paint myWhitePaint = new Paint();
            myWhitePaint.setColor(Color.WHITE);

            // Draw the glow image in our original image
            myCanvas.drawBitmap(myGlowMap, offsetXY[0], offsetXY[1], myWhitePaint);
            // Clear our memory
            myGlowMap.recycle();
            // Drawn last so the photo sits on top of the glow.
            myCanvas.drawBitmap(sourceImage, 0, 0, null);

        } catch (OutOfMemoryError e) {
            Log.i("OutOfMemoryError", "doHighlightImage");
            try {
                System.gc();

                myHighlightImage = Bitmap.createScaledBitmap(sourceImage,
                        sourceImage.getWidth() / 2, sourceImage.getHeight() / 2, true);
            } catch (Exception err) {

            }
        }
        return myHighlightImage;
    }

    /**
     * Reflection
     * <p>
     * Method: addReflection
     * adds reflection to a bitmap and returns the new bitmap
     * @return bm with reflection
     */

    public Bitmap addReflection(Bitmap originalImage) {
        // The gap we want between the reflection and the original image
        final int verticalGap = 4;
        // The result is 1.5 times the photo's height: the photo, a 4 px gap, then the bottom half
        // mirrored and faded. For an 800 px photo the canvas is 1200 px and the reflection starts
        // at 804, so its last 4 rows fall outside.
        int width = originalImage.getWidth();
        int height = originalImage.getHeight();

        // This will not scale but will flip on the Y axis
        Matrix matrix = new Matrix();
        // preScale(1, -1) mirrors vertically without resizing.
        matrix.preScale(1, -1);

        // Create a Bitmap with the flip matrix applied to it.
        // We only want the bottom half of the image
        Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0,
                height / 2, width, height / 2, matrix, false);

        // Create a new bitmap with same width but taller to fit reflection
        Bitmap bitmapWithReflection = null;
        try {
            bitmapWithReflection = Bitmap.createBitmap(width, (height
                    + height / 2), Bitmap.Config.ARGB_8888);

            // Create a new Canvas with the bitmap for the image plus reflection
            Canvas canvas = new Canvas(bitmapWithReflection);
            // Draw in the original image
            canvas.drawBitmap(originalImage, 0, 0, null);
            // Draw in the gap
            Paint defaultPaint = new Paint();
            // A default Paint draws opaque black, so the gap is a black strip.
            canvas.drawRect(0, height, width, height + verticalGap, defaultPaint);
            // Draw in the reflection
            canvas.drawBitmap(reflectionImage, 0, height + verticalGap, null);
            // Create a shader that is a linear gradient that covers the reflection
            Paint paint = new Paint();
            // The reflection keeps only as much of its pixels as the gradient's alpha allows, from
            // 0x70 at the photo's bottom edge down to 0, so it fades out toward the bottom.
            LinearGradient shader = new LinearGradient(0, originalImage.getHeight(), 0,
                    bitmapWithReflection.getHeight() + verticalGap, 0x70ffffff,
                    0x00ffffff, Shader.TileMode.CLAMP);
            // Set the paint to use this shader (linear gradient)
            paint.setShader(shader);
            // Set the Transfer mode to be porter duff and destination in
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            // Draw a rectangle using the paint with our linear gradient
            canvas.drawRect(0, height, width,
                    bitmapWithReflection.getHeight() + verticalGap, paint);
        } catch (OutOfMemoryError e) {
            // The fallback is a quarter-size copy with no reflection.
            Log.i("OutOfMemoryError", "Reflection");
            try {
                bitmapWithReflection = Bitmap.createScaledBitmap(originalImage,
                        originalImage.getWidth() / 4, originalImage.getHeight() / 4, true);
            } catch (Exception err) {

            }
        }

        return bitmapWithReflection;
    }

    /* Gradually fades out the music by lowering the volume step by step
     * and sleeping between the steps; the step delay depends on the
     * starting volume.
     * */
    public void fadeOutMusic() {
        // Lowers STREAM_MUSIC one step at a time, starting from the volume stored in settings,
        // with a pause per step that grows longer as the starting level drops; a start below 3
        // does nothing.
        int volume = settings.getSystemVolume();
        Log.e("music", "" + volume);
        // Bands: 12 and up steps every 300 ms down to 2. Below that, all bands step down to 1:
        // 9–11 every 400 ms, 7–8 every 500 ms, 5–6 every 700 ms, 4 every 1000 ms and 3 every 1200
        // ms. Starting from 10 takes 9 steps, about 3.6 s.
        if (volume >= 12) {
            while (volume > 2) {
                am.setStreamVolume(AudioManager.STREAM_MUSIC, volume - 1, 0);
                // Re-reading the actual stream level keeps the loop in step with the device.
                volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                Log.e("music", "next" + volume);
                try {
                    // Thread.sleep blocks the calling thread; slideRunnable calls this on
                    // slideHandler's thread, so nothing else runs there until the fade ends.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else if (volume >= 9) {
            while (volume > 1) {
                am.setStreamVolume(AudioManager.STREAM_MUSIC, volume - 1, 0);
                volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                Log.e("music", "next" + volume);
                try {
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else if (volume >= 7) {
            while (volume > 1) {
                am.setStreamVolume(AudioManager.STREAM_MUSIC, volume - 1, 0);
                volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                Log.e("music", "next" + volume);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else if (volume >= 5) {
            while (volume > 1) {
                am.setStreamVolume(AudioManager.STREAM_MUSIC, volume - 1, 0);
                volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                Log.e("music", "next" + volume);
                try {
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else if (volume == 4) {
            while (volume > 1) {
                am.setStreamVolume(AudioManager.STREAM_MUSIC, volume - 1, 0);
                volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                Log.e("music", "next" + volume);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else if (volume == 3) {
            while (volume > 1) {
                am.setStreamVolume(AudioManager.STREAM_MUSIC, volume - 1, 0);
                volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                Log.e("music", "next" + volume);
                try {
                    Thread.sleep(1200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Cancels the pending wait dialog and the running task first, then restores the stored
        // volume.
        slideHandler.removeCallbacks(load_run);

        if (currentInitTask != null)
            currentInitTask.cancel(true);

        am.getStreamVolume(AudioManager.STREAM_MUSIC);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, settings.getSystemVolume(), 0);

        super.onBackPressed();
        slideHandler.removeCallbacks(slideRunnable);
        Log.i("onBackPressed", "pressed");
        // Stores "ifrecreate" as true in private preferences before finishing.
        recreatePrefs = getApplicationContext().getSharedPreferences(
                RECREATE_PREFS, MODE_PRIVATE);
        SharedPreferences.Editor editor = recreatePrefs.edit();
        editor.putBoolean("ifrecreate", true);
        editor.commit();
        finish();
    }

    @Override
    protected void onPause() {

        // Stops ticks and the wait dialog, and sets paused so the next onResume continues from
        // slideIndex.
        slideHandler.removeCallbacks(slideRunnable);
        slideHandler.removeCallbacks(load_run);
        paused = true;
        // Only volumes of 6 or more are saved, so a low level at pause time does not replace the
        // stored one.
        if (am.getStreamVolume(AudioManager.STREAM_MUSIC) >= 6) {
            settings.setSystemVolume(am.getStreamVolume(AudioManager.STREAM_MUSIC));

        }
        Log.d("music", "runs in onPause, volume is " + am.getStreamVolume(AudioManager.STREAM_MUSIC));
        slideshowRunning = false;
        if (hasMusic) {
            mp.pause();
            Log.d("music", "in onPause, music paused");
        }
        slideHandler.removeCallbacks(slideRunnable);
        Log.i("onPause", "pressed");
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Releases the player, clears the slideshow state and finishes, so this activity is not
        // resumed after the screen is left.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        Log.d("music", "onStop");
        if (hasMusic) {
            mp.stop();
            Log.d("music", "in onStop, music stopped");
            mp.release();
        }
        // hasMusic is cleared along with mp, so later pause and finish paths skip the released
        // player.
        hasMusic = false;
        musicFile = null;
        slideIndex = 0;
        imageUris = null;
        mp = null;
        slideHandler.removeCallbacks(slideRunnable);
        Log.i("onStop", "Pressed");
        finish();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d("onDestroy", "onDestroy");

        // Closes the database opened in onCreate and recycles the last decoded photo.
        mDbHelper.close();
        System.gc();
        if (preview_bitmap != null) {
            preview_bitmap.recycle();
            preview_bitmap = null;
        }
        super.onDestroy();
    }

    /*
     * This method rounds corners of a bitmap
     * */
    public static Bitmap roundCorners(Bitmap bitmap, float radius) {
        // Returns a copy clipped to a rounded rectangle of the given radius; on out-of-memory it
        // retries in ARGB_4444, which uses half the bytes per pixel.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap result = null;
        try {
            result = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(result);
            // transparent canvas
            canvas.drawARGB(0, 0, 0, 0);

            // paint canvas with colored rectangle with rounded corners
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // The opaque rectangle acts as a mask: SRC_IN then keeps bitmap pixels only where the
            // rounded shape was drawn, leaving the corners transparent.
            paint.setColor(0xff000000);
            Rect rect = new Rect(0, 0, width, height);
            RectF rectF = new RectF(rect);
            canvas.drawRoundRect(rectF, radius, radius, paint);

            // stamp original image with rounded corners of colored
            // rectangle
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
        } catch (OutOfMemoryError e) {
            try {
                result = Bitmap.createBitmap(width, height,
                        Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(result);
                // transparent canvas
                canvas.drawARGB(0, 0, 0, 0);

                // paint canvas with colored rectangle with rounded corners
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(0xff000000);
                Rect rect = new Rect(0, 0, width, height);
                RectF rectF = new RectF(rect);
                canvas.drawRoundRect(rectF, radius, radius, paint);

                // stamp original image with rounded corners of colored
                // rectangle
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(bitmap, rect, rect, paint);
            } catch (OutOfMemoryError err) {
                err.printStackTrace();
            }
        }
        return result;
    }


    // Return a random number between two boundaries
    public static int randomInRange(int min, int max) {
        // Both bounds are inclusive: (1, 4) gives nextInt(4) + 1, which is 1, 2, 3 or 4.
        Random rand = new Random();
        return rand.nextInt(max - min + 1) + min;
    }

    // Do the crossfade
    private void crossFade(final ImageView outgoing, ImageView incoming) {
        // Fades incoming from transparent to opaque over 1000 ms while outgoing fades out and is
        // hidden at the end.
        incoming.setAlpha(0f);
        incoming.setVisibility(View.VISIBLE);

        // A view's animate() returns the same animator each time, so the null listener clears one
        // left from when this view was outgoing; otherwise the fade-in would end by hiding it.
        incoming.animate()
                .alpha(1f)
                .setDuration(1000)
                .setListener(null);
        outgoing.animate()
                .alpha(0f)
                .setDuration(1000)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Hiding the view at the end keeps the faded view from covering the other
                        // one.
                        outgoing.setVisibility(View.GONE);
                    }
                });

    }
}
