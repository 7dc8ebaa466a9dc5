package com.valrerex.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.Valrerex.Device;
import com.ixleza.Frequency;
import com.ixleza.Project;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ProjectStoreTest {

	private ProjectTableDBAdapter projects;

	@Before
	public void setUp() throws Exception {
		Device.reset();
		Application app = RuntimeEnvironment.getApplication();
		projects = new ProjectTableDBAdapter(app);
	}

	@Test
	public void insertedProjectComesBackWithItsSettings() {
		Project p = new Project(0);
		p.setNotes("Garden");
		p.setFont("Papyrus");
		p.setSelectedDelay(4);
		p.setRepeat(Frequency.Weekly);
		p.setDone(true);
		p.setPinned(true);
		p.setFlagged(true);
		p.setCreatedDate(new Date(90, 4, 12));
		long id = projects.insertProject(p, 2);

		Project back = projects.getProject(id);
		assertEquals("Garden", back.getNotes());
		assertEquals("Papyrus", back.getFont());
		assertEquals(4, back.getSelectedDelay());
		assertEquals(Frequency.Weekly, back.getRepeat());
		assertTrue(back.isDone() && back.isPinned() && back.getFlagged());
		assertEquals(new Date(90, 4, 12), back.getCreatedDate());
		assertEquals("Garden", projects.getOpenProjects().get(0).getNotes());
	}
}
