/*
 * Builds a Retrofit implementation of a service interface, with a new OkHttp client per call, Gson
 * body conversion, RxJava 2 call adapters and read and connect timeouts from Const in
 * milliseconds.
 */
package com.tellato.gallery_library.service;

import com.tellato.gallery_library.Const;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

public class ServiceGenerator implements Const {
	private ServiceGenerator () {}

	public static <S> S createService (final Class<S> serviceClass, String url) {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();

		builder.readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS);
		builder.connectTimeout(CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS);

		final HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
		// Level NONE makes this interceptor write no logs.
		logging.setLevel(HttpLoggingInterceptor.Level.NONE);
		// Rebuilds each request with its own method and body and sends it on, adding nothing.
		Interceptor interceptor = chain -> {
			Request original = chain.request();

			Request request = original
					.newBuilder()
					.method(original.method(), original.body())
					.build();

			return chain.proceed(request);
		};
		builder
				.addInterceptor(interceptor)
				.addInterceptor(logging);

		OkHttpClient client = builder.build();

		// Retrofit requires a base URL, which must end in a slash when it has a path. @Url
		// arguments in the service can replace it.
		Retrofit retrofit = new Retrofit.Builder()
					.addConverterFactory(GsonConverterFactory.create())
					.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
					.baseUrl(url)
					.client(client)
					.build();
		return retrofit.create(serviceClass);
	}
}
