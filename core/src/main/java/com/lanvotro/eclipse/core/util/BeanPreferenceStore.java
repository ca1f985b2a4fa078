package com.lanvotro.eclipse.core.util;

import java.beans.PropertyDescriptor;

import org.eclipse.jface.preference.PreferenceStore;

/**
 * A preference store over a bean's String properties: a preference name is a property name, read
 * and written through the bean's getter and setter. Names that are no bean property act as in a
 * plain in-memory store. Nothing is saved by the store: the bean saves itself.
 */
public class BeanPreferenceStore extends PreferenceStore {

	private final Object bean;

	public BeanPreferenceStore(Object bean) {
		this.bean = bean;
	}

	private PropertyDescriptor getProperty(String name) {
		try {
			// PropertyDescriptor throws unless the bean has both a getter and a setter of that
			// name, so this returns null for read-only or missing properties.
			return new PropertyDescriptor(name, bean.getClass());
		} catch (Exception e) {
			return null;
		}
	}

	public boolean contains(String name) {
		return getProperty(name) != null || super.contains(name);
	}

	public String getString(String name) {
		PropertyDescriptor property = getProperty(name);
		if (property == null) {
			return super.getString(name);
		}
		try {
			Object value = property.getReadMethod().invoke(bean, new Object[0]);
			// A null property value reads as the empty string.
			return value == null ? "" : value.toString(); //$NON-NLS-1$
		} catch (Exception e) {
			// Failures of the getter or setter surface as unchecked exceptions.
			throw new RuntimeException(e);
		}
	}

	public void setValue(String name, String value) {
		PropertyDescriptor property = getProperty(name);
		if (property == null) {
			super.setValue(name, value);
			return;
		}
		try {
			property.getWriteMethod().invoke(bean, new Object[] { value });
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void setToDefault(String name) {
		// The default comes from this store's defaults and is written through the bean's setter.
		setValue(name, getDefaultString(name));
	}

	public boolean needsSaving() {
		// This is always false, so the preference page never saves this store itself.
		return false;
	}
}
