package com.Valrerex;

import android.app.Activity;

public class SlideShowEditor extends Activity {
}
