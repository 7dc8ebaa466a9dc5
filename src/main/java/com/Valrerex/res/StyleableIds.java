/*
 * Exposes the Gallery1 styleable attribute array under this class.
 */
package com.Valrerex.res;

import com.Valrerex.R;

/** The attributes the photo adapters read for their item background. */
public final class StyleableIds {

	public static final int[] Gallery1 = R.styleable.Gallery1;
}
