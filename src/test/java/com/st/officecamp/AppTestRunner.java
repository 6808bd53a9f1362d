/*
 * Copies every setting of the configuration the base runner built into a subclass, which overrides
 * shouldAcquire to add the "sun.bob." prefix.
 */
package com.st.officecamp;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, also loading the calendar library's package (sun.bob.*) into its sandbox,
 * which it leaves out by default as it does every sun.* package.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // The Builder starts from the base configuration, so all its lists are kept as they are.
        InstrumentationConfiguration.Builder b =
                new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
        return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods,
                b.instrumentedPackages, b.instrumentedClasses, b.classesToNotAcquire,
                b.packagesToNotAcquire, b.classesToNotInstrument, b.packagesToNotInstrument,
                b.classesToNotInstrumentRegex) {
            @Override
            public boolean shouldAcquire(String name) {
                // Falls back to the base rule for every name outside that prefix.
                return name.startsWith("sun.bob.") || super.shouldAcquire(name);
            }
        };
    }
}
