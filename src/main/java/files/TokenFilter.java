package files;

import java.io.File;
import java.io.FilenameFilter;

/** Accepts the report files whose name starts with the token. */
public class TokenFilter implements FilenameFilter {
    public final String token;

    public TokenFilter(String token) {
        this.token = token;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.startsWith(token);
    }
}
