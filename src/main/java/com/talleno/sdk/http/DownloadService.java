/*
 * Retrofit GET endpoint that takes a full URL, where @Streaming lets callers read large bodies
 * piece by piece instead of buffering them whole.
 */
package com.talleno.sdk.http;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 下载接口，url 为完整下载地址
 */
public interface DownloadService {
    @Streaming
    @GET
    Call<ResponseBody> download(@Url String url);
}
