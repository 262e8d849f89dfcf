// The README's run command (host driver, not app code): the app in Robolectric from its launcher,
// against the stand-in servers, playing the page's part from the calls file -Dcalls names.
package host;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppRun {
    @Test
    public void run() throws Exception {
        File files = new File(System.getProperty("files", "."));
        StandInServer server = new StandInServer(files).start();
        try {
            Host host = new Host(System.out, files);
            System.out.println("> launch");
            host.launch();
            for (String line : Files.readAllLines(new File(System.getProperty("calls")).toPath())) {
                if (!line.isBlank() && !line.startsWith("#")) {
                    System.out.println("> " + line);
                    host.play(line);
                }
            }
        } finally {
            server.stop();
        }
    }
}
