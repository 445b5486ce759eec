package com.obnorel.backend;

/** Part of the backend stand-in: registers every endpoint group. */
final class Endpoints {

    private Endpoints() {
    }

    static void registerAll(BackendServer backend) {
        CommonApi.register(backend);
        AccountApi.register(backend);
        CatalogueApi.register(backend);
        ProductApi.register(backend);
        AddressApi.register(backend);
        CartOrderApi.register(backend);
        ConsultApi.register(backend);
        RewardApi.register(backend);
        WalletApi.register(backend);
        MessageApi.register(backend);
        FeedApi.register(backend);
        WebApi.register(backend);
    }
}
