// Stand-in for Google Play services' com.google.android.gms.common.api.Api (not available here).
package com.google.android.gms.common.api;

public class Api<O extends Api.ApiOptions> {
    public interface ApiOptions {
        interface HasOptions extends ApiOptions {
        }
    }

    public Api(String name) {
    }
}
