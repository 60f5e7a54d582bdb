package com.mivevel.nurserystock.tools;

import com.mivevel.nurserystock.backend.Backend;

import org.junit.rules.ExternalResource;

/** A fresh stand-in backend for each test: {@code @Rule public final BackendRule server = new BackendRule();} */
public final class BackendRule extends ExternalResource {

	public Backend backend;

	@Override
	protected void before() throws Throwable {
		backend = Backend.start();
	}

	@Override
	protected void after() {
		backend.stop();
	}
}
