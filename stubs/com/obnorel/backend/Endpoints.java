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
    }
}
