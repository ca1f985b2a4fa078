/*
 * Finds the compiled class file and the source file of a class for coverage display, resolving
 * names through the Java project of one compilation unit. Class lookup finds the type, walks the
 * resolved source classpath entries whose folder contains it, and builds "<output>/<name with dots
 * as separators>.class" under the entry's output folder or the project default. The first file
 * that exists is returned. Failures are logged, and callers get null. Auto-build is always
 * reported as on.
 */
package com.lanvotro.eclipse.coverage;

import com.lanvotro.coverage.ClassCoverageUtils;
import com.lanvotro.eclipse.core.util.PluginUtils;

import java.io.File;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;

/**
 * An implementation of the ClassCoverageUtils.FileLocator interface.
 */
public class CoverageFileLocator implements ClassCoverageUtils.FileLocator {
	/**
	 * Supplies the Java project for every lookup, so a name is only found if that project can
	 * resolve it.
	 */
	private ICompilationUnit compilationUnit;

	/**
	 * Creates this from a specified compilation unit.
	 * 
	 * @param cu the compilation unit.
	 */
	public CoverageFileLocator(ICompilationUnit cu) {
		compilationUnit = cu;
	}

	/*
	 * @see ClassCoverageUtils.FileLocator#getClassFile(String)
	 */
	public File getClassFile(String qualClassName) {
		try {
			IJavaProject project = compilationUnit.getJavaProject();
			if (project == null)
				return null;
			
			// findType may not resolve binary nested names such as a.Outer$Inner, so the name is
			// retried as a.Outer.Inner.
			IType sourceType = project.findType(qualClassName);
			if (sourceType == null) {
			    String dotName = qualClassName.replace('$', '.');
			    sourceType = project.findType(dotName);
				if (sourceType == null)
					return null;
			}
			
			// The true argument resolves entries while skipping ones that cannot be resolved,
			// rather than failing.
			IClasspathEntry[] entries = project.getResolvedClasspath(true);
			for (int i = 0; i < entries.length; i++) {
				// Keeps only source entries whose folder path is a prefix of the type's path, that
				// is, the source folder holding the type.
				if (entries[i].getEntryKind() != IClasspathEntry.CPE_SOURCE ||
						!entries[i].getPath().isPrefixOf(sourceType.getPath())) {
					continue;
				}
				try {
					IPath outputPath = entries[i].getOutputLocation();
					// An entry with no output folder of its own uses the project default, which is
					// turned into an absolute file-system path. The file path is built from the
					// original name, so a.Outer$Inner becomes a/Outer$Inner.class under that path.
					if (outputPath == null) {
						outputPath = project.getOutputLocation();
						String outputStr = PluginUtils.makeRealAbsolutePath(
								outputPath);
						if (outputStr != null) {
							String fullName = qualClassName.
									replace('.', File.separatorChar);
							String fullPath = outputStr + 
									File.separatorChar + fullName + ".class";
							File fullPathFile = new File(fullPath);
							if (fullPathFile != null && fullPathFile.exists()) {
								return fullPathFile;
							}
							// If the file is missing, the loop moves to the next entry and does
							// not try the workspace lookup below. That lookup is used only when
							// the absolute path could not be made.
							continue;
						}
					}
					// With an entry-specific or fallback output path, the path is resolved as a
					// workspace member to get its file-system location, and the .class path is
					// built the same way.
					if (outputPath != null) {
						// findMember also takes a project root, which getFile rejects, and
						// getLocation also gives a project's default location.
						IResource resFile = ResourcesPlugin.getWorkspace().
								getRoot().findMember(outputPath);
						if (resFile != null) {
							IPath aPath = resFile.getLocation();
							if (aPath != null) {
								String outPathStr = aPath.toString();
								if (outPathStr != null) {
									String fullName = qualClassName.
											replace('.', File.separatorChar);
									String fullPath = outPathStr + 
											File.separatorChar + fullName + ".class";
									File fullPathFile = new File(fullPath);
									if (fullPathFile != null &&
											fullPathFile.exists()) {
										return fullPathFile;
									}
								}
							}
						}
					}
				} catch (Exception ex){
					// A failure on one entry is logged, and the loop goes on with the next entry.
					PluginUtils.logExceptionInfo(ex, "com.lanvotro.eclipse.coverage");
				}
			}
		} catch (Exception ex) {
			PluginUtils.log("Unable to find source file for ruler: " + qualClassName,
					"com.lanvotro.eclipse.coverage");
			PluginUtils.logExceptionInfo(ex, "com.lanvotro.eclipse.coverage");
		}
		// Reached when no matching entry produced an existing class file, or after an exception
		// was logged.
		return null;
	}

	/*
	 * @see ClassCoverageUtils.FileLocator#getSourceFile(String)
	 */
	public File getSourceFile(String qualClassName) {
		try {
			IJavaProject project = compilationUnit.getJavaProject();
			if (project == null)
				return null;
			
			IType sourceType = project.findType(qualClassName);
			// A type found without an underlying resource also triggers the dotted-name retry, as
			// does a type that was not found at all.
			if (sourceType == null || sourceType.getResource() == null) {
			    String dotName = qualClassName.replace('$', '.');
			    sourceType = project.findType(dotName);
				if (sourceType == null)
					return null;
			}
			
			// getLocation gives the local file-system path and can be null, for example for a
			// resource that is not stored locally, which gives null here.
			IPath fullPath = sourceType.getResource().getLocation();
			if (fullPath == null)
				return null;
			
			return fullPath.toFile();
		} catch (Exception ex) {
			PluginUtils.log("Unable to find source file for ruler: " + qualClassName,
					"com.lanvotro.eclipse.coverage");
			PluginUtils.logExceptionInfo(ex, "com.lanvotro.eclipse.coverage");
		}
		return null;
	}

	/*
	 * @see ClassCoverageUtils.FileLocator#isAutoBuildOn()
	 */
	public boolean isAutoBuildOn() {
		// Always reports auto-build as on, without checking the workspace setting.
		return true;
	}
}
