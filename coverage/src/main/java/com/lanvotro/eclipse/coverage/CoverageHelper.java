/*
 * Computes and caches the coverage text for the Java elements shown in the coverage summary view.
 * A LoadJob walks the chosen elements depth first. For each element it finds the coverage
 * directory through the project's cached DotAgitatorFile and loads ClassCoverage data for the
 * element's compilation unit. It then stores the percentage text in a map keyed by handle
 * identifier, which getCoverage later reads without computing anything. Three static maps hold the
 * results: element strings, method signatures, and class coverages keyed by qualified type name.
 * The clear and remove methods drop entries from these maps so that later loads compute them
 * again.
 */
package com.lanvotro.eclipse.coverage;

import com.lanvotro.common.types.MethodSignature;
import com.lanvotro.common.util.StringUtility;
import com.lanvotro.coverage.ClassCoverage;
import com.lanvotro.coverage.ClassCoverageUtils;
import com.lanvotro.eclipse.core.resources.DotAgitatorFile;
import com.lanvotro.eclipse.core.util.MappingHelper;
import com.lanvotro.eclipse.core.util.PluginUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IClassFile;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;

public class CoverageHelper {

    /**
     * getCoverage returns this placeholder for any element whose text has not been cached yet.
     */
    private static final String CALC_STRING = "reading...";
    /**
     * Text shown for interfaces and abstract methods, which have no coverage of their own.
     */
    public static final String INTERFACE_COV_STR = "N/A";

    
    /**
     * Maps a project's element name to its DotAgitatorFile, so that settings are read once per
     * project; none of the clear methods below empties it.
     */
    private static HashMap agiMap = new HashMap();
    
    /**
     * An exception while creating or caching the file, e.g. for settings that cannot be read, is
     * logged and gives null, as for a project without coverage directory.
     */
    private static File getCoverageDirForElement(IJavaElement element) {
        // Elements of one project share a single cache entry, because the key is the project name.
        IJavaProject javaProj = element.getJavaProject();
        DotAgitatorFile daf = null;
        try {
        	daf = (DotAgitatorFile) agiMap.get(javaProj.getElementName());
        	if(daf == null) {
        		daf = new DotAgitatorFile(javaProj.getProject());
        		agiMap.put(javaProj.getElementName(), daf);
        	}
            				
            if(daf == null) {
                return null;
            }
        } catch (Exception ex) {
            PluginUtils.logExceptionInfo(ex, "com.lanvotro.eclipse.coverage");
            return null;
        }
        return daf.getCoverageDir();
	}

	/**
	 * Background workspace job that loads coverage for a list of top-level elements and then asks
	 * the view to resort. Cancellation is checked between top-level elements here, and again
	 * inside loadCoverageForElement for every element visited.
	 */
	static class LoadJob extends WorkspaceJob {
        
        private List javaElements;

        private CoverageSummaryView view;
        
        public LoadJob(CoverageSummaryView view, List javaElements) {
            super("Loading coverage...");
            this.javaElements = javaElements;
            this.view = view;
        }
        
        public IStatus runInWorkspace(IProgressMonitor monitor) {
            IStatus retVal = Status.OK_STATUS;
            
            // refresh the elements          
            try {
	            for(int i = 0; javaElements != null && i < javaElements.size(); i++) {
		           if(monitor.isCanceled()) {
		               return Status.CANCEL_STATUS;
		           }
	               IJavaElement element = (IJavaElement) javaElements.get(i);
	               loadCoverageForElement(view, element, monitor);
	            }
	            
	            view.resort();
	            
            } catch(Throwable t) {
            	// do nothing  
	            retVal = Status.OK_STATUS;
            } finally {
                // The monitor is marked done on every path, including the cancel return.
                monitor.done();
            }
            return retVal;
        }
        
    }
    public static void loadCoverage(CoverageSummaryView view, List javaElements) {
        LoadJob job = new LoadJob(view, javaElements);
        // Holding the workspace build rule keeps the load from running at the same time as
        // workspace builds.
        job.setRule(ResourcesPlugin.getWorkspace().getRuleFactory().buildRule());
        job.schedule();
    	
    }
    
    /**
     * A null or empty array visits nothing.
     */
    public static void loadCoverageForKids(CoverageSummaryView view, IJavaElement[] kids, IProgressMonitor monitor) {
        for(int i = 0; kids != null && i < kids.length; i++) {
        	loadCoverageForElement(view, kids[i], monitor);
        }
    }
    
    /**
     * Returns true when the info holds no usable coverage: the map is null, empty or holds only
     * null values, or reading it throws. For example, {A=null, B=cov} gives false, while {A=null}
     * gives true.
     */
    public static boolean coverageMapIsAllInvalid(ClassCoverageUtils.CoverageInfo info) {
        try {
            if (info.getCoverageMap() != null) {
                Collection values = info.getCoverageMap().values();
                for (Iterator valIter = values.iterator(); valIter.hasNext(); ) {
                    if (valIter.next() != null) {
                        return false;
                    }
                }
                return true;
            } 
        } catch (Exception ex) {
            //  do nothing -- return true;
        }
        return true;
    }

    /**
     * Recurses children before the parent: project, then source roots, then packages, then
     * compilation units, then the methods of the primary type. A type is expanded to its methods
     * only when it has a compilation unit. Non-source roots such as jars are skipped entirely,
     * including their own entry. Methods and other leaves have no children, so only their own text
     * is computed.
     */
    public static void loadCoverageForElement(CoverageSummaryView view, IJavaElement element, IProgressMonitor monitor) {
        if(element == null || (monitor != null && monitor.isCanceled())) {
            return;
        }
        
        try {
	        IJavaElement[] kids = null;
	        
	        if(element instanceof IJavaProject) {
	            kids = ((IJavaProject) element).getPackageFragmentRoots();
	        } else if(element instanceof IPackageFragmentRoot) {
	        	if(((IPackageFragmentRoot) element).getKind() != IPackageFragmentRoot.K_SOURCE) {
	        		return;
	        	}
	            kids = ((IPackageFragmentRoot) element).getChildren();
	        } else if(element instanceof IPackageFragment) {
	            kids = ((IPackageFragment) element).getCompilationUnits();
	        } else if(element instanceof ICompilationUnit) {
	            IType type = ((ICompilationUnit) element).findPrimaryType();
	            if(type == null) {
	                kids = null;
	            } else {
	            	kids = type.getMethods();
	            }
	        } else if(element instanceof IType) {
	        	ICompilationUnit cu = ((IType)element).getCompilationUnit();
	        	if(cu == null) {
	                kids = null;
	            } else {
	            	kids = ((IType)element).getMethods();
	            }
	        } 
	
	        loadCoverageForKids(view, kids, monitor);
	        
	        // now we can load the coverage.
	        File covDir = getCoverageDirForElement(element);
	        // The returned string is ignored; the call is made to fill elementCoverageMap so that
	        // the view's refresh can find the text through getCoverage.
	        getCoverageStringFromMap(element, covDir);
	        // Any exception in the subtree is logged, leaving the element at the "reading..."
	        // placeholder.
	        view.refreshElement(element);
        } catch(Exception x) {
            PluginUtils.logExceptionInfo(x, "com.lanvotro.eclipse.coverage");
        }
    }
 
    // Key is a java element id from the getIdForElement() method
    // Value is the coverage string for the element.
    private static HashMap elementCoverageMap = new HashMap();

    /**
     * Clears the elements map.
     */
    public static void clearElementMap() {
        // Only element strings and method signatures are dropped; the class coverages and project
        // settings stay cached.
        methodMap.clear();
        elementCoverageMap.clear();
    }

    /**
     * Never computes anything, so a miss shows the placeholder until a load job has cached the
     * element; the view argument is not used.
     */
    public static String getCoverage(CoverageSummaryView view, IJavaElement element) {
    	String id = getIdForElement(element);
    	String covStr = (String) elementCoverageMap.get(id); 
    	if(covStr != null) {
    		return covStr;
    	}
    	return CALC_STRING;
    }
    
    /**
     * Handle identifiers differ for each element, so methods of one type get separate keys.
     */
    private static String getIdForElement(IJavaElement element) {
        return element.getHandleIdentifier();
    }
    
    /*
     * Returns the cached coverage string for the element, computing and
     * caching it if it is not there yet.
     */
    private static String getCoverageStringFromMap(IJavaElement element, File coverageDir) {
        // An empty string returned after a failure is cached too, so that element is not retried
        // until the map is cleared or its key is removed.
        String id = getIdForElement(element);
        String covStr = (String) elementCoverageMap.get(id);

        if(covStr != null) {
            return covStr;
        }
       
        covStr = getCoverageForElement(element, coverageDir);
        elementCoverageMap.put(id, covStr);
        return covStr;
    }
    
    /**
     * Computes the coverage string for the given java element.
     * 
     * @param element
     *            JavaElement to load coverage for.
     */
    private static String getCoverageForElement(IJavaElement element, File coverageDir) {
        // Only compilation units, types and methods get a percentage; projects, roots, packages
        // and any element that throws get an empty string.
        try { 
	        if (element instanceof ICompilationUnit) {
	            return getCoverageStringForIType(element, coverageDir);
	        }
	        if (element instanceof IType) {
	            return getCoverageStringForClass(getClassCoverage((IType) element, coverageDir));
	        }
	        if (element instanceof IMethod) {
	            return getCoverageStringForIMethod(element, coverageDir);
	        }
        } catch (Exception ex) {
            // do nothing.
        }
        return "";
    }

    /**
     * A compilation unit is represented by its primary type: N/A for an interface, otherwise that
     * class's percentage.
     */
    private static String getCoverageStringForIType(IJavaElement element, File coverageDir)
            throws JavaModelException, IOException {
        IType type = ((ICompilationUnit) element).findPrimaryType();
        if (type.isInterface()) {
            return INTERFACE_COV_STR;
        }
        if (type == null) {
            return "";
        }
        return getCoverageStringForClass(getClassCoverage(type, coverageDir));
    }

    /**
     * Keyed by handle identifier plus signature; it maps to the MethodSignature used to look up
     * method coverage.
     */
    private static HashMap methodMap = new HashMap();
    
    /**
     * Maps fully qualified type names to ClassCoverage; it is created lazily by getCoverageMap.
     */
    private static HashMap coverageMap;
    
    
    /**
     * A failure is logged and gives null without adding an entry, so the next call tries again.
     */
    private static MethodSignature getMethodSignatureFromMap(IMethod method) {
        try {
            String id = method.getHandleIdentifier() + method.getSignature();
            MethodSignature msig = (MethodSignature) methodMap.get(id);
            
            if (msig == null) {
                msig = MappingHelper.getLanvotroMethodSignature(method);
                methodMap.put(id, msig);
            } 
            return msig;
        } catch (Exception ex) {
            PluginUtils.log("Error getting lanvotro method sig from method for coverage.", 
                    "com.lanvotro.eclipse.coverage");
            PluginUtils.logExceptionInfo(ex, "com.lanvotro.eclipse.coverage");
        }
        return null;
    }
    
    /**
     * Methods of interfaces and abstract methods give N/A; a method whose signature cannot be
     * mapped gives an empty string.
     */
    private static String getCoverageStringForIMethod(IJavaElement element, File coverageDir)
            throws JavaModelException, CoreException, IOException {
        IMethod method = (IMethod) element;
        IType type = method.getDeclaringType();
        if (type.isInterface()) {
            return INTERFACE_COV_STR;
        }
        if (method != null && Flags.isAbstract(method.getFlags())) {
            return INTERFACE_COV_STR;
        }
        
        MethodSignature msig = getMethodSignatureFromMap((IMethod) element);
        if (msig == null) {
            return "";
        }
        return getCoverageStringForMethod(getClassCoverage(type, coverageDir), msig);
    }
    
    /**
     * Before the map is first used, this does nothing.
     */
    public static void clearCoverageMap() {
        if (coverageMap != null) {
            coverageMap.clear(); 
        }
    }
    
    public static HashMap getCoverageMap() {
        if (coverageMap == null) {
            coverageMap = new HashMap();
        }
        return coverageMap;
    }
    
    /**
     * Returns null for a null type or a type without a compilation unit. Coverage for all
     * top-level types of the unit is loaded in one call and cached under each resolved type name.
     */
    protected static com.lanvotro.coverage.ClassCoverage getClassCoverage(IType type,
            File coverageDir) throws IOException, JavaModelException {
        if (type == null || type.getCompilationUnit() == null) {
            return null;
        }

        ICompilationUnit compUnit = type.getCompilationUnit();
        
        // For a unit with several types, drop the cached coverage of all of them
        if(compUnit.getTypes() != null && compUnit.getTypes().length > 1) {
            IType[] types = compUnit.getTypes();
            for(int i = 0; i < types.length; i++) {
                getCoverageMap().remove(types[i].getFullyQualifiedName());
            }
        }
        
        ClassCoverage cc = (ClassCoverage) getCoverageMap().get(type.getFullyQualifiedName());
        if (cc == null) {
            IType[] topLevelTypes = compUnit.getTypes();
            String[] topLevelNames = new String[topLevelTypes.length];
            for (int x = 0; x < topLevelTypes.length; x++) {
                topLevelNames[x] = topLevelTypes[x].getFullyQualifiedName();
            }
            // Coverage is requested for every top-level name of the unit together, with a locator
            // bound to this unit.
            ClassCoverageUtils.CoverageInfo info = ClassCoverageUtils.getClassCoverages(
                    topLevelNames, coverageDir, new CoverageFileLocator(compUnit));
            
             
           if (!coverageMapIsAllInvalid(info)) {
	            Set keySet = info.getCoverageMap().keySet();
	            Iterator keyIter = keySet.iterator();
	            while (keyIter.hasNext()) {
	                String className = (String) keyIter.next();
	                IJavaProject project = type.getJavaProject();
	                // A nested name such as "p.Outer$Inner" that is not found is retried as
	                // "p.Outer.Inner"; names not found either way are skipped.
	                IType currType = project.findType(className);
	                if(currType == null) {
	                    String dotName = className.replace('$','.');
	                    currType = project.findType(dotName);
	                    if(currType == null) {
	                        continue;
	                    }
	                }
	                // The found type's own qualified name is used as the key, so the later lookup
	                // by type.getFullyQualifiedName() can hit it.
	                ClassCoverage cov = (ClassCoverage) info.getCoverageMap().get(currType.getFullyQualifiedName());
	                if(cov != null)
	                   getCoverageMap().put(currType.getFullyQualifiedName(), cov);
	            }
            }
            // When the loaded info was all invalid, nothing was stored, and this lookup stays null
            // unless an entry existed before.
            cc = (ClassCoverage) getCoverageMap().get(type.getFullyQualifiedName());
        }
        if (cc == null) {
            return null;
        }
        return cc;

    }

    /**
     * A missing coverage gives an empty string; otherwise the class percentage is given as plain
     * digits, for example 75 becomes "75".
     */
    protected static String getCoverageStringForClass(com.lanvotro.coverage.ClassCoverage cc) {
        if (cc == null) {
            return "";
        }
        return getCovStr(cc.getCoveragePercent());
    }
    
    /**
     * Writes the number in decimal with no percent sign, so 0 becomes "0".
     */
    protected static String getCovStr(int cov) {
        return new StringBuffer().append(cov).toString();
    }
    
    protected static String getCoverageStringForMethod(
            com.lanvotro.coverage.ClassCoverage cc, MethodSignature msig) {
        if (cc == null) {
            return "";
        }
        // The method's share is looked up by the key of its MethodSignature within the class
        // coverage.
        int percent = cc.getMethodCoveragePercent(msig.getKey());
        return getCovStr(percent);
    }
    
    /**
     * Only class-file elements remove anything; the method returns early when the element cache is
     * already empty.
     */
    public static void removeElementFromCaches(IJavaElement element) throws Exception {
        if (element == null || elementCoverageMap.size() == 0) {
            return;
        }
        
        IType javaType = null;
        String className = null;
        
        // remove all references to this class from the 
        // key maps.

        if (element instanceof IClassFile) {
            javaType = (((IClassFile)element).getType());
            className = javaType.getFullyQualifiedName();
        }

        if (javaType == null) {
            return;
        }
        removeNameFromMaps(className);
    }
    
    /**
     * Reduces a dotted name to its simple name and removes every element key that contains it. For
     * example, "p.Foo" becomes "Foo", which matches handle identifiers of Foo and of FooBar alike.
     * Only elementCoverageMap is changed.
     */
    private static void removeNameFromMaps(String name) {
        String smallName = name;
        try {
            // Names without a dot, or with a dot only at the first character, are matched as
            // given; if the conversion throws, the full name is used.
            if (name != null && smallName.lastIndexOf('.') > 0) {
                smallName = StringUtility.toSimpleClassName(name);
            }
        } catch (Exception ex) {
            smallName = name;
        }
    
        if (smallName != null) {
            Set keys = elementCoverageMap.keySet();
            // Matching keys are collected first and removed afterwards, because removing from the
            // key set while iterating it would fail.
            ArrayList list = new ArrayList();
            Iterator keyIter = keys.iterator();
            while (keyIter.hasNext()) {
                String id = (String) keyIter.next();                 
                if (id != null && id.lastIndexOf(smallName) >= 0) {
                    list.add(id);
                }
            }
            for (int i = 0; i < list.size(); i++) {
                elementCoverageMap.remove(list.get(i));
            }
        }
    }
    
    /**
     * A null array removes nothing.
     */
    public static void removeClassFromMaps(String[] classNames) {
        for (int i = 0; classNames != null && i < classNames.length; i++) {
            removeNameFromMaps(classNames[i]);
        }
    }
}
