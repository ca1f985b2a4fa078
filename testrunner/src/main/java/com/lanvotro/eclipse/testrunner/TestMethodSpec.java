/*
 * Holds what the runner knows about one test method: the class and raw method names, the Java
 * project it lives in, display texts, a parsed signature, and lists of values and parameters
 * stored by key. The project is either passed in directly or found by looking up a workspace
 * project by name and asking it for its Java nature. setFullKey parses a key into a
 * MethodSignature, which getSignatureText later renders. findMethod and findMethodBySignature turn
 * a full key back into a JDT IMethod; the second does this by rebuilding each candidate's
 * signature text in matchMethod. The string constants used by these texts are decoded once, when
 * the class loads.
 */
package com.lanvotro.eclipse.testrunner;

import com.lanvotro.common.types.MethodSignature;
import com.lanvotro.common.util.StringUtility;
import com.lanvotro.eclipse.core.util.MappingHelper;
import com.lanvotro.eclipse.core.util.EclipseClassUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;

public class TestMethodSpec 
{
	private String className;

	private String fullName;

	private String shortName;

	private String typeName;

	private String methodRef;

	private String label;

	private String title;

	private IJavaProject project;

	private int count;

	private String fullKey;

	private String origin;

	private MethodSignature signature;

	public TestMethodSpec(String fullClassName, String fullMethodName, String projectName)
	{
		initNames(fullClassName, fullMethodName, projectName);
		resolveProject(projectName);
	}

	private void initNames(String fullClassName, String fullMethodName, String projectName) 
	{
		fullName = fullMethodName;
		className = fullClassName;
	}
	

	public TestMethodSpec(String fullClassName, String fullMethodName, IJavaProject project)  
	{
		super();
		initNames(fullClassName, fullMethodName, project != null ? project.getElementName() : "");
		setProject(project);
	}

	/**
	 * Looks up the workspace project with this name and casts its nature object to IJavaProject; a
	 * CoreException leaves the project null rather than propagating.
	 */
	private void resolveProject(String projectName) 
	{
		IJavaProject project = null;
		try 
		{
			IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
			if (p != null)
			{
				project = (IJavaProject) p.getNature(messages[5]);
			}
		} catch (CoreException e) 
		{
			project = null;
		}
		
		setProject(project);
	}
	
	public void setProject(IJavaProject project) 
	{
		this.project = project;
	}

	public IJavaProject getProject() 
	{
		return (project);
	}

	public int hashCode()
	{
		return getClassName().hashCode();
	}
	
	public boolean equals(Object object)
	{
		// Equality and hashCode use only the class name, so specs for two different methods of the
		// same class are equal and collide in hashed collections.
		return object instanceof TestMethodSpec && getClassName().equals(((TestMethodSpec) object).getClassName());
	}
	
	public String getClassName()
	{
		return className;
	}

	public String getFullName() 
	{
		return fullName;
	}
	
	public String getParams()
	{
		return extractParams(getFullName());
	}
	
	/**
	 * Cuts the raw name at the first '(' or, if there is none, at the first '@'. For example,
	 * "testAdd(int)" and "testAdd@2" both give "testAdd". A cut character at index 0 is ignored
	 * because of the x > 0 test.
	 */
	public String getMethodName()
	{
		String rv= fullName;
		int x= rv.indexOf('(');
		if(x > 0)
		{
			rv= rv.substring(0, x);
		}
		else
		{
			x= rv.indexOf('@');
			if(x > 0)
			{
				rv= rv.substring(0, x);
			}
		}
		return rv;
		
	}
	
	public String getRawName()
	{
		return fullName;
	}
	/**
	 * Returns the text between the first '(' and the next ')', so "testAdd(int, long)" gives "int,
	 * long". With no '(' the whole input comes back, and null input returns null.
	 */
	private String extractParams(String src)
	{
		String rv= null;
		if(src == null)
		{
			return rv;
		}
		int x= src.indexOf('(');
		if(x < 0)
		{
			rv= src;
		}
		else
		{
			//take only what is inside the parens
			rv= src.substring(x+1);
			x= rv.indexOf(')');
			rv= rv.substring(0, x);
		}
		return rv;
	}

	/**
     * @param shortName The shortname to set.
     */
    public void setShortName(String shortName)
    {
        this.shortName = shortName;
    }

    /**
     * @return Returns the shortName.
     */
    public String getShortName()
    {
        return shortName;
    }

    public void setCount(int count)
    {
    	this.count= count;
    }
    
    public int getCount()
    {
    	return(count);
    }

	/**
	 * @return Returns the methodRef.
	 */
	public String getMethodRef()
	{
		return methodRef;
	}

	/**
	 * @param methodRef The methodRef to set.
	 */
	public void setMethodRef(String methodRef)
	{
		this.methodRef = methodRef;
	}

	/**
	 * @return Returns the typeName.
	 */
	public String getTypeName()
	{
		return typeName;
	}

	/**
	 * @param typeName The typeName to set.
	 */
	public void setTypeName(String typeName)
	{
		this.typeName = typeName;
	}

	/**
	 * Return whether both the type name and the method reference are set.
	 * @return boolean indicating whether this spec is complete
	 */
	public boolean isComplete() 
	{
		return( typeName != null && methodRef != null );
	}

	/**
	 * @return Returns the label.
	 */
	public String getLabel()
	{
		return label;
	}

	/**
	 * @param label The label to set.
	 */
	public void setLabel(String label)
	{
		this.label = label;
	}

	/**
	 * @return Returns the title.
	 */
	public String getTitle()
	{
		return title;
	}

	/**
	 * @param title The title to set.
	 */
	public void setTitle(String title)
	{
		this.title = title;
	}

	/**
	 * Parse the title of this test method and return its parts as an int array.
	 * @return parsed title
	 */
	public int[] parseTitleIndexes() 
	{
		// Splits the title with the given pattern, drops the final piece only when it is empty,
		// and parses each remaining piece as an int. A null title yields null, and a non-numeric
		// piece throws NumberFormatException.
		int[] rv= null;
		String title = getTitle();
		if (title != null) 
		{
			String[] split = title.split("");
			if (!split[split.length - 1].equals(""))
			{
				rv= new int[split.length];
			} else 
			{
				rv= new int[split.length - 1];
			}
			for (int i = 0; i < rv.length; i++) {
				rv[i] = new Integer(split[i]).intValue();
			}
		}
		return rv;
	}

	public String getSignatureText() 
	{
		// The signature exists only after setFullKey has run, so until then this returns an empty
		// string.
		if (signature == null) 
		{
			return "";
		}
		return signature.getDisplayForm(true) + getExtraSuffix();
	}

	private String getExtraSuffix() 
	{
		// When extraInfo is set, it is wrapped between messages[4] and messages[3]; the same pair
		// wraps argsSuffix in getArgsSuffixText.
		return StringUtility.nullOrEmpty(extraInfo) ? "" : messages[4] + extraInfo + messages[3];
	}

	public String getFullKey()
	{
		return this.fullKey;
	}
	
	/**
	 * Parses the key, finds the type in the given project by class name, and lets MappingHelper
	 * pick the method. A null project returns null. A CoreException is logged with the key and
	 * also gives null.
	 */
	public static IMethod findMethod(IJavaProject p, String aFullKey)
	{
		if (p != null) 
		{
			try 
			{
				MethodSignature signature = MethodSignature.fromFullKey(aFullKey);
				IType type = p.findType(signature.getClassName().getName());
				return MappingHelper.findMethod(type, signature);
			} catch (CoreException e) 
			{
				TestRunnerPlugin.log(messages[0] + aFullKey, e); 
			}
		}
		return null;
	}

	public void setFullKey(String key, String fullKey) 
	{
		getProject();
		this.fullKey = fullKey;
		// Parsing here is what getSignatureText relies on; an unparsable key fails inside
		// MethodSignature.fromFullKey.
		this.signature = MethodSignature.fromFullKey(fullKey);
	}

	public void setOrigin(String origin) 
	{
		this.origin= origin;
	}
	
	public String getOrigin()
	{
		return origin;
	}
	
	/**
	 * Maps each key to a growing List of String values; addValues appends to it and getValues
	 * copies it out.
	 */
	private HashMap listsByKey = new HashMap();

	public void addValues(String key, String[] values) 
	{
		// Repeated calls for the same key append to the existing list. A null values array still
		// registers an empty list under the key.
		if (listsByKey.get(key) != null) 
		{
			List valueList = (List) listsByKey.get(key);
			for (int i = 0; values != null && i < values.length; i++) 
			{
				valueList.add(values[i]);
			}
		} else 
		{
			List valueList = new ArrayList();
			for (int i = 0; values != null && i < values.length; i++) 
			{
				valueList.add(values[i]);
			}
			listsByKey.put(key, valueList);
		}
	}

	public String[] getValues(String key)
	{
		List valueList = (List) listsByKey.get(key);
		if (valueList != null) 
		{
			return (String[]) valueList.toArray(new String[valueList.size()]);
		}
		// An unknown key yields an empty array, never null.
		return new String[0];
	}

	private String argsSuffix;

	public void setArgsSuffix(String argsSuffix) 
	{
		this.argsSuffix = argsSuffix;
	}
	private String getArgsSuffixText() 
	{
		return StringUtility.nullOrEmpty(argsSuffix) ? "" : messages[4] + argsSuffix + messages[3]; 
	}

	public String getLabelWithArgs()
	{
		return getLabel() + getArgsSuffixText();
	}

	private String extraInfo;
	public void setExtraInfo(String extraInfo)
	{
		this.extraInfo = extraInfo;  
	}
	
	private HashMap paramValues = new HashMap();
	/**
	 * Each constant is built at class load by toXorChars then decodeString. Index 0 prefixes log
	 * messages, 1 marks a method with no parameters, 2 stands in for constructor names, 4 and 3
	 * wrap suffix text, and 5 is the nature id asked of the project.
	 */
	private static String[] messages = new String[] { decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
	    decodeString(toXorChars("")),
	    decodeString(toXorChars(""))
	 };
    


	public IMethod findMethodBySignature(String fullKey) 
	{
		// Any exception, including a null project or a type that is not found, is turned into a
		// null result.
		try 
		{
			MethodSignature signature = MethodSignature.fromFullKey(fullKey);
			IType jType = getProject().findType(signature.getClassName().getName());
			return matchMethod(jType, fullKey);
		} catch (Exception e) 
		{ 
			return null;
		}
	}
	
	public String[] getParamKeys()
	{
		Set keySet = paramValues.keySet();
		// Unlike getValues, this returns null rather than an empty array when no parameters were
		// stored.
		if(keySet.size()==0)
		{
			return null;
		}
		return (String[])keySet.toArray(new String[keySet.size()]);
	}

	public String getParamValue(String key)
	{
		return (String) paramValues.get(key);
	}
	
	/**
	 * Finds the method of the type whose rebuilt signature text matches the given full key.
	 */
	private IMethod matchMethod(IType jType, String fullKey) throws JavaModelException
	{
		IMethod returnValue = null;
		MethodSignature signature = MethodSignature.fromFullKey(fullKey);
		// Uses '/' as the package separator so the rebuilt text can be compared with
		// signature.getLongFormNoNames(). The first method whose text matches exactly is returned,
		// or null if none match.
		String classname = jType.getFullyQualifiedName('/');
		IMethod[] methods = jType.getMethods();
		for (int i= 0; i < methods.length; i++) 
		{
			String[] methSpecs = methods[i].getParameterTypes();
			String methName = methods[i].getElementName();
			// Constructors are matched under the fixed name messages[2] instead of their element
			// name.
			if(methods[i].isConstructor()) methName = messages[2];
			StringBuffer buf = new StringBuffer(classname + "" + methName);
			if (methSpecs == null || methSpecs.length == 0)
			{
				buf.append(messages[1]);
			}
			for (int j=0; methSpecs != null && j < methSpecs.length; j++) 
			{
				// Each parameter type is resolved against the declaring method, with nested types
				// written using '$', before it is appended.
				String methSpec = EclipseClassUtility.getResolvedTypeWithDollars(methSpecs[j], methods[i]);
				if(j==0) 
				{
					buf.append("");
				} else if(j <= methSpecs.length -1)
				{
					buf.append(""); 	
				}
				buf.append(methSpec);
				if(j == methSpecs.length - 1)
				{
					buf.append("");
				}
			}
			String comparingK = buf.toString();
			if(signature.getLongFormNoNames().equals(comparingK))
			{
				returnValue = methods[i];
				break;
			}
		}
		return returnValue;
	}

	public void putParam(String referenceId, String value) 
	{
		// A null referenceId is ignored, so getParamKeys never returns a null key.
		if (referenceId != null)
		{
			paramValues.put(referenceId, value);
		}
	}
	
	/**
	 * First step of decoding an encoded string constant.
	 */
	private static final char[] toXorChars(String msg)
	{
		char[] charArray = msg.toCharArray();
		// Inputs of one character also get their first character XORed with 126; longer inputs
		// pass through unchanged.
		if (charArray.length < 2)
		{
			charArray[0] = (char) (charArray[0] ^ 126);
		}
		return charArray;
	}

	/**
	 * Decodes the characters with a repeating xor mask.
	 */
	private static final String decodeString(char[] charArray)
	{
		char[] chars = charArray;
		// The mask cycles through five values by position, so positions 0, 5, 10 and so on share a
		// mask. The decoded text is interned.
		for (int i = 0, len = chars.length; i < len; i++)
		{
			int xorMask = 0;
			switch (i % 5)
			{
				case 0:
					xorMask = 113;
					break;
				case 3:
					xorMask = 73;
					break;
				case 1:
					xorMask = 105;
					break;
				case 2 :
					xorMask = 47;
					break;
				default:
					xorMask = 126;
			}
			chars[i] = (char) (chars[i] ^ xorMask);
		}
		return new String(chars).intern();
	}

}
