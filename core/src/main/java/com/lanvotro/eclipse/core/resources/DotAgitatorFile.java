package com.lanvotro.eclipse.core.resources;

import com.lanvotro.common.util.StringUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Shell;

/**
 * A project's settings file ".agitator" at the project root, a properties file with:
 * <ul>
 * <li><code>lanvotroDir</code>: the lanvotro directory, where the runners keep their results;
 * absolute, or relative to the project folder. Saving a file that names none writes
 * <code>lanvotro</code> (the folder "lanvotro" in the project).</li>
 * <li><code>chargebackCode</code>: the charge ID.</li>
 * <li><code>exclusions</code>: the upload exclusion patterns, separated by ';'.</li>
 * </ul>
 * The bean properties lanvotroDir and chargebackCode are edited through a BeanPreferenceStore.
 */
public class DotAgitatorFile {

	private static final String FILE_NAME = ".agitator"; //$NON-NLS-1$

	private static final String LANVOTRO_DIR = "lanvotroDir"; //$NON-NLS-1$
	private static final String CHARGEBACK_CODE = "chargebackCode"; //$NON-NLS-1$
	private static final String EXCLUSIONS = "exclusions"; //$NON-NLS-1$

	private final IProject project;
	private final Properties properties = new Properties();
	/**
	 * The patterns are kept apart from properties and written back under "exclusions" only on
	 * save.
	 */
	private Set exclusionPatterns = new HashSet();

	/**
	 * Reads the project's file, if there is one.
	 */
	public DotAgitatorFile(IProject project) throws IOException {
		this.project = project;
		// Without a file, all settings start empty, and getLanvotroDir returns null until a
		// directory is set.
		if (exists()) {
			InputStream in = new FileInputStream(getFile());
			try {
				properties.load(in);
			} finally {
				in.close();
			}
			// This check is needed because "".split(";") would yield one empty pattern.
			String exclusions = properties.getProperty(EXCLUSIONS, ""); //$NON-NLS-1$
			if (exclusions.length() > 0) {
				// Duplicates collapse in the set, and the HashSet does not keep the order in which
				// patterns were written.
				exclusionPatterns.addAll(Arrays.asList(exclusions.split(";"))); //$NON-NLS-1$
			}
		}
	}

	/**
	 * The file is read and written through java.io at the project's file-system location, not
	 * through the workspace API.
	 */
	private File getFile() {
		return new File(project.getLocation().toFile(), FILE_NAME);
	}

	public boolean exists() {
		return getFile().isFile();
	}

	/**
	 * Writes the file (naming the default lanvotro directory if none is set) and refreshes it in the
	 * workspace.
	 * 
	 * @param shell the UI context for making a read-only file writable, or null
	 */
	public void save(Shell shell) throws IOException, CoreException {
		IFile file = project.getFile(FILE_NAME);
		// The workspace is asked to make a read-only file writable; if that is refused, nothing is
		// written.
		if (file.isReadOnly()) {
			IStatus status = file.getWorkspace().validateEdit(new IFile[] { file }, shell);
			if (!status.isOK()) {
				throw new CoreException(status);
			}
		}
		// An empty directory counts as unset, so a saved file always names a lanvotro directory.
		if (StringUtility.nullOrEmpty(properties.getProperty(LANVOTRO_DIR))) {
			properties.setProperty(LANVOTRO_DIR, "lanvotro"); //$NON-NLS-1$
		}
		// The patterns are joined with ';', the same separator the constructor splits on.
		properties.setProperty(EXCLUSIONS, StringUtility.mergeStrings(
				(String[]) exclusionPatterns.toArray(new String[exclusionPatterns.size()]), ';'));
		OutputStream out = new FileOutputStream(getFile());
		try {
			properties.store(out, "Lanvotro project settings"); //$NON-NLS-1$
		} finally {
			out.close();
		}
		// The file was written outside the workspace API, so the resource is refreshed to keep the
		// workspace in step.
		file.refreshLocal(IResource.DEPTH_ZERO, null);
	}

	/**
	 * The absolute path of the lanvotro directory, or null when none is set.
	 */
	public String getLanvotroDir() {
		String dir = properties.getProperty(LANVOTRO_DIR);
		if (StringUtility.nullOrEmpty(dir)) {
			return null;
		}
		File file = new File(dir);
		// A relative directory resolves against the project folder, e.g. "lanvotro" in a project
		// at /ws/p gives /ws/p/lanvotro.
		return file.isAbsolute() ? dir : new File(project.getLocation().toFile(), dir).getAbsolutePath();
	}

	public void setLanvotroDir(String lanvotroDir) {
		// Null is stored as the empty string, which getLanvotroDir and save both treat as unset.
		properties.setProperty(LANVOTRO_DIR, lanvotroDir == null ? "" : lanvotroDir); //$NON-NLS-1$
	}

	/**
	 * The folder where the runners write coverage and results: &lt;lanvotro dir&gt;/.results, or
	 * null when no lanvotro directory is set.
	 */
	public File getCoverageDir() {
		String dir = getLanvotroDir();
		return dir == null ? null : new File(dir, ".results"); //$NON-NLS-1$
	}

	public String getChargebackCode() {
		return properties.getProperty(CHARGEBACK_CODE, ""); //$NON-NLS-1$
	}

	public void setChargebackCode(String chargebackCode) {
		properties.setProperty(CHARGEBACK_CODE, chargebackCode == null ? "" : chargebackCode); //$NON-NLS-1$
	}

	public Set getExclusionPatterns() {
		// This returns the live set, so changes made to it are written by the next save.
		return exclusionPatterns;
	}

	public void setExclusionPatterns(Set exclusionPatterns) {
		// The given set is kept itself, not copied.
		this.exclusionPatterns = exclusionPatterns;
	}
}
