/*
 * Builds the Retrofit service proxies the app uses to talk to its server, with every call resolved
 * against one base address. A single OkHttp client and a handler on the main looper are shared by
 * all Retrofit instances made here, so asynchronous callbacks arrive on the main thread. Most
 * services come from the one Gson-backed Retrofit made in the constructor. The guide service can
 * instead be built with a converter that gunzips responses before parsing them.
 */
package com.calvotec.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calvotec.api.service.ChannelService;
import com.calvotec.api.service.GuideTvService;
import com.calvotec.api.service.MovieService;
import com.calvotec.api.service.MusicService;
import com.calvotec.api.service.RadioService;
import com.calvotec.api.service.SerieService;
import com.calvotec.api.service.UserService;
import com.calvotec.tv.R;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Server address: system property "calvotec.server", else the server_url string resource. */
public class ApiHelper {
    /**
     * Shared by every Retrofit built here, so its connection pool and dispatcher threads are
     * reused.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Built once per helper with the Gson converter; every non-gzip service is created from it.
     */
    public final Retrofit retrofit;
    public final Context context;

    public ApiHelper(Context context) {
        this.context = context;
        this.retrofit = builder(context).addConverterFactory(GsonConverterFactory.create()).build();
    }

    public static String getBaseUrl(Context context) {
        // The system property wins over the resource. Retrofit's baseUrl rejects an address that
        // does not end in '/', and paths such as api/movies are resolved relative to it.
        return System.getProperty("calvotec.server", context.getString(R.string.server_url));
    }

    /**
     * Returns a builder with no converter, so each caller adds its own before build().
     */
    public static Retrofit.Builder builder(Context context) {
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl(context))
                .client(CLIENT)
                .callbackExecutor(MAIN::post);
    }

    /**
     * When gzip is false, returns the proxy from the shared Retrofit. When true, each call builds
     * a new Retrofit whose converter decompresses every response body.
     */
    public GuideTvService guideTvInterface(boolean gzip) {
        if (!gzip) return retrofit.create(GuideTvService.class);
        Gson gson = new Gson();
        return builder(context).addConverterFactory(new Converter.Factory() {
            @Override
            public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                return body -> {
                    // Unzips the body, decodes it as UTF-8 and parses it into whatever type the
                    // service method declares. Closing the reader also closes the body stream.
                    try (InputStreamReader reader = new InputStreamReader(new GZIPInputStream(body.byteStream()), StandardCharsets.UTF_8)) {
                        return gson.fromJson(reader, type);
                    }
                };
            }
        }).build().create(GuideTvService.class);
    }

    public MovieService movieInterface() {
        return retrofit.create(MovieService.class);
    }

    public MusicService musicInterface() {
        return retrofit.create(MusicService.class);
    }

    public RadioService radioInterface() {
        return retrofit.create(RadioService.class);
    }

    public SerieService serieInterface() {
        return retrofit.create(SerieService.class);
    }

    public ChannelService channelInterface() {
        return retrofit.create(ChannelService.class);
    }

    public UserService userService() {
        return retrofit.create(UserService.class);
    }
}
