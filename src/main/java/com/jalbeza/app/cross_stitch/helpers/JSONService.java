/*
 * Retrofit endpoints, relative to the client's base URL, that fetch the free and the paid content
 * lists as NewContentData items.
 */
package com.jalbeza.app.cross_stitch.helpers;

import com.jalbeza.app.cross_stitch.domain.NewContentData;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface JSONService
{
    @GET( "com.jalbeza.app.cross_stitch/" )
    Call<List<NewContentData>> getJson();

    @GET( "com.jalbeza.app.cross_stitch_paid/" )
    Call<List<NewContentData>> getPremiumJson();
}
