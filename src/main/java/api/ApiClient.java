package api;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import http.TokenResponse;
import network.ApiCall;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds an ApiService over Retrofit: ApiCall return types, TokenResponse as the raw reply, other
 * bodies through Gson.
 */
public class ApiClient {

    public static <T> T create(Class<T> service, String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(new CallAdapter.Factory() {
                    @Override
                    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
                        if (getRawType(returnType) != ApiCall.class)
                            return null;
                        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
                        return new CallAdapter<Object, ApiCall<Object>>() {
                            @Override
                            public Type responseType() {
                                return responseType;
                            }

                            @Override
                            public ApiCall<Object> adapt(Call<Object> call) {
                                return new ApiCall<>(call);
                            }
                        };
                    }
                })
                .addConverterFactory(new Converter.Factory() {
                    @Override
                    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                        if (type != TokenResponse.class)
                            return null;
                        return body -> new TokenResponse(body.string());
                    }
                })
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(service);
    }
}
