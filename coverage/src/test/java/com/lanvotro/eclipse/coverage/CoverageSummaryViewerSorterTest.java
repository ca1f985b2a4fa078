/*
 * Builds fake Java elements whose names map to coverage strings, and sorts them with a sorter
 * whose coverage lookup reads that map. After each click on a column it checks the resulting order
 * and the order written to an in-memory preference store. A second sorter, built on the same
 * store, shows that the stored order carries over.
 */
package com.lanvotro.eclipse.coverage;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * The summary view's sort orders: by coverage (rows without a number last when descending), ties
 * by name, and by name; each column click flips and stores the order, and a reopened view goes on from it.
 */
public class CoverageSummaryViewerSorterTest {
	private final IPreferenceStore store = new PreferenceStore();
	/**
	 * Keyed by element name; element fills it and the sorter's getCoverage override reads it.
	 */
	private final Map coverage = new HashMap();

	/**
	 * The proxy answers only getElementName, with the name; every other method returns null.
	 */
	private IJavaElement element(final String name, String cov) {
		coverage.put(name, cov);
		return (IJavaElement) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {IJavaElement.class},
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						return "getElementName".equals(method.getName()) ? name : null;
					}
				});
	}

	/**
	 * The viewer passed to compare is null, so the sorter must order elements from the elements
	 * alone; the result is the names joined by single spaces.
	 */
	private String sorted(final CoverageSummaryViewerSorter sorter, Object[] elements) {
		Arrays.sort(elements, new Comparator() {
			public int compare(Object e1, Object e2) {
				return sorter.compare(null, e1, e2);
			}
		});
		StringBuffer names = new StringBuffer();
		for (int i = 0; i < elements.length; i++) {
			names.append(((IJavaElement) elements[i]).getElementName()).append(' ');
		}
		return names.toString().trim();
	}

	@Test
	public void coverageAndNameOrders() {
		// The instance is not kept; the later check of store expects the sorter to write its order
		// into this in-memory store.
		new AgitatorCoveragePlugin() {
			public IPreferenceStore getPreferenceStore() {
				return store;
			}
		};
		CoverageSummaryViewerSorter sorter = sorter();
		// Gamma has the interface string rather than a number, and Alpha and Delta tie at 30, so
		// name order must break that tie.
		Object[] elements = {element("Gamma", CoverageHelper.INTERFACE_COV_STR), element("Delta", "30"),
				element("Alpha", "30"), element("Beta", "80")};

		assertEquals("Alpha Beta Delta Gamma", sorted(sorter, elements));
		sorter.flipCovSortState();
		// Descending coverage: Beta (80), then Alpha and Delta (both 30) by name, then Gamma,
		// which has no number, last.
		assertEquals("Beta Alpha Delta Gamma", sorted(sorter, elements));
		assertEquals(CoverageSummaryViewerSorter.SORT_COV_DOWN, store.getInt("coverageSortDirection"));
		sorter.flipCovSortState();
		// Ascending coverage reverses that order: Gamma first, then the 30s by name, then Beta.
		assertEquals("Gamma Alpha Delta Beta", sorted(sorter, elements));
		sorter.flipNameSortState();
		assertEquals("Gamma Delta Beta Alpha", sorted(sorter, elements));

		// reopened with the stored descending name order, a click on the name column reverses it
		sorter = sorter();
		assertEquals("Gamma Delta Beta Alpha", sorted(sorter, elements));
		sorter.flipNameSortState();
		assertEquals("Alpha Beta Delta Gamma", sorted(sorter, elements));
	}

	private CoverageSummaryViewerSorter sorter() {
		return new CoverageSummaryViewerSorter(new TreeViewer(new Shell())) {
			public String getCoverage(Object object) {
				return (String) coverage.get(((IJavaElement) object).getElementName());
			}
		};
	}
}
