/*
 * Exercises getNameForType on proxies of the abstract action, walking its branches in turn: null
 * input, a null compilation unit, a null type array, an empty type array, a populated array, and a
 * Java model exception. Each mock test records the expected calls in recording mode, then switches
 * to test mode and asserts both the returned string and how often each collaborator was asked.
 * getNameForType calls getCompilationUnit() and getTypes() afresh for every check, and the
 * recorded return values are handed out one per call. The number and order of setReturnValue lines
 * must therefore mirror the order of checks in the method.
 */
package com.lanvotro.eclipse.coverage;

import XXX.com.agitar.lib.junit.AgitarTestCase;
import XXX.com.agitar.lib.mockingbird.Mockingbird;

import com.lanvotro.eclipse.core.util.JavaElementUtils;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;

public class AbstractClearCoverageActionLanvotroTest extends AgitarTestCase {
	/**
	* Returns the Class object (class under test) for this Test class
	* @return the Class instance this test suite is running against
	*/
	  public Class getTargetClass () {
			return AbstractClearCoverageAction.class;
		}
	  public void testGetNameForType() throws Throwable  {
		// The null guard returns before any model access, so a plain subclass instance needs no
		// mocks here.
		AbstractClearCoverageAction abstractClearCoverageAction = new ClearCoverageAction();
		String result = abstractClearCoverageAction.getNameForType(null);
		assertNull("result", result);
	}
	  public void testGetNameForTypeWithAggressiveMocks () throws Throwable  {
		// A proxy of the abstract class stands in for a subclass; in test mode its getNameForType
		// logic runs against the answers recorded below.
		AbstractClearCoverageAction abstractClearCoverageAction = (AbstractClearCoverageAction) Mockingbird.getProxyObject (AbstractClearCoverageAction.class);
		IJavaElement javaElement = (IJavaElement) Mockingbird.getProxyObject(IJavaElement.class);
		IMember iMember = (IMember) Mockingbird.getProxyObject(IMember.class);
		Mockingbird.enterRecordingMode();
		// Stubs the static container lookup so it returns the mocked member instead of inspecting
		// a real Java model.
		Mockingbird.setReturnValue(JavaElementUtils.getContainer(javaElement), iMember);
		// A null compilation unit trips the first guard, so the method returns "" after a single
		// getCompilationUnit() call.
		Mockingbird.setReturnValue(iMember.getCompilationUnit(), null);
		Mockingbird.enterTestMode(AbstractClearCoverageAction.class);
		String result = abstractClearCoverageAction.getNameForType(javaElement);
		assertEquals("result", "", result);
		assertInvoked(iMember, "getCompilationUnit");
	}
	  public void testGetNameForTypeWithAggressiveMocks1 () throws Throwable  {
		AbstractClearCoverageAction abstractClearCoverageAction = (AbstractClearCoverageAction) Mockingbird.getProxyObject (AbstractClearCoverageAction.class);
		IJavaElement javaElement = (IJavaElement) Mockingbird.getProxyObject(IJavaElement.class);
		IMember iMember = (IMember) Mockingbird.getProxyObject(IMember.class);
		ICompilationUnit iCompilationUnit = (ICompilationUnit) Mockingbird.getProxyObject(ICompilationUnit.class);
		ICompilationUnit iCompilationUnit1 = (ICompilationUnit) Mockingbird.getProxyObject(ICompilationUnit.class);
		Mockingbird.enterRecordingMode();
		Mockingbird.setReturnValue(JavaElementUtils.getContainer(javaElement), iMember);
		// The first unit satisfies the non-null check, and the second feeds the getTypes() null
		// check, which receives null and ends the method with "".
		Mockingbird.setReturnValue(iMember.getCompilationUnit(), iCompilationUnit);
		Mockingbird.setReturnValue(iMember.getCompilationUnit(), iCompilationUnit1);
		Mockingbird.setReturnValue(iCompilationUnit1.getTypes(), null);
		Mockingbird.enterTestMode(AbstractClearCoverageAction.class);
		String result = abstractClearCoverageAction.getNameForType(javaElement);
		assertEquals("result", "", result);
		// Two calls: one for the unit null check and one for the getTypes() null check.
		assertInvoked(iMember, "getCompilationUnit", 2);
		assertInvoked(iCompilationUnit1, "getTypes");
	}
	  public void testGetNameForTypeWithAggressiveMocks2 () throws Throwable  {
		AbstractClearCoverageAction abstractClearCoverageAction = (AbstractClearCoverageAction) Mockingbird.getProxyObject (AbstractClearCoverageAction.class);
		IJavaElement javaElement = (IJavaElement) Mockingbird.getProxyObject(IJavaElement.class);
		IMember iMember = (IMember) Mockingbird.getProxyObject(IMember.class);
		ICompilationUnit iCompilationUnit = (ICompilationUnit) Mockingbird.getProxyObject(ICompilationUnit.class);
		ICompilationUnit iCompilationUnit1 = (ICompilationUnit) Mockingbird.getProxyObject(ICompilationUnit.class);
		IType[] iTypeArray = new IType[] {
		};
		ICompilationUnit iCompilationUnit2 = (ICompilationUnit) Mockingbird.getProxyObject(ICompilationUnit.class);
		IType[] iTypeArray1 = new IType[] {
		};
		Mockingbird.enterRecordingMode();
		Mockingbird.setReturnValue(JavaElementUtils.getContainer(javaElement), iMember);
		// Three successive units answer the unit null check, the getTypes() null check and the
		// length check; the last array is empty, so length 0 returns "".
		Mockingbird.setReturnValue(iMember.getCompilationUnit(), iCompilationUnit);
		Mockingbird.setReturnValue(iMember.getCompilationUnit(), iCompilationUnit1);
		Mockingbird.setReturnValue(iCompilationUnit1.getTypes(), iTypeArray);
		Mockingbird.setReturnValue(iMember.getCompilationUnit(), iCompilationUnit2);
		Mockingbird.setReturnValue(iCompilationUnit2.getTypes(), iTypeArray1);
		Mockingbird.enterTestMode(AbstractClearCoverageAction.class);
		String result = abstractClearCoverageAction.getNameForType(javaElement);
		assertEquals("result", "", result);
		assertInvoked(iCompilationUnit2, "getTypes");
		// No fourth call happens because the length check returns before the first type is read.
		assertInvoked(iMember, "getCompilationUnit", 3);
		assertInvoked(iCompilationUnit1, "getTypes");
	}
	  public void testGetNameForTypeWithAggressiveMocks3 () throws Throwable  {
		AbstractClearCoverageAction abstractClearCoverageAction = (AbstractClearCoverageAction) Mockingbird.getProxyObject (AbstractClearCoverageAction.class);
		IJavaElement javaElement = (IJavaElement) Mockingbird.getProxyObject(IJavaElement.class);
		IMember iMember = (IMember) Mockingbird.getProxyObject(IMember.class);
		ICompilationUnit iCompilationUnit = (ICompilationUnit) Mockingbird.getProxyObject(ICompilationUnit.class);
		ICompilationUnit iCompilationUnit1 = (ICompilationUnit) Mockingbird.getProxyObject(ICompilationUnit.class);
		IType[] iTypeArray = new IType[] {
		};
		ICompilationUnit iCompilationUnit2 = (ICompilationUnit) Mockingbird.getProxyObject(ICompilationUnit.class);
		IType[] iTypeArray1 = new IType[] {
		null};
		ICompilationUnit iCompilationUnit3 = (ICompilationUnit) Mockingbird.getProxyObject(ICompilationUnit.class);
		IType iType = (IType) Mockingbird.getProxyObject(IType.class);
		Mockingbird.enterRecordingMode();
		Mockingbird.setReturnValue(JavaElementUtils.getContainer(javaElement), iMember);
		IType[] iTypeArray2 = new IType[] {
		iType};
		// Four units feed the four guarded reads: a non-null unit, an empty but non-null array,
		// the one-element array {null} that passes the length check, and finally {iType}, whose
		// first element supplies the name.
		Mockingbird.setReturnValue(iMember.getCompilationUnit(), iCompilationUnit);
		Mockingbird.setReturnValue(iMember.getCompilationUnit(), iCompilationUnit1);
		Mockingbird.setReturnValue(iCompilationUnit1.getTypes(), iTypeArray);
		Mockingbird.setReturnValue(iMember.getCompilationUnit(), iCompilationUnit2);
		Mockingbird.setReturnValue(iCompilationUnit2.getTypes(), iTypeArray1);
		Mockingbird.setReturnValue(iMember.getCompilationUnit(), iCompilationUnit3);
		Mockingbird.setReturnValue(iCompilationUnit3.getTypes(), iTypeArray2);
		// Makes getFullyQualifiedName() on the IType proxy answer "", so even the success branch
		// returns an empty string and the branches are told apart only by the invocation counts.
		Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(IType.class), "getFullyQualifiedName()Ljava/lang/String;", "", 1);
		Mockingbird.enterTestMode(AbstractClearCoverageAction.class);
		String result = abstractClearCoverageAction.getNameForType(javaElement);
		assertEquals("result", "", result);
		assertInvoked(iCompilationUnit2, "getTypes");
		// Four calls show the method reached the final branch instead of stopping at a guard.
		assertInvoked(iMember, "getCompilationUnit", 4);
		assertInvoked(iCompilationUnit3, "getTypes");
		assertInvoked(iCompilationUnit1, "getTypes");
		assertInvoked(iType, "getFullyQualifiedName");
	}
	  public void testGetNameForTypeWithAggressiveMocks4 () throws Throwable  {
		AbstractClearCoverageAction abstractClearCoverageAction = (AbstractClearCoverageAction) Mockingbird.getProxyObject (AbstractClearCoverageAction.class);
		IJavaElement javaElement = (IJavaElement) Mockingbird.getProxyObject(IJavaElement.class);
		IMember iMember = (IMember) Mockingbird.getProxyObject(IMember.class);
		ICompilationUnit iCompilationUnit = (ICompilationUnit) Mockingbird.getProxyObject(ICompilationUnit.class);
		ICompilationUnit iCompilationUnit1 = (ICompilationUnit) Mockingbird.getProxyObject(ICompilationUnit.class);
		Mockingbird.enterRecordingMode();
		Mockingbird.setReturnValue(JavaElementUtils.getContainer(javaElement), iMember);
		Mockingbird.setReturnValue(iMember.getCompilationUnit(), iCompilationUnit);
		Mockingbird.setReturnValue(iMember.getCompilationUnit(), iCompilationUnit1);
		Mockingbird.getProxyObject (Object.class);
		// Capturing the getTypes() call in recording mode lets setException attach a
		// JavaModelException to it.
		IType[] iTypeArray = iCompilationUnit1.getTypes();
		Mockingbird.setException(iTypeArray, (Throwable) Mockingbird.getProxyObject (JavaModelException.class));
		// The catch block falls back to the element's own name, recorded here as "".
		Mockingbird.setReturnValue(javaElement.getElementName(), "");
		Mockingbird.enterTestMode(AbstractClearCoverageAction.class);
		String result = abstractClearCoverageAction.getNameForType(javaElement);
		assertEquals("result", "", result);
		// Only two getCompilationUnit() calls occur because getTypes() throws during the second
		// guard, before the length check.
		assertInvoked(iMember, "getCompilationUnit", 2);
		assertInvoked(iCompilationUnit1, "getTypes");
		assertInvoked(javaElement, "getElementName");
	}
	}
