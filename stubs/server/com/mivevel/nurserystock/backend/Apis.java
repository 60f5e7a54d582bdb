/* Stand-in backend (see Backend): the endpoint groups, one per area of the app. */
package com.mivevel.nurserystock.backend;

final class Apis {

	static void registerAll(Backend b) {
		// first: its /api/user/listSell (my supplies) gives way to the my-listings area's own
		WalletApi.register(b);
		ContentApi.register(b);
		DiscoveryApi.register(b);
		MarketApi.register(b);
		AccountApi.register(b);
		JavaStartApi.register(b);
		JavaMarketApi.register(b);
		ListingsApi.register(b);
		JavaAccountApi.register(b);
		JavaPublishApi.register(b);
		PublishApi.register(b);
		JavaListingsApi.register(b);
		JavaPayApi.register(b);
		JavaStationApi.register(b);
		JavaEngineeringApi.register(b);
	}
}
