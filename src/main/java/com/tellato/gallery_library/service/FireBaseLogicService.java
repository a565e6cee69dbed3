/*
 * Retrofit GET declarations whose full address is passed per call, each emitting the Gson-parsed
 * body through an RxJava Observable.
 */
package com.tellato.gallery_library.service;

import com.tellato.gallery_library.data.FirebasePaintingData;
import com.tellato.gallery_library.data.SingleValueData;

import retrofit2.http.GET;
import retrofit2.http.Url;

import io.reactivex.Observable;

public interface FireBaseLogicService {
	@GET
	Observable<FirebasePaintingData[]> getPaintings (@Url String url);

	@GET
	Observable<SingleValueData> getSingleValue (@Url String url);
}
