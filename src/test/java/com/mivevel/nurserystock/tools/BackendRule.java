package com.mivevel.nurserystock.tools;

import com.mivevel.nurserystock.backend.Backend;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;

/**
 * A fresh stand-in backend for each test: {@code @Rule public final BackendRule server = new BackendRule();}
 * The default EventBus is made anew too: screens of earlier tests are never destroyed, and their
 * subscribers would otherwise answer this test's events and write its preferences.
 */
public final class BackendRule extends ExternalResource {

	public Backend backend;

	@Override
	protected void before() throws Throwable {
		Field defaultBus = EventBus.class.getDeclaredField("defaultInstance");
		defaultBus.setAccessible(true);
		defaultBus.set(null, null);
		backend = Backend.start();
	}

	@Override
	protected void after() {
		backend.stop();
	}
}
