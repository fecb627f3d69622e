package network;

import retrofit2.Response;

/**
 * An HTTP reply of an ApiCall, handed on to Retrofit's Response.
 */
public class ApiResponse<T> {

    private final Response<T> response;

    public ApiResponse(Response<T> response) {
        this.response = response;
    }

    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    public T body() {
        return response.body();
    }
}
