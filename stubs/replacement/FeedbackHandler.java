/*
 * Stand-in for the feedback server (com.renralia.elauncher.SuggestionActivity): the form POST at
 * /softapi/fb/fb.htm (content, email, version, lianluoNum, URL-encoded). Each feedback received is kept
 * as one line, content TAB email TAB version TAB lianluoNum, in <data dir>/feedback/received.txt; the
 * answer is {"success":1}.
 */
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

final class FeedbackHandler implements HttpHandler {

    static final String PATH = "/softapi/fb/fb.htm";

    private final File dir;

    FeedbackHandler(File dataDir) {
        dir = new File(dataDir, "feedback");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            if (!"POST".equals(ex.getRequestMethod())) {
                UpdateHandler.send(ex, 405, "POST only".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String form = UpdateHandler.readText(ex.getRequestBody());
            String line = LocationBindHandler.value(form, "content") + "\t" + LocationBindHandler.value(form, "email")
                    + "\t" + LocationBindHandler.value(form, "version") + "\t" + LocationBindHandler.value(form, "lianluoNum") + "\n";
            synchronized (this) {
                dir.mkdirs();
                try (OutputStream out = new FileOutputStream(new File(dir, "received.txt"), true)) {
                    out.write(line.getBytes(StandardCharsets.UTF_8));
                }
            }
            UpdateHandler.send(ex, 200, "{\"success\":1}".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }
}
