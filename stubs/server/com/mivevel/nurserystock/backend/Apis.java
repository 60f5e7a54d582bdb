/* Stand-in backend (see Backend): the endpoint groups, one per area of the app. */
package com.mivevel.nurserystock.backend;

final class Apis {

	static void registerAll(Backend b) {
		ContentApi.register(b);
		DiscoveryApi.register(b);
		MarketApi.register(b);
		AccountApi.register(b);
		PublishApi.register(b);
	}
}
