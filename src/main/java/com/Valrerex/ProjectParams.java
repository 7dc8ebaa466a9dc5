package com.Valrerex;

import android.app.Activity;

public class ProjectParams extends Activity {
}
