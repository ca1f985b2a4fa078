/*
 * Equality and hashing rules applied to elements instead of their own.
 */
package com.lanvotro.eclipse.testrunner.runner;

interface IElementComparer {

    boolean equals(Object a, Object b);

    int hashCode(Object element);

}
