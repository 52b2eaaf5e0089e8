package com.solreren.az.showroom;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric as the host of the dress finder's card deck. The deck's notes use EasySnackBar,
 * whose package name starts with "com.sun.": Robolectric never loads such classes in its sandbox,
 * so the class would be taken from the plain class path, see a second android.view.View and fail
 * to link. This runner loads that package in the sandbox like the app's own classes.
 */
public class SnackBarRunner extends RobolectricTestRunner {

    private static final String PACKAGE = "com.sun.easysnackbar.";

    public SnackBarRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        InstrumentationConfiguration.Builder builder =
                new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
        // Also keeps this sandbox apart from the ones of the plain runner.
        builder.doNotInstrumentPackage(PACKAGE);
        return new Acquiring(builder);
    }

    private static class Acquiring extends InstrumentationConfiguration {
        Acquiring(Builder b) {
            super(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages, b.instrumentedClasses,
                    b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
                    b.packagesToNotInstrument, b.classesToNotInstrumentRegex);
        }

        @Override
        public boolean shouldAcquire(String name) {
            return name.startsWith(PACKAGE) || super.shouldAcquire(name);
        }
    }
}
