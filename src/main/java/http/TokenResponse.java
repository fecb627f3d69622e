package http;

import java.io.IOException;

/**
 * The raw reply of the token call, read as text.
 */
public class TokenResponse {

    private final String raw;

    public TokenResponse(String raw) {
        this.raw = raw;
    }

    public String string() throws IOException {
        return raw;
    }
}
