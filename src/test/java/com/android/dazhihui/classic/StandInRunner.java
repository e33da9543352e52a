package com.android.dazhihui.classic;

import java.io.IOException;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubs.server.StandInServer;

/**
 * Runs a test under Robolectric against the stand-in server: starts it once for the JVM on 127.0.0.1 and points
 * every address the app names at it through the dzh.server setting, before any app class loads. The server is
 * loaded outside Robolectric's sandbox, so a test's calls to it reach the one that answers.
 */
public class StandInRunner extends RobolectricTestRunner {
    public StandInRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            System.setProperty("dzh.server", "127.0.0.1:" + StandInServer.start());
        } catch (IOException e) {
            throw new InitializationError(e);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubs.server").build();
    }
}
