package com.lanvotro.eclipse.coverage;

import com.lanvotro.coverage.CoverageManager;
import com.lanvotro.eclipse.core.AgUIException;
import com.lanvotro.eclipse.core.resources.DotAgitatorFile;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.JavaCore;

/**
 * Eclipse job used to clear coverage for all projects in the workspace. 
 */
public class ClearCoverageJob extends WorkspaceJob {

	/**
	 * Creates a new <code>ClearCoverageJob</code>.
	 * 
	 * @param name the name of the new job.  
	 */
	public ClearCoverageJob(String name) {
		super(name);
	}

	/**
	 * @see org.eclipse.core.resources.WorkspaceJob#runInWorkspace(org.eclipse.core.runtime.IProgressMonitor)
	 */
	public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
		// The monitor is marked done even when clearing throws, so the job's progress never stays
		// open.
		try {
			clearCoverage();
			
			// Refresh the displayed coverage information.
			AgitatorCoveragePlugin.getDefault().refreshCoverage(null);
			
			return Status.OK_STATUS;
		} finally {
			monitor.done();
		}
	}
	
	/**
	 * Clears coverage for all projects in the workspace. 
	 */
	protected void clearCoverage() throws CoreException {
		IWorkspaceRoot wsRoot = ResourcesPlugin.getWorkspace().getRoot(); 
		IProject[] projects = wsRoot.getProjects();
		File currCovDir = CoverageManager.getCoverageDir();
		try {
			// The first failing project aborts the loop, wrapped in an ERROR status naming that
			// project.
			for (int i = 0; projects != null && i < projects.length; i++) {
				try {
					// Closed projects and projects without the Java nature are skipped.
					if (projects[i].isOpen() && 
							projects[i].hasNature(JavaCore.NATURE_ID)) {
						clearCoverageForProject(projects[i]);
					}
				} catch(Exception ex) {
					IStatus status = new Status(IStatus.ERROR,
							"com.lanvotro.eclipse.coverage", 0, 
							"Error clearing coverage for project: " + projects[i], 
							ex);
					throw new CoreException(status);
				}
			}
		} finally {
			if (currCovDir != null)
				CoverageManager.setCoverageDir(currCovDir);
		}
	}

	/**
	 * Clears coverage for the specified Java project.
	 * 
	 * @param project the project for which coverage should be cleared.
	 */
	protected void clearCoverageForProject(IProject project) throws AgUIException, IOException {
		// Projects lacking a .agitator file or an lanvotro directory are left alone.
		if (!AgitatorCoveragePlugin.hasDotAgitatorFileForProject(project))
			return;
		DotAgitatorFile file = new DotAgitatorFile(project);
		if (file == null || file.getLanvotroDir() == null)
			return;
		
		// Coverage for a project lives in the .results folder under its lanvotro directory;
		// setLastModified is applied to that folder after it becomes current.
		File resultsDir = new File(file.getLanvotroDir() + "/.results");
		CoverageManager.setCoverageDir(resultsDir);
		CoverageManager.setLastModified();
	}
}
