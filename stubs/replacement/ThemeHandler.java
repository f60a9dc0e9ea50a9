/*
 * Stand-in for the host of the 3D theme images (R.array.theme_stereo_url,
 * com.renralia.elauncher.theme.ThemeStereoActivity): GET /haolauncher/<folder>/<image> answers the
 * file <data dir>/theme/<folder>/<image>.
 */
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

final class ThemeHandler implements HttpHandler {

    static final String PATH = "/haolauncher/";

    private final File dir;

    ThemeHandler(File dataDir) {
        dir = new File(dataDir, "theme");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String name = ex.getRequestURI().getPath().substring(PATH.length());
            File file = new File(dir, name);
            if (name.contains("..") || !file.isFile()) {
                UpdateHandler.send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                ex.getResponseHeaders().set("Content-Type", "image/jpeg");
                UpdateHandler.send(ex, 200, Files.readAllBytes(file.toPath()));
            }
        } finally {
            ex.close();
        }
    }
}
