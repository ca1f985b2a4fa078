/*
 * Checks that FindAndRunTestsActionHelper shortens a long element name in the action label,
 * keeping its start and its end around "...".
 */
package com.lanvotro.eclipse.testrunner.actions;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.action.Action;
import org.junit.Test;

/**
 * The label of the "Find Tests for X..." actions: a name over 50 characters is shortened around "...".
 */
public class FindTestsLabelTest {

    @Test
    public void longNameKeepsItsFirst30AndLast20Characters() {
        // 62 characters long, so it is over the 50-character limit and has to be shortened.
        final String name = "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        // Every call on this proxy returns the name, so the helper reads the full 62-character
        // string whatever getter it uses.
        IJavaElement project = (IJavaElement) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { IJavaProject.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return name;
                    }
                });
        Action action = new Action() {
        };
        FindAndRunTestsActionHelper.updateNameForAction(new IJavaElement[] { project }, action);
        // Expected: the first 30 characters up to "0123", then "...", then the last 20 from "G" to
        // "Z", with "&s" as the mnemonic and a trailing "...".
        assertEquals("Find Te&sts for abcdefghijklmnopqrstuvwxyz0123...GHIJKLMNOPQRSTUVWXYZ...", action.getText());
    }
}
