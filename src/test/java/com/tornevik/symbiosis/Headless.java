/*
 * Starts libGDX's headless application, then replaces Gdx.gl and Gdx.gl20 with a proxy, so code
 * that makes GL calls runs in tests with no display.
 */
package com.tornevik.symbiosis;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;

/** Starts libGDX's headless backend, with a GL that does nothing, for tests that need no window. */
public final class Headless {
    private Headless() {
    }

    public static void start() {
        new HeadlessApplication(new ApplicationAdapter() { });
        // Every proxied call does nothing and returns zero, false or null to match the method's
        // return type.
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class},
                (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    if (type == int.class) return 0;
                    if (type == float.class) return 0f;
                    if (type == boolean.class) return false;
                    return null;
                });
    }
}
