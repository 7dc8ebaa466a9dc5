package com.Valrerex;

import android.app.Activity;

public class CameraActivity extends Activity {
}
