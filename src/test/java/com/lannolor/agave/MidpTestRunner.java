/*
 * Extends Robolectric's runner so that its sandbox class loader also acquires javax.microedition
 * classes, which lets the MIDP layer run against the shadowed Android classes. It copies the
 * default instrumentation configuration field by field into an anonymous subclass that widens
 * shouldAcquire.
 */
package com.lannolor.agave;

import java.util.ArrayList;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric never loads javax.* classes in its sandbox, so the Android-backed MIDP layer would
 * reach the plain android.jar outside it; this runner has the sandbox load javax.microedition.*.
 */
public class MidpTestRunner extends RobolectricTestRunner {

	public MidpTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		InstrumentationConfiguration.Builder b =
				new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
		return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods,
				new ArrayList<>(b.instrumentedPackages), new ArrayList<>(b.instrumentedClasses),
				b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
				b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
			@Override
			public boolean shouldAcquire(String name) {
				// Adds the MIDP packages and otherwise defers to the default rule.
				return name.startsWith("javax.microedition.") || super.shouldAcquire(name);
			}

			@Override
			public boolean equals(Object o) {
				// Matching the exact class in equals and inverting hashCode keep this
				// configuration from being taken as equal to, or hashed like, a default one built
				// from the same fields.
				return o != null && o.getClass() == getClass() && super.equals(o);
			}

			@Override
			public int hashCode() {
				return ~super.hashCode();
			}
		};
	}
}
