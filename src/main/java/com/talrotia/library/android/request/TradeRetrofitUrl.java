/*
 * Retrofit service with a POST and a GET on a caller-supplied relative path, inserted without URL
 * encoding (encoded = true), each returning Call<String>.
 */
package com.talrotia.library.android.request;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface TradeRetrofitUrl {
    @POST("{path}")
    Call<String> requestTradePathWithPOST(@Path(value = "path", encoded = true) String path, @Body String body);

    @GET("{path}")
    Call<String> requestTradePathWithGET(@Path(value = "path", encoded = true) String path);
}
