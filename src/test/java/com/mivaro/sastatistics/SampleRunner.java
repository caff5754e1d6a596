package com.mivaro.sastatistics;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.internal.ManifestFactory;
import org.robolectric.internal.ManifestIdentifier;

import java.nio.file.Paths;

/**
 * Runs the SA sample program: its own manifest (src/sample/AndroidManifest.xml) and the resources
 * that the pom's second aapt run packs into target/sample-resources.ap_, instead of the app's.
 */
public class SampleRunner extends RobolectricTestRunner {

    public SampleRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected ManifestFactory getManifestFactory(Config config) {
        return c -> new ManifestIdentifier("com.mivaro.sastatistics", Paths.get("src/sample/AndroidManifest.xml"),
                null, null, null, Paths.get("target/sample-resources.ap_"));
    }
}
