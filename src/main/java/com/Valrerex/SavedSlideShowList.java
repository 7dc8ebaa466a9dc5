package com.Valrerex;

import android.app.Activity;

public class SavedSlideShowList extends Activity {
}
