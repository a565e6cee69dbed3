package com.tellato.gallery_library.service;

import com.tellato.gallery_library.Const;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import y4.b0_2;
import y4.d0_2;
import y4.w_2;
import y4.z_2;

public class ServiceGenerator implements Const {
	private ServiceGenerator () {}

	/**
	 * Builds a client for url. Retrofit rejects a base URL whose path does not end in a slash.
	 */
	public static <S> S createService (final Class<S> serviceClass, String url) {
		z_2.a_2 builder = new z_2.a_2();

		// Both timeout constants are taken as milliseconds.
		builder.J(READ_TIMEOUT, TimeUnit.MILLISECONDS);
		builder.e(CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS);

		final m5.a_2 logging = new m5.a_2();
		logging.c(m5.a_2.a_3.NONE);
		w_2 interceptor = chain -> {
			b0_2 original = chain.request();

			b0_2 request = original
					.i()
					.f(original.h(), original.a())
					.b();

			d0_2 response = chain.b(request);
			return response;
		};
		builder
				.a(interceptor)
				.a(logging);

		z_2 client = builder.b();

		// Responses are parsed with Gson, and calls can be adapted to RxJava 2 types.
		Retrofit retrofit = new Retrofit.Builder()
					.addConverterFactory(GsonConverterFactory.create())
					.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
					.baseUrl(url)
					.client(client)
					.build();
		return retrofit.create(serviceClass);
	}
}
