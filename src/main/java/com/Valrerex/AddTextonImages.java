/*
 * Lets the user attach a caption to each photo in the slideshow settings reached through
 * Globals.settings, pick a caption font, and optionally apply one caption to every photo. onCreate
 * reads the saved font and same-text flag, builds the photo list, and snapshots every label into
 * originalTexts. While the screen is open, each row's text box writes its label straight into the
 * shared photo list, and the check box can overwrite all labels at once. Done keeps those edits
 * and sets the "ifrecreate" preference. Cancel and Back copy the snapshot back by index and
 * restore the flag.
 */
package com.Valrerex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Dortara.SlideshowApp;
import com.ixleza.AdChecker;
import com.ixleza.Photo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.views.DobDialog;

import java.util.ArrayList;

/**
 * Handles clicks for the Done, Cancel and date/age buttons through the single onClick switch
 * below, while the font label and check box use their own anonymous listeners.
 */
public class AddTextonImages extends Activity implements OnClickListener {
	ArrayList<String> photoPaths;
	ListView imageList;
	EditText allText;
	CheckBox checkAll;
	TextView fontText;
	TextView warningText;
	Button cancelButton, doneButton;
	/**
	 * Labels as they stood when the screen opened, index-aligned with
	 * Globals.settings.getPhotos(); Cancel and Back restore them by position, so they rely on the
	 * photo list keeping the same size and order meanwhile.
	 */
	ArrayList<String> originalTexts;
	Typeface typeface;
	/**
	 * Same-text flag as it was on entry, written back to the settings on Cancel and Back.
	 */
	boolean wasChecked;
	AdView adView;
	Boolean showAds = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_texton_images);
		SlideshowApp application = (SlideshowApp) getApplication();

		// Google Analytics tracker
		application.getTracker(SlideshowApp.TrackerType.APP_TRACKER);

		// Default typeface, kept when no saved font is set or the saved name matches none of the
		// six known fonts.
		typeface = Typeface.createFromAsset(getAssets(),
				"ComicSansMSRegular_2086.ttf");
		photoPaths = new ArrayList<String>();
		imageList = (ListView) findViewById(R.id.image_list);
		allText = (EditText) findViewById(R.id.textforall);
		fontText = (TextView) findViewById(R.id.font_type);
		warningText = (TextView) findViewById(R.id.warning_text);
		SharedPreferences settings = getApplicationContext()
				.getSharedPreferences("purchase", Context.MODE_PRIVATE);
		// A missing "ispurchased" key reads as 0, the not-purchased case.
		int ispurchased = settings.getInt("ispurchased", 0);
		adView = (AdView) findViewById(R.id.ad);
		AdChecker adChecker = new AdChecker(getApplicationContext());
		showAds = adChecker.shouldShowAds();

		// When not purchased an ad request is always loaded, but the view is made visible only if
		// AdChecker allows ads; when purchased the view is hidden and nothing is loaded.
		if (ispurchased == 0) {
			if (showAds) {
				adView.setVisibility(View.VISIBLE);

			}
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}

		else {

			adView.setVisibility(View.GONE);
		}

		// Keeps the keyboard from opening over the list when the screen first appears.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(allText.getWindowToken(),
				InputMethodManager.RESULT_UNCHANGED_SHOWN);

		// Each name check is independent, so at most one branch replaces the default typeface; the
		// literal string "null" is treated the same as no font. If anything in this block throws,
		// the catch falls back to the default typeface and caption.
		try {
			if (Globals.settings.getFont() != null) {
				Log.e("when playing slideshow", "" + Globals.settings.getFont());
				if (Globals.settings.getFont().equals("Comic Sans MS")) {
					typeface = Typeface.createFromAsset(getAssets(),
							"ComicSansMSRegular_2086.ttf");

					fontText.setTypeface(typeface);

				}
				if (Globals.settings.getFont().equals("Lucida Handwriting")) {

					typeface = Typeface.createFromAsset(getAssets(),
							"LucidaHandwriting.TTF");

					fontText.setTypeface(typeface);

				}
				if (Globals.settings.getFont().equals("MV Boli")) {

					typeface = Typeface.createFromAsset(getAssets(),
							"mvboli.ttf");
					fontText.setTypeface(typeface);

				}

				if (Globals.settings.getFont().equals("Monotype Corsiva")) {

					typeface = Typeface.createFromAsset(getAssets(),
							"monotype_corsiva.ttf");
					fontText.setTypeface(typeface);

				}
				if (Globals.settings.getFont().equals("Papyrus")) {

					typeface = Typeface.createFromAsset(getAssets(),
							"Papyrus.TTF");
					fontText.setTypeface(typeface);

				}
				if (Globals.settings.getFont().equals("Segoe Print")) {

					typeface = Typeface.createFromAsset(getAssets(),
							"SegoePrint.ttf");
					fontText.setTypeface(typeface);

				}
				if (Globals.settings.getFont().equals("null"))
					fontText.setTypeface(typeface);
			} else {
				fontText.setTypeface(typeface);
			}

			// The caption shows the saved name even when it is not one of the six handled above,
			// in which case the face stays the default one.
			if (Globals.settings.getFont() == null)

				fontText.setText("Font : Comic Sans MS");
			else if (Globals.settings.getFont() != null) {
				if (Globals.settings.getFont().equals("null"))
					fontText.setText("Font : Comic Sans MS");
				else
					fontText.setText("Font : " + Globals.settings.getFont());
			}

		} catch (Exception e) {
			e.printStackTrace();

			fontText.setTypeface(typeface);
			fontText.setText("Font : Comic Sans MS");
		}
		// Opens a title-less dialog listing the six fonts; choosing one saves it to the settings
		// and restyles the font label immediately.
		fontText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				final Dialog dialog = new Dialog(AddTextonImages.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.select_font);
				ListView fontList = (ListView) dialog
						.findViewById(R.id.font_styles);

				final ArrayList<String> fontNames = new ArrayList<String>();
				fontNames.add("Comic Sans MS");
				fontNames.add("Lucida Handwriting");
				fontNames.add("MV Boli");
				fontNames.add("Monotype Corsiva");
				fontNames.add("Papyrus");
				fontNames.add("Segoe Print");

				// Each row is drawn in the font it names, so a typeface is loaded from assets
				// every time a row is rendered.
				fontList.setAdapter(new ArrayAdapter<String>(
						AddTextonImages.this,
						android.R.layout.simple_list_item_1, fontNames) {

					@Override
					public View getView(int position, View convertView,
							ViewGroup parent) {
						// Get the row view
						View view = super.getView(position, convertView, parent);

						// Show each font name in its own typeface
						TextView textView = (TextView) view;
						textView.setTextSize(18);

						if (fontNames.get(position).equals("Comic Sans MS")) {

							Typeface myFont = Typeface.createFromAsset(
									getAssets(), "ComicSansMSRegular_2086.ttf");

							textView.setTypeface(myFont);

						}
						if (fontNames.get(position).equals("Lucida Handwriting")) {

							Typeface myFont = Typeface.createFromAsset(
									getAssets(), "LucidaHandwriting.TTF");

							textView.setTypeface(myFont);

						}
						if (fontNames.get(position).equals("MV Boli")) {

							Typeface myFont = Typeface.createFromAsset(
									getAssets(), "mvboli.ttf");

							textView.setTypeface(myFont);

						}

						if (fontNames.get(position).equals("Monotype Corsiva")) {

							Typeface myFont = Typeface.createFromAsset(
									getAssets(), "monotype_corsiva.ttf");

							textView.setTypeface(myFont);

						}
						if (fontNames.get(position).equals("Papyrus")) {

							Typeface myFont = Typeface.createFromAsset(
									getAssets(), "Papyrus.TTF");

							textView.setTypeface(myFont);

						}
						if (fontNames.get(position).equals("Segoe Print")) {

							Typeface myFont = Typeface.createFromAsset(
									getAssets(), "SegoePrint.ttf");

							textView.setTypeface(myFont);

						}

						return view;

					}

				});

				// The chosen name is stored before the typeface is resolved; the face is
				// reassigned only when the name equals one of the six entries, which every list
				// item does.
				fontList.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Toast.makeText(AddTextonImages.this, "" + position,
								Toast.LENGTH_SHORT).show();
						dialog.dismiss();
						Globals.settings.setFont(fontNames.get(position));

						if (fontNames.get(position).equals("Comic Sans MS"))
							typeface = Typeface.createFromAsset(getAssets(),
									"ComicSansMSRegular_2086.ttf");
						if (fontNames.get(position)
								.equals("Lucida Handwriting"))
							typeface = Typeface.createFromAsset(getAssets(),
									"LucidaHandwriting.TTF");
						if (fontNames.get(position).equals("MV Boli"))
							typeface = Typeface.createFromAsset(getAssets(),
									"mvboli.ttf");
						if (fontNames.get(position)
								.equals("Monotype Corsiva"))
							typeface = Typeface.createFromAsset(getAssets(),
									"monotype_corsiva.ttf");
						if (fontNames.get(position).equals("Papyrus"))
							typeface = Typeface.createFromAsset(getAssets(),
									"Papyrus.TTF");
						if (fontNames.get(position).equals("Segoe Print"))
							typeface = Typeface.createFromAsset(getAssets(),
									"SegoePrint.ttf");

						fontText.setTypeface(typeface);
						fontText.setText("Font : " + fontNames.get(position));
					}
				});
				dialog.show();
			}
		});

		// A null same-text flag counts as unchecked, as does any exception while reading it.
		checkAll = (CheckBox) findViewById(R.id.checkall);
		try {
			if (Globals.settings.getSameTextForAll() != null
					&& Globals.settings.getSameTextForAll()) {
				wasChecked = true;
				checkAll.setChecked(true);
			} else {
				wasChecked = false;
				checkAll.setChecked(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			wasChecked = false;
			checkAll.setChecked(false);
		}

		// The list adapter reads photos and labels live from Globals.settings rather than from a
		// copy.
		ImageTextAdapter adapter = new ImageTextAdapter(this, allText.getText()
				.toString());
		imageList.setAdapter(adapter);
		checkAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unticking sets every label to the empty string rather than back to
				// originalTexts, then rebuilds the adapter so the rows re-enable and show the
				// cleared text.
				if (!checkAll.isChecked())// all unchecked
				{
					Globals.settings.setSameTextForAll(false);
					allText.setEnabled(true);
					ImageTextAdapter adapter = new ImageTextAdapter(
							AddTextonImages.this, allText.getText().toString());
					for (int i = 0; i < Globals.settings.getPhotos().size(); i++) {
						Globals.settings.getPhotos().get(i).setLabel("");
					}
					imageList.setAdapter(adapter);
				}
				// Ticking requires non-blank shared text: for example "   " trims to length 0, so
				// the warning appears and the box is unticked again. Otherwise the text is copied
				// into every label, the rows are rebuilt as read-only, and the flag is saved.
				if (checkAll.isChecked()) {
					if (allText.getText().toString().equals("")
							|| allText.getText().toString().trim().length() == 0) {

						warningText.setVisibility(View.VISIBLE);

						checkAll.setChecked(false);

					} else {
						allText.setEnabled(false);
						ImageTextAdapter adapter = new ImageTextAdapter(
								AddTextonImages.this, allText.getText()
										.toString());
						for (int i = 0; i < Globals.settings.getPhotos().size(); i++) {
							Globals.settings.getPhotos()
									.get(i)
									.setLabel(allText.getText().toString());
						}
						imageList.setAdapter(adapter);
						warningText.setVisibility(View.GONE);
						Globals.settings.setSameTextForAll(true);
					}
				}
			}
		});
		// Both buttons route to this activity's onClick, which tells them apart by view id.
		cancelButton = (Button) findViewById(R.id.btCancel);
		doneButton = (Button) findViewById(R.id.btDone);
		cancelButton.setOnClickListener(this);
		doneButton.setOnClickListener(this);

		findViewById(R.id.btAgeDate).setOnClickListener(this);

		// Taken after the adapter is attached but before any row can be edited, so it holds the
		// labels as they were on entry.
		originalTexts = new ArrayList<String>();
		for (int i = 0; i < Globals.settings.getPhotos().size(); i++) {
			originalTexts.add(Globals.settings.getPhotos().get(i).getLabel());
			Log.v("photo text", "" + originalTexts.get(i));
		}

		// Any scroll state change hides the keyboard if a view has focus, so an open keyboard does
		// not stay over recycled rows.
		imageList.setOnScrollListener(new ListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (getWindow().getCurrentFocus() != null) {
					inputManager.hideSoftInputFromWindow(getWindow()
							.getCurrentFocus().getWindowToken(), 0);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.add_texton_images, menu);
		return true;
	}

	/**
	 * Analytics start is paired with the stop reported in onStop.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(allText.getWindowToken(),
				InputMethodManager.RESULT_UNCHANGED_SHOWN);
	}

	/**
	 * Serves one row per photo in Globals.settings, so getCount follows that list's current size
	 * on each refresh.
	 */
	public class ImageTextAdapter extends BaseAdapter {
		Context context;
		String text;

		public ImageTextAdapter(Context context, String text) {
			this.context = context;
			this.text = text;
		}

		@Override
		public int getCount() {
			return Globals.settings.getPhotos().size();

		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		/**
		 * Inflates a fresh row on every call instead of reusing convertView, so each row gets
		 * exactly one watcher bound to its own position.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(R.layout.add_text_list, null);
			final ViewHolder holder = new ViewHolder();
			holder.photo = (ImageView) rowView.findViewById(R.id.photo);

			holder.text = (EditText) rowView.findViewById(R.id.text);
			Log.v("inside getview", "" + position);
			holder.photo.setImageBitmap(loadScaledBitmap(Uri
					.parse(Globals.settings.getPhotos().get(position).getPath())));
			// In same-text mode the row is read-only and the shared box is refilled from this
			// photo's label; since all labels were set equal, this shows the common text.
			if (checkAll.isChecked()) {

				holder.text.setEnabled(false);
				allText.setEnabled(false);

				allText.setText(Globals.settings.getPhotos().get(position)
						.getLabel());
			}

			// A label stored as the string "null" is shown as empty; a real null label is passed
			// to setText as is.
			if (Globals.settings.getPhotos().get(position).getLabel() != null
					&& Globals.settings.getPhotos().get(position).getLabel()
							.equals("null"))
				holder.text.setText("");
			else
				holder.text.setText(Globals.settings.getPhotos().get(position)
						.getLabel());

			// The watcher is attached after the initial setText, so filling the row does not write
			// back; every later keystroke stores the full box text as this photo's label.
			holder.text.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

					Globals.settings.getPhotos().get(position)
							.setLabel(holder.text.getText().toString());

					Log.v("text on image",
							""
									+ Globals.settings.getPhotos().get(position)
											.getLabel());

				}
			});

			return rowView;
		}

		/**
		 * Decodes a small thumbnail and scales it to 100 by 100 pixels. It returns null when the
		 * file's bounds cannot be read or the bitmap cannot be decoded or scaled.
		 */
		private Bitmap loadScaledBitmap(Uri imageUri) {
			Bitmap scaledBitmap = null;

			int targetImageWidth = 96;
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// This first pass reads only the image dimensions into options, without allocating
			// pixels.
			options.inJustDecodeBounds = true;

			options.inSampleSize = 3;

			BitmapFactory.decodeFile(imageUri.toString(), options);

			int width = options.outWidth;
			int height = options.outHeight;
			// A width of zero or less means the bounds pass read nothing, so no decode is
			// attempted.
			if (width > 0) {
				targetImageWidth = width > targetImageWidth ? targetImageWidth
						: width;

				int scaleFactor = 1;
				// Halves the width until one more halving would reach 96 or less. For example, a
				// width of 1000 goes to 500, 250, then 125 with scaleFactor 8, and stops because
				// 62 is not above 96.
				while (width / 2 > targetImageWidth) {
					width /= 2;
					height /= 2;
					scaleFactor *= 2;
				}

				// Decode the image file into a Bitmap sized to fill the view
				options.inJustDecodeBounds = false;
				// With the 1000-pixel example this requests an inSampleSize of 9; a 80-pixel image
				// keeps scaleFactor 1 and requests 2.
				options.inSampleSize = scaleFactor + 1;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				final Bitmap bitmap = BitmapFactory.decodeFile(imageUri.toString(),
						options);
				try {
					// Stretches to a fixed 100 by 100 square whatever the aspect ratio; if the
					// decode returned null, the exception is caught and null is returned.
					scaledBitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return scaledBitmap;
		}

	}

	/**
	 * Created per row in getView only to group the row's two views; it is not stored as a tag on
	 * the row.
	 */
	static class ViewHolder {
		public ImageView photo;
		public EditText text;
	}

	/**
	 * Created anew on each date/age button click, with the shared settings object passed to it.
	 */
	private DobDialog ageDialog;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Done keeps the labels already written by the rows, fills in the default font name if
		// none was chosen, and commits "ifrecreate" synchronously before the activity closes.
		case R.id.btDone:
			Log.v("photo list size", "" + Globals.settings.getPhotos().size());
			for (int i = 0; i < Globals.settings.getPhotos().size(); i++) {
				Log.v("photo list path", ""
						+ Globals.settings.getPhotos().get(i).getPath());
				Log.v("photo text", ""
						+ Globals.settings.getPhotos().get(i).getLabel());
			}
			if (Globals.settings.getFont() == null) {
				Globals.settings.setFont("Comic Sans MS");
			}
			getApplicationContext()
					.getSharedPreferences("recreate", Context.MODE_PRIVATE)
					.edit().putBoolean("ifrecreate", true).commit();
			finish();

			break;
		case R.id.btAgeDate:
			ageDialog = new DobDialog(this, Globals.settings);
			ageDialog.setTitle("               Date / Age");
			ageDialog.show();
			break;

		// Cancel restores every label from the snapshot by index and puts back the original
		// same-text flag, then sets "ifrecreate" like Done.
		case R.id.btCancel:
			for (int i = 0; i < Globals.settings.getPhotos().size(); i++) {

				Globals.settings.getPhotos().get(i).setLabel(originalTexts.get(i));
				Log.v("photo text", "" + originalTexts.get(i));
			}
			Globals.settings.setSameTextForAll(wasChecked);
			getApplicationContext()
					.getSharedPreferences("recreate", Context.MODE_PRIVATE)
					.edit().putBoolean("ifrecreate", true).commit();
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Back restores labels and the same-text flag as Cancel does, but leaves the "ifrecreate"
	 * preference untouched.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		for (int i = 0; i < Globals.settings.getPhotos().size(); i++) {

			Globals.settings.getPhotos().get(i).setLabel(originalTexts.get(i));
			Log.v("photo text", "" + originalTexts.get(i));
		}
		Globals.settings.setSameTextForAll(wasChecked);
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

}
