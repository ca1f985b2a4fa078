/*
 * Drives the coverage preference page and a project's property page through real JFace dialogs
 * opened without blocking, imitating a user by setting widget values and firing the SWT events
 * that the pages' listeners handle. Each test does its dialog work on the UI thread through ui and
 * closes the dialog in a finally block. It then checks where the page stored the result: the
 * plug-in's preference store for the ruler type, and a properties file in the project folder for
 * the directory.
 */
package com.lanvotro.tests.coverage;

import static com.lanvotro.tests.Ui.find;
import static com.lanvotro.tests.Ui.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.Test;

import com.lanvotro.eclipse.coverage.AgitatorCoveragePlugin;

/**
 * The Lanvotro preference page and the Agitation property page of a Java project, opened in their
 * dialogs by their ids.
 */
public class CoveragePagesTest {

  /** The chosen coverage display is stored as coverageRulerType. */
  @Test
  public void preferencePageStoresRulerType() throws Exception {
    // This is the store the page writes to on performOk; the test reads the key back from it and
    // then resets it.
    IPreferenceStore store = AgitatorCoveragePlugin.getDefault().getPreferenceStore();
    ui(() -> {
      PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null, "com.lanvotro.eclipse.coverage.CoveragePreferences", null, null);
      // Without this, open would run the dialog's own event loop and return only after the dialog
      // closed, so the test could never reach the page.
      dialog.setBlockOnOpen(false);
      dialog.open();
      try {
        PreferencePage page = (PreferencePage) dialog.getSelectedPage();
        Combo combo = find(page.getControl(), Combo.class);
        // Selecting by the label's index keeps the test independent of the combo's item order; a
        // programmatic select sends no Selection event, so the next line sends one for the page's
        // listener.
        combo.select(combo.indexOf("Full"));
        combo.notifyListeners(SWT.Selection, new Event());
        assertTrue(page.performOk());
        // The page stores the Full choice as the int 2 under this key.
        assertEquals(2, store.getInt("coverageRulerType"));
        // Restores the default so the chosen value does not carry over into later tests.
        store.setToDefault("coverageRulerType");
      } finally {
        // Closing in finally keeps a failed assertion from leaving the dialog open over later
        // tests.
        dialog.close();
      }
      return null;
    });
  }

  /** The page refuses a lanvotro directory outside the project and saves one inside into .agitator. */
  @Test
  public void propertyPageSavesLanvotroDir() throws Exception {
    IJavaProject project = CoverageFixture.project();
    // The accepted directory sits directly under the project's location on disk, so its parent is
    // the folder where .agitator is read back below.
    File inside = new File(project.getProject().getLocation().toFile(), "lanvotro");
    ui(() -> {
      PreferenceDialog dialog = PreferencesUtil.createPropertyDialogOn(null, project,
          "com.lanvotro.eclipse.coverage.AgitatorProjectPropertiesPage", null, null);
      dialog.setBlockOnOpen(false);
      dialog.open();
      try {
        PreferencePage page = (PreferencePage) dialog.getSelectedPage();
        Text directory = find(page.getControl(), Text.class);
        // A path outside the project's location must make the page invalid.
        type(directory, "/tmp/elsewhere/lanvotro");
        assertFalse(page.isValid());
        type(directory, inside.getPath());
        // If the inside path is still refused, the page's error message becomes the failure text.
        assertTrue(page.getErrorMessage(), page.isValid());
        assertTrue(page.performOk());
      } finally {
        dialog.close();
      }
      return null;
    });
    Properties saved = new Properties();
    // Read after the dialog has closed; .agitator is loaded as a java.util.Properties file from
    // the project folder.
    try (InputStream in = new FileInputStream(new File(inside.getParentFile(), ".agitator"))) {
      saved.load(in);
    }
    // The saved value must equal the absolute path exactly as it was typed into the field.
    assertEquals(inside.getPath(), saved.getProperty("lanvotroDir"));
  }

  /**
   * setText changes the value, and the KeyUp event reaches any key listener of the page as a real
   * keystroke would, which is when the test expects the page to revalidate.
   */
  private static void type(Text text, String value) {
    text.setText(value);
    text.notifyListeners(SWT.KeyUp, new Event());
  }
}
