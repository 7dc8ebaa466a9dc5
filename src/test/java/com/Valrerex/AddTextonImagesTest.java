/*
 * Robolectric tests of AddTextonImages. setUp puts a project with three photos, the first
 * captioned "Beach", into Globals.settings, then builds the activity, which reads those settings.
 * Each test works the screen's views and dialogs and then checks what was written back to
 * Globals.settings. Dialogs opened by clicks appear only after idle runs the main looper's queued
 * work, so every getLatestDialog comes after an idle call.
 */
package com.Valrerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixleza.Photo;
import com.ixleza.Project;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Date;

/** The captions screen the options dialog opens: a text per photo or one for all, a font, date and age. */
@RunWith(RobolectricTestRunner.class)
public class AddTextonImagesTest {

	private AddTextonImages screen;

	@Before
	public void setUp() throws Exception {
		Device.reset();
		// Paths follow the project number 5; photo i gets index i. Only photo 0 has a caption, so
		// the others start as null.
		Project p = new Project(5);
		ArrayList<Photo> photos = new ArrayList<Photo>();
		for (int i = 0; i < 3; i++)
			photos.add(new Photo("/mnt/sdcard/slideshow365/sld_5/" + i + ".jpg", i));
		photos.get(0).setLabel("Beach");
		p.setPhotos(photos);
		// Must be set before buildActivity, because the screen reads it while being set up.
		Globals.settings = p;
		screen = Robolectric.buildActivity(AddTextonImages.class).setup().get();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String label(int i) {
		return Globals.settings.getPhotos().get(i).getLabel();
	}

	/**
	 * getChildAt counts visible rows, so row(i) matches photo i only while the list is scrolled to
	 * the top, which holds for three rows.
	 */
	private EditText row(int i) {
		return (EditText) ((ListView) screen.findViewById(R.id.image_list)).getChildAt(i).findViewById(R.id.text);
	}

	@Test
	public void captionPerPhotoAndFontAreKept() {
		assertEquals("Beach", row(0).getText().toString());
		row(1).setText("Grandma");
		screen.findViewById(R.id.font_type).performClick();
		idle();
		ListView fonts = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.font_styles);
		// Item 3 of the font list is the one the assertions expect to read "Monotype Corsiva".
		fonts.performItemClick(fonts.getChildAt(3), 3, 3);
		assertEquals("Font : Monotype Corsiva", ((TextView) screen.findViewById(R.id.font_type)).getText().toString());
		// Done both writes the edited captions and font back and finishes the screen.
		screen.findViewById(R.id.btDone).performClick();
		assertTrue(screen.isFinishing());
		assertEquals("Grandma", label(1));
		assertEquals("Monotype Corsiva", Globals.settings.getFont());
	}

	@Test
	public void oneCaptionForAllAndABlankOneIsRefused() {
		// The first click, with the shared text blank, must be refused: the warning shows, the
		// flag stays off and photo 0 keeps "Beach". The second click, once "Summer" is typed,
		// applies it to all three photos and hides the warning.
		View checkAll = screen.findViewById(R.id.checkall);
		checkAll.performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.warning_text).getVisibility());
		assertFalse(Globals.settings.getSameTextForAll());
		assertEquals("Beach", label(0));
		((EditText) screen.findViewById(R.id.textforall)).setText("Summer");
		checkAll.performClick();
		assertTrue(Globals.settings.getSameTextForAll());
		for (int i = 0; i < 3; i++)
			assertEquals("Summer", label(i));
		assertEquals(View.GONE, screen.findViewById(R.id.warning_text).getVisibility());
	}

	@Test
	public void cancelRestoresTheCaptions() {
		row(0).setText("Mountains");
		((EditText) screen.findViewById(R.id.textforall)).setText("Summer");
		screen.findViewById(R.id.checkall).performClick();
		// Cancel must undo both the edited row and the caption applied to all, leaving photo 1 as
		// null again, as setUp left it.
		screen.findViewById(R.id.btCancel).performClick();
		assertEquals("Beach", label(0));
		assertEquals(null, label(1));
		assertFalse(Globals.settings.getSameTextForAll());
	}

	@Test
	public void dateAndAgeOptionsAndBirthDateGoThroughTheDateAgeDialog() {
		screen.findViewById(R.id.btAgeDate).performClick();
		idle();
		Dialog dob = ShadowDialog.getLatestDialog();
		// Ticking date and then age opens the date picker, which the next getLatestDialog returns.
		dob.findViewById(R.id.chdate).performClick();
		dob.findViewById(R.id.chage).performClick();
		idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are 0-based, so 4 is May, and the dialog shows it as "05/12/1990".
		picker.updateDate(1990, 4, 12);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("05/12/1990", ((TextView) dob.findViewById(R.id.text_dob)).getText().toString());
		dob.findViewById(R.id.btnDone).performClick();
		assertTrue(Globals.settings.isAgeAppended() && Globals.settings.isDateAppended());
		// The deprecated Date constructor counts years from 1900 and months from 0, so this is May
		// 12 1990 at local midnight.
		assertEquals(new Date(90, 4, 12), Globals.settings.getCreatedDate());
	}
}
