package com.tellato.gallery_library.service;

import com.tellato.gallery_library.data.FirebasePaintingData;
import com.tellato.gallery_library.data.SingleValueData;

import retrofit2.http.GET;
import retrofit2.http.Url;

import t2.l_2;

public interface FireBaseLogicService {
	@GET
	l_2<FirebasePaintingData[]> getPaintings (@Url String url);

	@GET
	l_2<SingleValueData> getSingleValue (@Url String url);
}
