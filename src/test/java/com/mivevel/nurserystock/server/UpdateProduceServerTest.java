/*
 * Checks that creating MainActivity starts UpdateProduceServer, and that the service copies every
 * product the backend serves into the local nursery_stocksp_db.db database. The test creates the
 * activity and takes started-service intents until it finds the one for UpdateProduceServer. It
 * then runs that service by hand with the same intent, polls the database until ProductBean rows
 * appear, and compares their count with the backend's product table.
 */
package com.mivevel.nurserystock.server;

import static com.mivevel.nurserystock.WelcomeActivityTest.app;
import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.mivevel.nurserystock.MainActivity;
import com.mivevel.nurserystock.tools.BackendRule;
import com.mivevel.nurserystock.bean.ProductBean;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The product list that MainActivity has downloaded for the search screen's local database. */
@RunWith(RobolectricTestRunner.class)
public class UpdateProduceServerTest {

	@Rule
	public final BackendRule server = new BackendRule();

	@Test
	public void theServedProductsAreSavedWhereTheSearchReadsThem() throws Exception {
		// Only create() runs, so the service has to be started during onCreate. Robolectric
		// records started services in a queue rather than running them.
		Robolectric.buildActivity(MainActivity.class).create();
		Intent started;
		// Each getNextStartedService call removes one intent. If no UpdateProduceServer intent is
		// found, the queue runs out, started becomes null, and getComponent() throws, which fails
		// the test here.
		do {
			started = shadowOf((Application) app()).getNextStartedService();
		} while (!started.getComponent().getClassName().equals(UpdateProduceServer.class.getName()));
		// startCommand(0, 1) calls onStartCommand with flags 0 and startId 1. The result is not
		// ready at once, so the test waits for it below.
		Robolectric.buildService(UpdateProduceServer.class, started).create().startCommand(0, 1);

		// activity/search/SearchActivity reads them from this database
		DbUtils db = DbUtils.create(app(), "nursery_stocksp_db.db");
		// A query can throw before the service has created the ProductBean table, so any exception
		// counts as not saved yet. idleUntil gives up after ten seconds.
		idleUntil(() -> {
			try {
				return !db.findAll(Selector.from(ProductBean.class)).isEmpty();
			} catch (Exception e) {
				return false;
			}
		});
		List<ProductBean> saved = db.findAll(Selector.from(ProductBean.class));
		// Exactly one local row per served product passes: with two products in the backend's
		// table, two saved rows are needed.
		assertEquals(server.backend.table("product").size(), saved.size());
	}
}
