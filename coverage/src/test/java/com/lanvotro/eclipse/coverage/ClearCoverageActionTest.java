/*
 * Drives ClearCoverageAction through init and dispose with a window proxy whose only non-null
 * answer is a selection service proxy, which records the name of every method called on it.
 */
package com.lanvotro.eclipse.coverage;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbenchWindow;
import org.junit.Test;

/**
 * The workbench window's Clear Coverage action listens to the window's selections from init until
 * the window disposes it.
 */
public class ClearCoverageActionTest {

	@Test
	public void listensFromInitUntilDispose() {
		// The call names in the order they arrive.
		final List calls = new ArrayList();
		final ISelectionService selections = (ISelectionService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {ISelectionService.class}, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						calls.add(method.getName());
						return null;
					}
				});
		IWorkbenchWindow window = (IWorkbenchWindow) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {IWorkbenchWindow.class}, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						// Any other window method answers null.
						return "getSelectionService".equals(method.getName()) ? selections : null;
					}
				});
		ClearCoverageAction action = new ClearCoverageAction();
		action.init(window);
		action.dispose();
		// Exact match: one add then one remove, and no other call on the selection service.
		assertEquals("[addPostSelectionListener, removePostSelectionListener]", calls.toString());
	}
}
